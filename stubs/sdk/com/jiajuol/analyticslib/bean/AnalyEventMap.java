package com.jiajuol.analyticslib.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the app maker's analytics library for this project: the parameters of one event.
 * Values may be null.
 */
public class AnalyEventMap {
    private final Map<String, String> map = new HashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
