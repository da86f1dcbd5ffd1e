/*
 * Tutorial screen with a title bar and two entries. Each entry opens CommonWebActivity with a
 * fixed document URL and a title passed as intent extras. The back button closes the screen. The
 * entry clicks are gated by TimeUtils.isClickAllowed, so a blocked click opens nothing.
 */
package com.valrotia.changevoices.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.base.BaseActivity;
import com.valrotia.changevoices.utils.TimeUtils;

public class CourseActivity extends BaseActivity {


    @BindView(R.id.titlebar_back)
    RelativeLayout titlebarBack;
    @BindView(R.id.titlebar_title)
    TextView titlebarTitle;
    @BindView(R.id.rlbg)
    RelativeLayout rlbg;

    @Override
    protected int getContentView() {
        return R.layout.activity_course;
    }

    @Override
    protected void init() {
        // The layout's title bar is shared, so the title, the back button's visibility and the
        // white background are all set here.
        titlebarTitle.setText("使用教程");
        titlebarBack.setVisibility(View.VISIBLE);
        rlbg.setBackgroundResource(R.color.white);
    }

    /**
     * One handler serves all three views and tells them apart by view id.
     */
    @OnClick({R.id.titlebar_back, R.id.rlNovoice, R.id.rlappchanghe})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
            case R.id.rlNovoice:
                // If isClickAllowed returns false, the click is ignored and no page opens.
                if (TimeUtils.isClickAllowed()) {
                    intent = new Intent(CourseActivity.this, CommonWebActivity.class);
                    // These keys are the ones CommonWebActivity reads in init as the page URL and
                    // the title-bar text.
                    intent.putExtra("commonweb_url", "http://www.app-docs.example/?s=App.Document.guide");
                    intent.putExtra("commonweb_title", "没有声音无法播放");
                    startActivity(intent);
                }
                break;
            case R.id.rlappchanghe:
                if (TimeUtils.isClickAllowed()) {
                    intent = new Intent(CourseActivity.this, CommonWebActivity.class);
                    intent.putExtra("commonweb_url", "http://www.app-docs.example/?s=App.Document.help");
                    intent.putExtra("commonweb_title", "应用变声使用教程");
                    startActivity(intent);
                }
                break;
        }
    }
}
