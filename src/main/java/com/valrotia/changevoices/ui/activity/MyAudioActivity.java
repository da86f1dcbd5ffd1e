/*
 * Shows the saved recordings by placing a single AudioFragment in fl_my_audio.
 */
package com.valrotia.changevoices.ui.activity;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseActivity;
import com.valrotia.changevoices.ui.fragment.audio.AudioFragment;

/**
 * My recordings: hosts AudioFragment, whose page lists the saved clips.
 */
public class MyAudioActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_my_audio;
    }

    @Override
    protected void init() {
        // After a re-creation the fragment manager has restored the page already.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_my_audio) == null) {
            // add rather than replace, since the container is known to be empty at this point.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_my_audio, new AudioFragment()).commit();
        }
    }
}
