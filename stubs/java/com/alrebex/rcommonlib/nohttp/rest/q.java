// Stand-in for NoHttp's StringRequest (shaded as com.alrebex.rcommonlib.nohttp.rest.q).
package com.alrebex.rcommonlib.nohttp.rest;

import com.alrebex.rcommonlib.nohttp.v;

import java.util.LinkedHashMap;
import java.util.Map;

public class q {
    final String url;
    final v method;
    final Map<String, Object> params = new LinkedHashMap<>();

    public q(String url, v method) {
        this.url = url;
        this.method = method;
    }

    /** add(Map): adds the request parameters. */
    public q a(Map<String, ?> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }
}
