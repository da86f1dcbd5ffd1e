/*
 * Shows the voice options as a list of rows, each with a name and a background image, and marks
 * one row as selected. All rows share two values: selPos, the selected index, and showPlayBg,
 * whether the selected row shows its playing background. updatePos and updatePlayBg change these
 * values and rebind every row. Tapping a row selects it, turns the playing background on and
 * passes the position to the registered listener. That listener must be set before the first tap.
 */
package com.valrotia.changevoices.docker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.VoiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 变声列表
 */
public class VoiceListAdapter extends RecyclerView.Adapter<VoiceListAdapter.ViewHolder> {

    private Context mContext;
    private OnClickItemListener onClickItemListener;
    /**
     * The constructor replaces this empty list with the caller's list and keeps that reference
     * without copying it, so getItemCount and every bind read the caller's list directly.
     */
    private List<VoiceInfo> voiceInfos = new ArrayList<>();

    /**
     * Starts at 0, so the first row shows as selected until updatePos is called.
     */
    private int selPos = 0;
    /**
     * Only the selected row reads this flag, so it has no effect on any other row.
     */
    private boolean showPlayBg;

    public VoiceListAdapter(Context context, List<VoiceInfo> voiceInfos) {
        mContext = context;
        this.voiceInfos = voiceInfos;
    }

    /**
     * notifyDataSetChanged rebinds every row, not only the old and new selection, so each row
     * recomputes its visibility from the new selPos.
     */
    public void updatePos(int selPos) {
        this.selPos = selPos;
        notifyDataSetChanged();
    }

    public void updatePlayBg(boolean showPlayBg) {
        this.showPlayBg = showPlayBg;
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void onClickItemListener(int position);
    }

    @Override
    public VoiceListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_voice_list, viewGroup, false);
        return new VoiceListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VoiceListAdapter.ViewHolder viewHolder, final int position) {
        // The adapter position indexes the list directly, so the list order is the order on
        // screen.
        VoiceInfo info = voiceInfos.get(position);
        viewHolder.tvVoice.setText(info.voiceName);
        viewHolder.rlVoiceBg.setBackgroundResource(info.voiceBg);
        // Each branch sets both views. Rows are recycled, so a row that was once selected would
        // otherwise keep a VISIBLE state it no longer should have.
        if (selPos == position) {
            viewHolder.imgSel.setVisibility(View.VISIBLE);
            if (showPlayBg) {
                viewHolder.flBg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.flBg.setVisibility(View.GONE);
            }
        } else {
            viewHolder.imgSel.setVisibility(View.GONE);
            viewHolder.flBg.setVisibility(View.GONE);
        }

        // Each bind captures position, and notifyDataSetChanged rebinds all items, so the captured
        // positions stay current. Rebinding happens on a later layout pass, so showPlayBg set after
        // the notify still takes effect.
        viewHolder.itemView.setOnClickListener(view -> {
            selPos = position;
            notifyDataSetChanged();
            showPlayBg = true;
            // The listener runs after selPos and showPlayBg are set, so any adapter call it makes
            // sees the new selection.
            onClickItemListener.onClickItemListener(position);
        });

    }

    @Override
    public int getItemCount() {
        return voiceInfos.size();
    }

    /**
     * Looks up the four child views once per inflated row, so each bind only sets their values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSel;
        TextView tvVoice;
        RelativeLayout rlVoiceBg;
        FrameLayout flBg;


        public ViewHolder(View itemView) {
            super(itemView);
            imgSel = itemView.findViewById(R.id.img_sel);
            tvVoice = itemView.findViewById(R.id.tv_voice);
            rlVoiceBg = itemView.findViewById(R.id.rl_voice_bg);
            flBg = itemView.findViewById(R.id.fl_bg);
        }
    }
}
