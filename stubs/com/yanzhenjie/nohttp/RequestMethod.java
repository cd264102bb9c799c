// Stand-in for the NoHttp library (not served): the HTTP methods the app uses.
package com.yanzhenjie.nohttp;

/**
 * Only GET and POST here, while NoHttp also lists PUT, DELETE, HEAD and others.
 */
public enum RequestMethod {
    GET, POST
}
