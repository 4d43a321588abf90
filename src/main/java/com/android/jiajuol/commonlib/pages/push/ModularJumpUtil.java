/*
 * Turns a push-message URL into an implicit Intent and starts it. The last path segment picks one
 * of five pages, and each page maps to an action name that ends in the app identifier. The two
 * recommend lists receive the query parameters as JSON. Nothing is started for an unknown key, or
 * when no activity handles the action.
 */
package com.android.jiajuol.commonlib.pages.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.jiajuol.commonlib.util.JsonConverter;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import java.util.HashMap;
import java.util.Map;

public class ModularJumpUtil {
    public static void modularJump(Context context, String htmlUrl) {
        String msgUrl = htmlUrl.split("[?]", 1000)[0];
        String[] modules = msgUrl.split("[/]", 1000);
        // The last path segment of the URL selects the target page
        String pageNameKey = "";
        if (modules.length > 1) {
            pageNameKey = modules[modules.length - 1];
            if (pageNameKey != null) pageNameKey = pageNameKey.split("[?]")[0];
        }
        Intent intent = new Intent();
        Map<String, String> params = getParams(htmlUrl);
        // -1 means no known page, and it stays -1 for any unmatched key, so the launch below is
        // skipped.
        int type = -1;
        switch (pageNameKey) {
            case "main_case_list":
                type = 0;
                break;
            case "main_photo_list":
                type = 1;
                break;
            case "recommend_photo_list":
                type = 2;
                break;
            case "recommend_case_list":
                type = 3;
                break;
            case "free_design":
                type = 4;
                break;
        }
        switch (type) {
            case 4:
                intent.setAction("android.intent.action.notification_free_design_" + RunTimeConstant.APP_IDENTIFIER);
                break;
            case 3:
                intent.setAction("android.intent.action.notification_case_list_" + RunTimeConstant.APP_IDENTIFIER);
                break;
            case 2:
                intent.setAction("android.intent.action.notification_photo_list_" + RunTimeConstant.APP_IDENTIFIER);
                break;
            case 1:
                intent.setAction("android.intent.action.notification_main_photo_list_" + RunTimeConstant.APP_IDENTIFIER);
                break;
            case 0:
                intent.setAction("android.intent.action.notification_main_case_list_" + RunTimeConstant.APP_IDENTIFIER);
                break;
        }
        if (type != -1) {
            // The context need not be an Activity, and starting an activity from a non-Activity
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The recommend lists receive the query parameters as JSON, the other pages the page key
            intent.putExtra("PAGE_JUMP_PARAMS", ((type == 2 || type == 3) ? JsonConverter.toJsonString(params) : pageNameKey));
            // Resolving first avoids the exception that startActivity throws when nothing handles
            // the action.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
                context.startActivity(intent);
        }
    }

    private static Map<String, String> getParams(String htmlUrl) {
        // With no "?", indexOf returns -1 and the whole URL is parsed. Pairs without "=" are
        // dropped, "a=b=c" keeps only "b", and a repeated key keeps its last value.
        String paramsUrl = htmlUrl.substring(htmlUrl.indexOf("?") + 1);
        Map<String, String> paramsMap = new HashMap<>();
        for (String temp : paramsUrl.split("[&]")) {
            String[] params = temp.split("[=]");
            if (params.length > 1) paramsMap.put(params[0], params[1]);
        }
        return paramsMap;
    }
}
