package com.talvedor;

/**
 * Told when a guest app changes its badge (red dot), so the host can mark the app in its list.
 */
public interface RedDotLisener {

    void onRedDotChanged(String packageName, int userId, int count);
}
