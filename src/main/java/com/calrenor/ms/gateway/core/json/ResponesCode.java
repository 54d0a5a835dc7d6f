/*
 * String response codes used as the code field of the JSON envelopes; since they are strings,
 * compare them with equals, and the private constructor keeps the class from being instantiated.
 */
package com.calrenor.ms.gateway.core.json;

public final class ResponesCode {
    /**
    * 正常
    */
    public static final String SUCCESS = "2000";//正常
    /**
    * 系统异常提示
    */
    public static final String ERROR = "5000";//异常
    /**
    * 参数绑定错误
    */
    public static final String ERROR_BINDING_ERROR = "5500";//异常
    /**
    * 重复提交
    */
    public static final String ERROR_REPEAT_SUBMIT = "10003";//异常
    
    private ResponesCode() {
        
    }
}
