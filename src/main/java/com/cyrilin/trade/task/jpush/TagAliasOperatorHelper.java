/*
 * Passes alias set and delete requests to JPushInterface, each with a new sequence number so the
 * asynchronous replies can be told apart.
 */
package com.cyrilin.trade.task.jpush;

import android.content.Context;

import com.cyrilin.trade.util.MLogUtils;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送别名操作，每次操作一个新的 sequence
 */
public class TagAliasOperatorHelper {
    public static final String ACTION_SET_ALIAS = "setalias";
    public static final String ACTION_DELETE_ALIAS = "deletealias";
    /**
     * Static counter shared by all calls; it starts at 0, so the first call uses 1.
     */
    private static int sequence;

    public static void onTagAliasAction(Context context, String alias, Set<String> tags, String action) {
        // Incremented even for unsupported actions, so some numbers can go unused.
        sequence++;
        switch (action) {
            case ACTION_SET_ALIAS:
                JPushInterface.setAlias(context, sequence, alias);
                break;
            case ACTION_DELETE_ALIAS:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                // tags are only used in this log line.
                MLogUtils.d("TagAliasOperatorHelper", "unsupported action " + action + " tags " + tags);
                break;
        }
    }
}
