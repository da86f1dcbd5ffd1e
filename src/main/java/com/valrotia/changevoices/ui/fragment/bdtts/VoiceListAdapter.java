/*
 * Shows VoiceInfo entries as a single-choice RecyclerView list. selPos holds the chosen row, and
 * onBindViewHolder shows the check image only on that row. A tap or a call to updatePos moves
 * selPos and calls notifyDataSetChanged, so every visible row rebinds and the old mark disappears.
 * A tap also reports the position to the OnClickItemListener, which has to be set before the list
 * can be tapped.
 */
package com.valrotia.changevoices.ui.fragment.bdtts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.VoiceInfo;

import java.util.ArrayList;
import java.util.List;

public class VoiceListAdapter extends RecyclerView.Adapter<VoiceListAdapter.ViewHolder> {

    private OnClickItemListener onClickItemListener;
    private Context mContext;

    /**
     * Moves the selection from outside without calling the click listener. pos is not checked
     * against the list size; an out-of-range value just leaves no row marked.
     */
    public void updatePos(int pos){
        this.selPos = pos;
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    private List<VoiceInfo> voiceInfos = new ArrayList<>();
    /**
     * Starts at 0, so the first entry is marked until something else is chosen.
     */
    private int selPos = 0;

    /**
     * Stores the caller's list reference itself, so later changes to that list appear after a
     * notify call.
     */
    public VoiceListAdapter(Context context, List<VoiceInfo> data) {
        mContext = context;
        voiceInfos = data;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_list,
                parent, false);
        return new VoiceListAdapter.ViewHolder(viewHolderView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VoiceInfo voiceInfo = voiceInfos.get(position);
        holder.tvVoice.setText(voiceInfo.voiceName);
        holder.rlVoiceBg.setBackgroundResource(voiceInfo.voiceBg);
        if (selPos == position) {
            holder.imgSel.setVisibility(View.VISIBLE);
        } else {
            holder.imgSel.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // selPos is set before the listener runs, so the listener already sees the tapped row
            // as the selection.
            selPos = position;
            notifyDataSetChanged();
            onClickItemListener.onClickItemListener(position);
        });
    }

    @Override
    public int getItemCount() {
        return voiceInfos.size();
    }

    public interface OnClickItemListener {
        void onClickItemListener(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgSel;
        TextView tvVoice;
        RelativeLayout rlVoiceBg;

        public ViewHolder(View itemView) {
            super(itemView);
            imgSel = itemView.findViewById(R.id.img_sel);
            tvVoice = itemView.findViewById(R.id.tv_voice);
            rlVoiceBg = itemView.findViewById(R.id.rl_voice_bg);
        }
    }
}
