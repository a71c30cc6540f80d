// Stand-in for NoHttp's RequestMethod (shaded as com.alrebex.rcommonlib.nohttp.RequestMethod).
package com.alrebex.rcommonlib.nohttp;

public enum RequestMethod {
    GET,
    POST
}
