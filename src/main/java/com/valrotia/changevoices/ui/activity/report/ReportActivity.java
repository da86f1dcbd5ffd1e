/*
 * Shows the layout activity_report; the back button is its only wired view and simply closes the
 * screen.
 */
package com.valrotia.changevoices.ui.activity.report;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseActivity;

/**
 * Report screen opened from an audio row's menu: tells how to report an audio (the server has no
 * report service).
 */
public class ReportActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_report;
    }

    @Override
    protected void init() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }
}
