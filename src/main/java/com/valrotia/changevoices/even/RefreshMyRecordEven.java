package com.valrotia.changevoices.even;

/**
 * Posted when the saved recordings changed (new, renamed or deleted), so the list reloads.
 */
public class RefreshMyRecordEven {
}
