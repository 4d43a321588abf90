package com.android.jiajuol.commonlib.pages.appGuide;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The guide's price estimate, in 万元, with the choices it was estimated from.
 */
public class PriceBean {
    // 每平方米的材料费、人工费（元）；欧式、美式、新中式用料和做工繁复，两项都加五成
    private static final double MATERIAL_PER_M2 = 600;
    private static final double MANUAL_PER_M2 = 200;
    private static final double RICH_STYLE_FACTOR = 1.5;
    private static final List<String> RICH_STYLES = Arrays.asList("欧式", "美式", "新中式");

    public double total;
    public double material;
    public double manual;
    public GuiBean guiBean;

    /**
     * The house type, style and area (m²) chosen in the guide.
     */
    public static class GuiBean {
        public String house_type_id;
        public String house_type_name;
        public String style_id;
        public String style_name;
        public String area;
    }

    /**
     * The one estimate the guide and the calculator make: area (m²) times the rates above, by style_name; material
     * and manual each in 万元 rounded to 2 decimals, total their sum. Null when area is not a positive number.
     */
    public static PriceBean estimate(GuiBean guiBean) {
        double area = NumberUtils.toDouble(guiBean.area);
        if (!(area > 0)) {
            return null;
        }
        double factor = RICH_STYLES.contains(guiBean.style_name) ? RICH_STYLE_FACTOR : 1;
        PriceBean priceBean = new PriceBean();
        priceBean.material = round2(area * MATERIAL_PER_M2 * factor / 10000);
        priceBean.manual = round2(area * MANUAL_PER_M2 * factor / 10000);
        priceBean.total = round2(priceBean.material + priceBean.manual);
        priceBean.guiBean = guiBean;
        return priceBean;
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
