/*
 * Success response whose data is a collection; the no-argument constructor goes through
 * JsonSuccessObject's no-argument one, which leaves the data null.
 */
package com.calrenor.ms.gateway.core.json;

import java.util.Collection;

public class JsonListObject<T> extends JsonSuccessObject<Collection<T>> {
    public JsonListObject() {
    }

    public JsonListObject(Collection<T> data) {
        super(data);
    }

}
