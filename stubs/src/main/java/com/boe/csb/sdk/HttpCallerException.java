/*
 * Stand-in for BOE's CSB SDK (com.boe.csb.sdk), which is not published on Maven Central.
 * Raised when a call through HttpCaller fails.
 */
package com.boe.csb.sdk;

public class HttpCallerException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpCallerException(String message, Throwable cause) {
        super(message, cause);
    }
}
