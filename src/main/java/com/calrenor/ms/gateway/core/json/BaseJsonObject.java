/*
 * Generic response envelope that holds a payload of type T with a result code and an optional
 * message. The constructors chain into the three-argument one, so a payload given alone is tagged
 * ResponesCode.SUCCESS and gets a null message.
 */
package com.calrenor.ms.gateway.core.json;

public class BaseJsonObject<T> implements JsonObject<T> {
    private T data;

    private String code;

    private String message;

    /**
     * Leaves data, code and message null until the setters fill them.
     */
    public BaseJsonObject() {
    }

    public BaseJsonObject(T data) {
        this(data, ResponesCode.SUCCESS);
    }

    public BaseJsonObject(T data, String code) {
        this(data, code, null);
    }

    public BaseJsonObject(T data, String code, String message) {
        this.data = data;
        this.code = code;
        this.message = message;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }
}
