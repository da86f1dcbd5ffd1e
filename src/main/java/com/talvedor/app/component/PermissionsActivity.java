/*
 * requestPermissions starts the activity in a new task with the permission list and a
 * ResultReceiver. onCreate either answers at once or asks the system, and
 * onRequestPermissionsResult folds the grant array into one result code. sendResult drops the
 * receiver after its first send, so the RESULT_CANCELED sent from onDestroy only goes out when no
 * answer was given yet.
 */
package com.talvedor.app.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvedor.app.context.HostContext;

/**
 * Asks the user for runtime permissions a guest app needs, and reports the answer to the waiting
 * caller through a ResultReceiver: RESULT_OK when all were granted, else RESULT_CANCELED.
 */
public class PermissionsActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";

    static final String EXTRA_RECEIVER = "receiver";

    static final int REQUEST_CODE = 1;

    private ResultReceiver receiver;

    public static void requestPermissions(HostContext context, String[] permissions, ResultReceiver receiver) {
        Intent intent = new Intent(context, PermissionsActivity.class);
        // HostContext is not an Activity, and starting an activity from a non-activity context
        // needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_RECEIVER, receiver);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = getIntent().getParcelableExtra(EXTRA_RECEIVER);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Before Android M, permissions are granted at install, so there is nothing to ask. A
        // missing or empty list also counts as all granted.
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            sendResult(RESULT_OK, new Bundle());
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This starts as true, so an empty grantResults array, which the system sends when the
        // request is interrupted, reports RESULT_OK. For example, {GRANTED, DENIED} gives
        // RESULT_CANCELED.
        boolean granted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        Bundle data = new Bundle();
        data.putStringArray(EXTRA_PERMISSIONS, permissions);
        data.putIntArray("grantResults", grantResults);
        sendResult(granted ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The caller waits for an answer: leaving without one counts as refused.
        sendResult(RESULT_CANCELED, new Bundle());
        super.onDestroy();
    }

    private void sendResult(int code, Bundle data) {
        if (receiver != null) {
            receiver.send(code, data);
            // Clearing the receiver makes each request answer at most once, whichever of the three
            // paths comes first.
            receiver = null;
        }
    }
}
