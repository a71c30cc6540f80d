// Stand-in for NoHttp's StringRequest (shaded as com.alrebex.rcommonlib.nohttp.rest.StringRequest).
package com.alrebex.rcommonlib.nohttp.rest;

import com.alrebex.rcommonlib.nohttp.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringRequest {
    final String url;
    final RequestMethod method;
    final Map<String, Object> params = new LinkedHashMap<>();

    public StringRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Adds the request parameters. */
    public StringRequest add(Map<String, ?> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }
}
