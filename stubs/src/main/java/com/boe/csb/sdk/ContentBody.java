/*
 * Stand-in for BOE's CSB SDK (com.boe.csb.sdk), which is not published on Maven Central.
 * Only what the gateway calls: the JSON text of a request body.
 */
package com.boe.csb.sdk;

public class ContentBody {

    private final String content;

    public ContentBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
