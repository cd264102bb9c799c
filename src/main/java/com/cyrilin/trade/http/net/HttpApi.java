package com.cyrilin.trade.http.net;

/**
 * 统一管理所有http请求方法api
 */
public class HttpApi {
}
