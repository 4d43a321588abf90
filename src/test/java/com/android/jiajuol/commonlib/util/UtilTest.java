package com.android.jiajuol.commonlib.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void searchHistoryNewestFirstWithoutDuplicates() {
        PhotoKeyWordHistorySPUtil.putOneWordtoHistory(app, "客厅");
        PhotoKeyWordHistorySPUtil.putOneWordtoHistory(app, "卧室");
        PhotoKeyWordHistorySPUtil.putOneWordtoHistory(app, "客厅");
        assertEquals(Arrays.asList("客厅", "卧室"), PhotoKeyWordHistorySPUtil.getAllWords(app));
        PhotoKeyWordHistorySPUtil.deleteAll(app);
        assertTrue(PhotoKeyWordHistorySPUtil.getAllWords(app).isEmpty());
    }

    @Test
    public void designLayerShowsAgainDaysAfterClose() {
        assertTrue(AppGuiSPUtil.getDesignLayerTime(app));
        AppGuiSPUtil.saveDesignLayerTime(app);
        assertFalse(AppGuiSPUtil.getDesignLayerTime(app));
        app.getSharedPreferences("app_guide", Context.MODE_PRIVATE).edit()
                .putLong("design_layer_time", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).apply();
        assertTrue(AppGuiSPUtil.getDesignLayerTime(app));
    }

    @Test
    public void badJsonReadsAsNull() {
        assertNull(JsonConverter.parseObjectFromJsonString("{\"wjapp_backapp\":", Map.class));
        assertNull(JsonConverter.parseObjectFromJsonString("not json", Map.class));
    }
}
