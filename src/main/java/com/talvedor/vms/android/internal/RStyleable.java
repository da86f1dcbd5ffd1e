/*
 * Binds, by name, the attribute arrays and index constants of the framework's internal styleable
 * class. These cover window, view, sync adapter and account authenticator attributes. Callers can
 * then read those attributes from a TypedArray obtained with the matching array.
 */
package com.talvedor.vms.android.internal;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefInt;
import com.talvedor.vms.base.RefType;

/**
 * The framework's internal styleable table: the attribute arrays and the indexes into them.
 */
public class RStyleable {
    public static Class<?> PROTO = RefType.construct(RStyleable.class, "com.android.internal.R$styleable");

    /**
     * Each RefField<int[]> holds one attribute array, and the RefInt fields that carry its prefix
     * are indexes into values read with that array. An array and its own indexes must always be
     * used together.
     */
    public static RefField<int[]> Window;
    public static RefInt Window_windowBackground;
    public static RefInt Window_windowDisablePreview;
    public static RefInt Window_windowFullscreen;
    public static RefInt Window_windowIsFloating;
    public static RefInt Window_windowIsTranslucent;
    public static RefInt Window_windowShowWallpaper;

    public static RefField<int[]> View;
    public static RefInt View_background;

    public static RefField<int[]> SyncAdapter;
    public static RefInt SyncAdapter_contentAuthority;
    public static RefInt SyncAdapter_accountType;
    public static RefInt SyncAdapter_userVisible;
    public static RefInt SyncAdapter_supportsUploading;
    public static RefInt SyncAdapter_isAlwaysSyncable;
    public static RefInt SyncAdapter_allowParallelSyncs;
    public static RefInt SyncAdapter_settingsActivity;

    public static RefField<int[]> AccountAuthenticator;
    public static RefInt AccountAuthenticator_accountType;
    public static RefInt AccountAuthenticator_label;
    public static RefInt AccountAuthenticator_icon;
    public static RefInt AccountAuthenticator_smallIcon;
    public static RefInt AccountAuthenticator_accountPreferences;
    public static RefInt AccountAuthenticator_customTokens;
}
