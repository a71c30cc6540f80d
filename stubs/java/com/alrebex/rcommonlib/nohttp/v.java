// Stand-in for NoHttp's RequestMethod (shaded as com.alrebex.rcommonlib.nohttp.v).
package com.alrebex.rcommonlib.nohttp;

public enum v {
    GET,
    POST
}
