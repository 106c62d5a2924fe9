/*
 * Writes every event to the "EventTracker" log tag, with the data map in HashMap's {key=value}
 * form that the tests match, before the platform check; only a "umeng" platform also reaches
 * MobclickAgent.
 */
package com.talvitix.commons;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Sends ad and app events to an analytics platform. Only "umeng" is known; every event is logged.
 */
public class EventTracker {
    public static void report(Context context, String eventName, HashMap<String, String> data, String platform){
        AdUtils.log(1, "EventTracker", platform + " event " + eventName + " " + data);
        if("umeng".equals(platform)){
            MobclickAgent.onEvent(context, eventName, data);
        }
    }
}
