package com.netease.mpay.data.model;

import java.util.ArrayList;

/**
 * The phone area codes a number can belong to.
 */
public class AreaCodes {
    public static class Area {
        public final String code;
        public final String name;

        public Area(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    public final ArrayList<Area> areas = new ArrayList<>();

    /** The area of the code ("86" or "+86"), or null. */
    public Area find(String code) {
        if (code == null) {
            return null;
        }
        // Only one leading plus is dropped, so "+86" and "86" both match but "++86" does not.
        String c = code.startsWith("+") ? code.substring(1) : code;
        for (Area area : areas) {
            // An exact match, so stored codes must carry no plus; the first match wins.
            if (area.code.equals(c)) {
                return area;
            }
        }
        return null;
    }
}
