package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.jiajuol.commonlib.pages.appGuide.PriceBean;

/**
 * What the app guide leaves behind: whether it was finished or skipped, the style and house type chosen (a one-time
 * preset of the case filters), the one-time price estimate, and the state of the free-design invitation layer.
 */
public class AppGuiSPUtil {
    private static final String SP_NAME = "app_guide";
    private static final String FINISH_GUIDE = "finish_guide";
    private static final String SKIP_TIME = "skip_time";
    private static final String FINISH_DESIGN = "finish_design";
    private static final String DESIGN_LAYER_TIME = "design_layer_time";
    private static final String PRICE_DATA = "price_data";
    private static final String STYLE_ID = "style_id";
    private static final String HOUSE_TYPE_ID = "house_type_id";
    // A skipped guide, or a closed invitation layer, shows again after this many milliseconds (3 days).
    private static final long SHOW_AGAIN_AFTER = 3 * 24 * 3600 * 1000L;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static boolean isDue(Context context, String timeKey) {
        return System.currentTimeMillis() - sp(context).getLong(timeKey, 0) >= SHOW_AGAIN_AFTER;
    }

    public static boolean getFinishGuide(Context context) {
        return sp(context).getBoolean(FINISH_GUIDE, false);
    }

    public static void saveFinishGuide(Context context) {
        sp(context).edit().putBoolean(FINISH_GUIDE, true).apply();
    }

    /**
     * True when the guide should open again: it was never skipped, or skipped long enough ago.
     */
    public static boolean getSkipTime(Context context) {
        return isDue(context, SKIP_TIME);
    }

    public static void saveSkipTime(Context context) {
        sp(context).edit().putLong(SKIP_TIME, System.currentTimeMillis()).apply();
    }

    public static boolean getFinishDesign(Context context) {
        return sp(context).getBoolean(FINISH_DESIGN, false);
    }

    public static void saveFinishDesign(Context context) {
        sp(context).edit().putBoolean(FINISH_DESIGN, true).apply();
    }

    /**
     * True when the invitation layer may show now: it was never closed, or closed long enough ago.
     */
    public static boolean getDesignLayerTime(Context context) {
        return isDue(context, DESIGN_LAYER_TIME);
    }

    /**
     * Records that the invitation layer was closed now.
     */
    public static void saveDesignLayerTime(Context context) {
        sp(context).edit().putLong(DESIGN_LAYER_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * The stored estimate, or null when there is none.
     */
    public static PriceBean getPriceData(Context context) {
        return JsonConverter.parseObjectFromJsonString(sp(context).getString(PRICE_DATA, null), PriceBean.class);
    }

    public static void savePriceData(Context context, PriceBean priceBean) {
        sp(context).edit().putString(PRICE_DATA, JsonConverter.toJsonString(priceBean)).apply();
    }

    public static void removePriceData(Context context) {
        sp(context).edit().remove(PRICE_DATA).apply();
    }

    public static String getStyleID(Context context) {
        return sp(context).getString(STYLE_ID, null);
    }

    /**
     * Stores the chosen style id; null clears it.
     */
    public static void saveStyleID(Context context, String styleId) {
        sp(context).edit().putString(STYLE_ID, styleId).apply();
    }

    public static String getHouseTypeID(Context context) {
        return sp(context).getString(HOUSE_TYPE_ID, null);
    }

    /**
     * Stores the chosen house type id; null clears it.
     */
    public static void saveHouseTypeID(Context context, String houseTypeId) {
        sp(context).edit().putString(HOUSE_TYPE_ID, houseTypeId).apply();
    }
}
