/*
 * Builds a HashMap of ad settings through chained setters; each setter stores its value and
 * returns this, and a repeated key replaces the earlier value.
 */
package com.android.ad;

import java.util.HashMap;

public class AdKey {

    HashMap<String, Object> map;

    public AdKey() {
        map = new HashMap<>();
    }

    public AdKey setBannerId(String id) {
        map.put(AdConstants.BANNER_ID, id);
        return this;
    }

    public AdKey setSplashId(String id) {
        map.put(AdConstants.SPLASH_ID, id);
        return this;
    }

    public AdKey setData(String key, Object value) {
        map.put(key, value);
        return this;
    }

    /**
     * Returns the live map, not a copy, so setter calls made afterwards show up in it.
     */
    public HashMap getMap() {
        return map;
    }
}
