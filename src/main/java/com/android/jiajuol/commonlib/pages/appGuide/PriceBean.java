package com.android.jiajuol.commonlib.pages.appGuide;

/**
 * The guide's price estimate, in 万元, with the choices it was estimated from.
 */
public class PriceBean {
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
}
