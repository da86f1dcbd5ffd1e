/*
 * Placeholder screen for a starting guest app. launch starts it in a new task without animation
 * and carries the guest's ActivityInfo. onCreate builds the guest's theme from the guest APK's
 * resources and copies its window background, so the placeholder looks like the guest's start
 * screen. onStop finishes it once something else covers it.
 */
package com.talvedor.app.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.talvedor.app.context.DockerConstants;
import com.talvedor.app.context.HostContext;

/**
 * Shown while a guest app starts: an empty window with the guest's theme background, finished
 * once the guest's activity covers it.
 */
public class StartActivity extends Activity {

    public static void launch(ActivityInfo info) {
        HostContext context = HostContext.getInstance();
        Intent intent = new Intent(context, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(DockerConstants.KEY_ACTIVITY, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInfo info = getIntent().getParcelableExtra(DockerConstants.KEY_ACTIVITY);
        if (info == null) {
            finish();
            return;
        }
        // The activity's own theme wins. A value of 0 means the activity sets none and inherits
        // the application's theme.
        int theme = info.theme != 0 ? info.theme : info.applicationInfo.theme;
        // Any failure while loading the guest resources or theme leaves the default background.
        // The activity still shows and still finishes on stop.
        try {
            Resources resources = HostContext.getInstance().getPluginResources(info.applicationInfo.publicSourceDir);
            Resources.Theme guestTheme = resources.newTheme();
            guestTheme.applyStyle(theme, true);
            TypedArray array = guestTheme.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            Drawable background = array.getDrawable(0);
            // The drawable is already read out, so the array can be recycled before it is used.
            array.recycle();
            if (background != null) {
                getWindow().setBackgroundDrawable(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Finishing when hidden keeps the placeholder out of the back stack, so leaving the guest
        // does not return to this empty window.
        super.onStop();
        finish();
    }
}
