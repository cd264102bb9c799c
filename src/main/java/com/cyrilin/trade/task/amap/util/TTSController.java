/*
 * One static, process-wide speech appId; any write replaces it for every reader.
 */
package com.cyrilin.trade.task.amap.util;

/**
 * 导航语音：页面传入的语音合成 appId
 */
public class TTSController {
    public static String appId;
}
