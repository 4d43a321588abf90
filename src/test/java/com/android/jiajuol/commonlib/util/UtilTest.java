package com.android.jiajuol.commonlib.util;

import android.content.Context;

import com.android.jiajuol.commonlib.pages.appGuide.PriceBean;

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
    public void hotWordsNeverNull() {
        assertTrue(SubjectKeyWordSPUtil.getAllWords(app).isEmpty());
        SubjectKeyWordSPUtil.saveAllWords(app, Arrays.asList("北欧", "现代"));
        assertEquals(Arrays.asList("北欧", "现代"), SubjectKeyWordSPUtil.getAllWords(app));
    }

    @Test
    public void guideChoicesClearedWithNull() {
        AppGuiSPUtil.saveStyleID(app, "3");
        AppGuiSPUtil.saveHouseTypeID(app, "5");
        assertEquals("3", AppGuiSPUtil.getStyleID(app));
        assertEquals("5", AppGuiSPUtil.getHouseTypeID(app));
        AppGuiSPUtil.saveStyleID(app, null);
        AppGuiSPUtil.saveHouseTypeID(app, null);
        assertNull(AppGuiSPUtil.getStyleID(app));
        assertNull(AppGuiSPUtil.getHouseTypeID(app));
    }

    @Test
    public void priceDataReadUntilRemoved() {
        assertNull(AppGuiSPUtil.getPriceData(app));
        PriceBean price = new PriceBean();
        price.total = 12.5;
        price.material = 8;
        price.manual = 4.5;
        price.guiBean = new PriceBean.GuiBean();
        price.guiBean.style_id = "3";
        price.guiBean.area = "90";
        AppGuiSPUtil.savePriceData(app, price);

        PriceBean stored = AppGuiSPUtil.getPriceData(app);
        assertEquals(12.5, stored.total, 0);
        assertEquals(4.5, stored.manual, 0);
        assertEquals("3", stored.guiBean.style_id);
        assertEquals("90", stored.guiBean.area);
        AppGuiSPUtil.removePriceData(app);
        assertNull(AppGuiSPUtil.getPriceData(app));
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
