/*
 * Success response variants built on BaseJsonObject. Only the one-argument constructor fixes the
 * code to SUCCESS; the others take the code from the caller, so an instance can carry any code.
 */
package com.calrenor.ms.gateway.core.json;

public class JsonSuccessObject<T> extends BaseJsonObject<T> {
    public static final JsonObject<Object> SUCCESS = new JsonSuccessObject<>();
    
    public JsonSuccessObject() {
        // Unlike the one-argument form, this passes no code and leaves the choice to
        // BaseJsonObject.
        super(null);
    }
    
    public JsonSuccessObject(T data) {
       super(data, ResponesCode.SUCCESS);
    }
    
    public JsonSuccessObject(T data, String code) {
        // Passes an explicit null message along with the caller's code.
        super(data, code, null);
    }
    
    public JsonSuccessObject(T data, String code, String message) {
        super(data, code, message);
    }
}
