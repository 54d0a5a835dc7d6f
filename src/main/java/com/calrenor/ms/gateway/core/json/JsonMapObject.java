/*
 * A response envelope that is itself a Map: code, message and data are ordinary entries under the
 * keys "code", "message" and "data" in one backing map. Every Map method, and every getter and
 * setter of JsonObject, delegates to that map. Anything put directly into the map becomes part of
 * the envelope, and each accessor reads the same entries back with a cast.
 */
package com.calrenor.ms.gateway.core.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties({"data"})
public class JsonMapObject implements JsonObject<Map<String, Object>> , Map<String, Object> {
    // This is both the store for all entries and, through the constructor, the value placed under
    // "data".
    private Map<String,Object> valueMap ;
    
    public JsonMapObject() {
        this(new HashMap<String,Object>());
    }
    
    public JsonMapObject(Map<String, Object> valueMap) {
        this(valueMap, ResponesCode.SUCCESS);
    }
    
    // Passes a null message, which is still stored as a "message" entry.
    public JsonMapObject(Map<String, Object> data, String code) {
        this(data, code, null);
    }
    
    public JsonMapObject(Map<String, Object> valueMap, String code, String message) {
        // This must be assigned before the setters run, because they call put, which delegates to
        // this map and would throw NullPointerException if it were null.
        this.valueMap = valueMap;
        // The backing map is passed as its own data, so it stores a "data" entry that points to
        // itself. For example, new JsonMapObject() holds data→that same map, code→"2000" and
        // message→null.
        setData(valueMap);
        setCode(code);
        // A null message still adds the "message" key, so containsKey("message") is true and size
        // counts it.
        setMessage(message);
    }
    
    @Override
    public void clear() {
        // This also removes the code, message and data entries, since they are ordinary keys.
        this.valueMap.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return this.valueMap.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return this.valueMap.containsValue(value);
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return this.valueMap.entrySet();
    }

    @Override
    public Object get(Object key) {
        return this.valueMap.get(key);
    }

    @Override
    public boolean isEmpty() {
        return this.valueMap.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return this.valueMap.keySet();
    }

    @Override
    public Object put(String key, Object value) {
        return this.valueMap.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> m) {
        this.valueMap.putAll(m);
    }

    @Override
    public Object remove(Object key) {
        return this.valueMap.remove(key);
    }

    @Override
    public int size() {
        return this.valueMap.size();
    }

    @Override
    public Collection<Object> values() {
        return this.valueMap.values();
    }

    @Override
    public void setData(Map<String, Object> data) {
        // Shares the "data" key with the Map interface, so a direct put("data", …) and this setter
        // overwrite each other.
        this.put("data", data);
    }

    @Override
    public void setCode(String code) {
        this.put("code", code);
    }

    @Override
    public void setMessage(String message) {
        this.put("message", message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        // A non-Map value under "data" throws ClassCastException here; a missing key returns null.
        return (Map<String, Object>) get("data");
    }

    @Override
    public String getCode() {
        // A non-String value under "code" throws ClassCastException; a missing key returns null.
        return (String)get("code");
    }

    @Override
    public String getMessage() {
        return (String)get("message");
    }

}
