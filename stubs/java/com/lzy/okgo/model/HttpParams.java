// Stand-in for the OkGo HTTP library in this project: only the members the app calls.
package com.lzy.okgo.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in insertion order; a key put again replaces its value.
 */
public class HttpParams {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /** Read-only view of the parameters, in insertion order. */
    public Map<String, String> asMap() {
        return Collections.unmodifiableMap(params);
    }
}
