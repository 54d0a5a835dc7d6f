/*
 * The contract for response envelopes: a typed data payload plus a string code and a string
 * message, each with a getter and a setter.
 */
package com.calrenor.ms.gateway.core.json;

public interface JsonObject<T> {

    T getData();
    
    void setData(T data);
    
    String getCode();
    
    void setCode(String code);
    
    String getMessage();
    
    void setMessage(String message);
}
