// Stand-in for the AgentWebX5 library (not served): told how a web-page download ended.
package com.just.agentwebX5;

public interface DownLoadResultListener {
    void success(String path);

    void error(String path, String url, String cause, Throwable e);
}
