package com.android.jiajuol.commonlib.biz.dtos;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a filter group sits in the filter bar (pos) and the position of each of its options by id.
 */
public class TypeIndex {
    public int pos;
    private Map<String, Integer> sub_map = new HashMap<>();

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setSub_index(String id, int index) {
        sub_map.put(id, index);
    }

    /**
     * The position of the option with this id; 0 (the first option) for an unknown id.
     */
    public int getSub_map(String id) {
        Integer index = sub_map.get(id);
        return index == null ? 0 : index;
    }
}
