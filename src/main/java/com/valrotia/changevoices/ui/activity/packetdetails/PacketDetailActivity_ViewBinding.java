/*
 * Binds PacketDetailActivity's annotated fields to views in its layout and routes clicks on five
 * action views to its onViewClicked, then undoes both in unbind. The constructor looks up each
 * field's view by id, type-checked, and keeps the five click views so their listeners can be
 * removed later.
 */
package com.valrotia.changevoices.ui.activity.packetdetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrotia.changevoices.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PacketDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; set to null by unbind, which also marks the binding as cleared.
     */
    private PacketDetailActivity target;

    /**
     * Kept only so unbind can detach their click listeners.
     */
    private View view7f0901c6;
    private View view7f09028f;
    private View view7f090138;
    private View view7f0901d8;
    private View view7f0901c8;

    /**
     * For an activity, the window's decor view serves as the root, so any view in the window can
     * be found.
     */
    public PacketDetailActivity_ViewBinding(PacketDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PacketDetailActivity_ViewBinding(final PacketDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type; the quoted field
        // name appears in that error.
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
        target.ivDetail = Utils.findRequiredViewAsType(source, R.id.ivDetail, "field 'ivDetail'", ImageView.class);
        target.ivAuthor = Utils.findRequiredViewAsType(source, R.id.ivAuthor, "field 'ivAuthor'", ImageView.class);
        target.ivZan = Utils.findRequiredViewAsType(source, R.id.ivZan, "field 'ivZan'", ImageView.class);
        target.ivCollection = Utils.findRequiredViewAsType(source, R.id.ivCollection, "field 'ivCollection'", ImageView.class);
        target.tvPlayNum = Utils.findRequiredViewAsType(source, R.id.tvPlayNum, "field 'tvPlayNum'", TextView.class);
        target.ivDetailTJ = Utils.findRequiredViewAsType(source, R.id.ivDetailTJ, "field 'ivDetailTJ'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tvAuthor, "field 'tvAuthor'", TextView.class);
        target.tvDetailJJ = Utils.findRequiredViewAsType(source, R.id.tvDetailJJ, "field 'tvDetailJJ'", TextView.class);
        target.tvZan = Utils.findRequiredViewAsType(source, R.id.tvZan, "field 'tvZan'", TextView.class);
        target.tvSc = Utils.findRequiredViewAsType(source, R.id.tvSc, "field 'tvSc'", TextView.class);
        target.rvAudio = Utils.findRequiredViewAsType(source, R.id.rvAudio, "field 'rvAudio'", RecyclerView.class);
        target.srlAudio = Utils.findRequiredViewAsType(source, R.id.srlAudio, "field 'srlAudio'", SmartRefreshLayout.class);

        // All five action views share the one handler, which tells them apart by view id.
        view7f0901c6 = Utils.findRequiredView(source, R.id.rlBack, "method 'onViewClicked'");
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // current one, on top of the activity's own click gate.
        view7f0901c6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view7f09028f = Utils.findRequiredView(source, R.id.tvUsed, "method 'onViewClicked'");
        view7f09028f.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view7f090138 = Utils.findRequiredView(source, R.id.ivShare, "method 'onViewClicked'");
        view7f090138.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view7f0901d8 = Utils.findRequiredView(source, R.id.rlZan, "method 'onViewClicked'");
        view7f0901d8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view7f0901c8 = Utils.findRequiredView(source, R.id.rlCollection, "method 'onViewClicked'");
        view7f0901c8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        PacketDetailActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from keeping the views alive after unbinding.
        target.ivBg = null;
        target.ivDetail = null;
        target.ivAuthor = null;
        target.ivZan = null;
        target.ivCollection = null;
        target.tvPlayNum = null;
        target.ivDetailTJ = null;
        target.tvTitle = null;
        target.tvAuthor = null;
        target.tvDetailJJ = null;
        target.tvZan = null;
        target.tvSc = null;
        target.rvAudio = null;
        target.srlAudio = null;

        // Each listener is detached before its reference is dropped, so the view no longer calls
        // into the activity.
        view7f0901c6.setOnClickListener(null);
        view7f0901c6 = null;
        view7f09028f.setOnClickListener(null);
        view7f09028f = null;
        view7f090138.setOnClickListener(null);
        view7f090138 = null;
        view7f0901d8.setOnClickListener(null);
        view7f0901d8 = null;
        view7f0901c8.setOnClickListener(null);
        view7f0901c8 = null;
    }
}
