// Stand-in for the NoHttp library (not served): a GET/POST (form or multipart) over HttpURLConnection.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.util.ArrayList;
import java.util.List;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final List<String[]> fields = new ArrayList<>();
    private final List<Object[]> binaries = new ArrayList<>();
    private volatile boolean canceled;
    private volatile HttpURLConnection conn;
    private Object cancelSign;

    public Request(String url) {
        this(url, RequestMethod.GET);
    }

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(String key, String value) {
        fields.add(new String[]{key, value});
    }

    public void add(String key, BasicBinary binary) {
        binaries.add(new Object[]{key, binary});
    }

    public void setCancelSign(Object sign) {
        // The sign is only kept, and nothing here cancels by it, while NoHttp's
        // RequestQueue.cancelBySign cancels every request that carries it.
        cancelSign = sign;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = conn;
        if (c != null) {
            new Thread(c::disconnect).start();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String url() {
        return url;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    /**
     * Receives only the body, while NoHttp's parseResponse also receives the response Headers.
     */
    public abstract T parseResponse(byte[] responseBody) throws Exception;

    /** Sends the request (from > 0: asks for the bytes from there on); returns the connection. */
    public HttpURLConnection open(long from) throws IOException {
        StringBuilder q = new StringBuilder();
        for (String[] f : fields) {
            q.append(q.length() > 0 ? "&" : "").append(URLEncoder.encode(f[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(f[1]), "UTF-8"));
        }
        boolean get = method == RequestMethod.GET;
        String u = get && q.length() > 0 ? url + (url.contains("?") ? "&" : "?") + q : url;
        HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
        conn = c;
        if (canceled) {
            throw new IOException("canceled");
        }
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        if (from > 0) {
            c.setRequestProperty("Range", "bytes=" + from + "-");
        }
        if (get) {
            return c;
        }
        String b = "----Boundary" + System.nanoTime();
        boolean multi = !binaries.isEmpty();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type",
                multi ? "multipart/form-data; boundary=" + b : "application/x-www-form-urlencoded");
        if (multi) {
            c.setChunkedStreamingMode(0);
        }
        try (OutputStream out = c.getOutputStream()) {
            if (!multi) {
                out.write(q.toString().getBytes("UTF-8"));
                return c;
            }
            for (String[] f : fields) {
                out.write((part(b, f[0]) + "\r\n\r\n" + f[1] + "\r\n").getBytes("UTF-8"));
            }
            for (Object[] f : binaries) {
                BasicBinary bin = (BasicBinary) f[1];
                out.write((part(b, f[0]) + "; filename=\"" + bin.getFileName() + "\"\r\nContent-Type: "
                        + bin.getMimeType() + "\r\n\r\n").getBytes("UTF-8"));
                bin.writeTo(out);
                out.write('\r');
                out.write('\n');
            }
            out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
        }
        return c;
    }

    private static String part(String boundary, Object name) {
        return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"";
    }
}
