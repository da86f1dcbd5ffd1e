/*
 * Turns the attributes of a service's sync-adapter or account-authenticator XML into a
 * SyncAdapterType or an AuthenticatorDescription. Attribute indices are read from RStyleable
 * mirrors and not from framework constants. Each method obtains its own TypedArray and recycles it
 * in a finally block, on the early null return as well as on success.
 */
package com.talvedor.vms.android;

import android.accounts.AuthenticatorDescription;
import android.content.SyncAdapterType;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talvedor.vms.android.internal.RStyleable;

/**
 * Reads the sync-adapter and account-authenticator metadata of a guest service.
 */
public class ServiceMetadataParser {

    /**
     * Null when the authority or the account type is missing.
     */
    public static SyncAdapterType parseSyncAdapterType(Resources res, AttributeSet attrs) {
        TypedArray sa = res.obtainAttributes(attrs, RStyleable.SyncAdapter.getValue());
        try {
            String authority = sa.getString(RStyleable.SyncAdapter_contentAuthority.getTargetInt());
            String accountType = sa.getString(RStyleable.SyncAdapter_accountType.getTargetInt());
            if (TextUtils.isEmpty(authority) || TextUtils.isEmpty(accountType)) {
                return null;
            }
            // When these attributes are absent, userVisible and supportsUploading default to true,
            // and isAlwaysSyncable and allowParallelSyncs default to false.
            boolean userVisible = sa.getBoolean(RStyleable.SyncAdapter_userVisible.getTargetInt(), true);
            boolean supportsUploading = sa.getBoolean(RStyleable.SyncAdapter_supportsUploading.getTargetInt(), true);
            boolean isAlwaysSyncable = sa.getBoolean(RStyleable.SyncAdapter_isAlwaysSyncable.getTargetInt(), false);
            boolean allowParallelSyncs = sa.getBoolean(RStyleable.SyncAdapter_allowParallelSyncs.getTargetInt(), false);
            String settingsActivity = sa.getString(RStyleable.SyncAdapter_settingsActivity.getTargetInt());
            return new SyncAdapterType(authority, accountType, userVisible, supportsUploading,
                    isAlwaysSyncable, allowParallelSyncs, settingsActivity, null);
        } finally {
            // Runs on both the null return and the normal return, so the TypedArray is always
            // given back for reuse.
            sa.recycle();
        }
    }

    /**
     * Null when the account type is missing.
     */
    public static AuthenticatorDescription parseAuthenticatorDescription(Resources res, String packageName, AttributeSet attrs) {
        TypedArray sa = res.obtainAttributes(attrs, RStyleable.AccountAuthenticator.getValue());
        try {
            String accountType = sa.getString(RStyleable.AccountAuthenticator_accountType.getTargetInt());
            if (TextUtils.isEmpty(accountType)) {
                return null;
            }
            // A missing resource attribute becomes 0, which means no resource.
            int labelId = sa.getResourceId(RStyleable.AccountAuthenticator_label.getTargetInt(), 0);
            int iconId = sa.getResourceId(RStyleable.AccountAuthenticator_icon.getTargetInt(), 0);
            int smallIconId = sa.getResourceId(RStyleable.AccountAuthenticator_smallIcon.getTargetInt(), 0);
            int prefId = sa.getResourceId(RStyleable.AccountAuthenticator_accountPreferences.getTargetInt(), 0);
            boolean customTokens = sa.getBoolean(RStyleable.AccountAuthenticator_customTokens.getTargetInt(), false);
            // The package name comes from the caller, not from the XML.
            return new AuthenticatorDescription(accountType, packageName, labelId, iconId, smallIconId, prefId, customTokens);
        } finally {
            sa.recycle();
        }
    }
}
