/*
 * NoHttp request that decodes the response body as UTF-8 text and converts it to the requested
 * class; the short constructor defaults to GET.
 */
package com.cyrilin.trade.http.net;

import com.cyrilin.trade.util.JsonUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.nio.charset.StandardCharsets;

/**
 * 把服务器返回解析为 clazz：String 原样返回，其它类型按 JSON 解析
 */
public class JavaBeanRequest<T> extends Request<T> {
    private final Class<T> clazz;

    public JavaBeanRequest(String url, Class<T> clazz) {
        this(url, RequestMethod.GET, clazz);
    }

    public JavaBeanRequest(String url, RequestMethod requestMethod, Class<T> clazz) {
        super(url, requestMethod);
        this.clazz = clazz;
    }

    @Override
    public T parseResponse(byte[] responseBody) throws Exception {
        String response = new String(responseBody, StandardCharsets.UTF_8);
        // String.class skips JSON parsing, so a plain-text body is returned as is; any other class
        // is handed to JsonUtil.parseJson2Obj.
        return clazz == String.class ? clazz.cast(response) : JsonUtil.parseJson2Obj(response, clazz);
    }
}
