/*
 * Opens app screens by sending VIEW intents for custom caifu URIs. NEW_TASK lets a non-Activity
 * context start them, and CLEAR_TOP drops screens above an existing instance. logout first clears
 * the stored account and also adds CLEAR_TASK.
 */
package com.obdarex.wealthnav.bzutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obdarex.wealthnav.WealthNavApplication;

public class IntentStartUtils {
    
    /**
     * 启动HomeScreen页面, 扫到所有其他的任务
     */
    public static void goHome(Context context) {
    	Intent i = new Intent("android.intent.action.VIEW", Uri.parse("caifu://home"));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }
    
    /**
     * 启动登陆页面
     */
    public static void login(Context context) {
        Intent i = new Intent("android.intent.action.VIEW", Uri.parse("caifu://login"));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }
    
    /**
     * 启动登出操作
     */
    public static void logout(Context context) {
        // Runs before the intent so the stored account is already cleared when the next screen
        // starts; listeners fire if a password was held.
        WealthNavApplication.instance().accountServie().logout();
        Intent i = new Intent("android.intent.action.VIEW", Uri.parse("caifu://logout"));
        // CLEAR_TASK together with NEW_TASK empties the existing task before the target screen
        // starts.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
}
