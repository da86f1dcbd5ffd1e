/*
 * Immutable row value set once in the constructor; the sheet reads the text and the icon resource
 * through the getters.
 */
package com.valrotia.changevoices.docker;

/**
 * One row of the long-press sheet of a docker home tile (CustomActionSheetDialog): its text and
 * its icon resource (0 = no icon).
 */
public class HomeLongItemInfo {

    private String itemName;
    private int itemIcon;

    public HomeLongItemInfo(String itemName, int itemIcon) {
        this.itemName = itemName;
        this.itemIcon = itemIcon;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemIcon() {
        return itemIcon;
    }
}
