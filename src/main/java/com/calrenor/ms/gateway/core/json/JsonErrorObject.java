/*
 * Error response variants that all carry the code ERROR, "5000". They differ only in whether a
 * data value and a message are passed to BaseJsonObject.
 */
package com.calrenor.ms.gateway.core.json;

public class JsonErrorObject<T> extends BaseJsonObject<T> {
    /**
     * A shared instance built by the no-argument constructor, so it has no data and the ERROR
     * code.
     */
    public static final JsonObject<Object> ERROR = new JsonErrorObject<>();
    public JsonErrorObject() {
        super(null, ResponesCode.ERROR);
    }
    
    public JsonErrorObject(String message) {
        super(null, ResponesCode.ERROR, message);
    }
    
    public JsonErrorObject(T data) {
        super(data, ResponesCode.ERROR);
    }
    
    public JsonErrorObject(T data, String message) {
        super(data, ResponesCode.ERROR, message);
    }

}
