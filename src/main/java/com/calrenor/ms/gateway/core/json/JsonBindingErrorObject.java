/*
 * Builds an error response from Spring validation field errors, setting the code to
 * ERROR_BINDING_ERROR and joining all the field errors into one message.
 */
package com.calrenor.ms.gateway.core.json;

import java.util.List;

import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

public class JsonBindingErrorObject extends JsonErrorObject<Object> {
    public static final String MESSAGE_SEPARATOR = ";";
    
    public JsonBindingErrorObject(BindingResult result) {
        this(result.getFieldErrors());
    }
    
    public JsonBindingErrorObject(List<FieldError> errors) {
        // A null or empty list throws, so callers must build this object only when validation
        // actually failed.
        if(errors== null || errors.isEmpty())
            throw new RuntimeException("BindingResult not error");
        
        // The implicit super() call has already set the code to ERROR, and this line replaces it.
        super.setCode(ResponesCode.ERROR_BINDING_ERROR);
        StringBuilder strBuilder = new StringBuilder();
        for(FieldError fieldError: errors) {
            // The field name and its message are joined with no space, and each is followed by
            // ";". For example, field age with message "must be positive" adds "agemust be
            // positive;", and the final separator is kept.
            String errorMessage = fieldError.getField() + fieldError.getDefaultMessage() + MESSAGE_SEPARATOR;
            strBuilder.append(errorMessage);
        }
        super.setMessage(strBuilder.toString());
    }

}
