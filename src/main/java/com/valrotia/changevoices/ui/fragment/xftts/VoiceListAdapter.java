/*
 * Shows voice entries in a RecyclerView, each row with a name, a background drawable and a marker
 * that is visible only on the selected row. The selection lives in selPos, which is shared by
 * onBindViewHolder, the row click handler and updatePos. Each change to it calls
 * notifyDataSetChanged, so every row is rebound and the marker moves. A row click records the
 * position, then reports the position and the entry's voiceType to the registered
 * OnClickItemListener.
 */
package com.valrotia.changevoices.ui.fragment.xftts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.VoiceInfo;

import java.util.ArrayList;
import java.util.List;

public class VoiceListAdapter extends RecyclerView.Adapter<VoiceListAdapter.ViewHolder> {
    private Context mContext;
    private List<VoiceInfo> voiceInfos = new ArrayList<>();  //存放音源信息
    /**
     * Index of the selected row. It starts at 0, so the first entry shows the marker before any
     * click.
     */
    private int selPos = 0; //选中音源


    public VoiceListAdapter(Context context, List<VoiceInfo> voiceinfos) {
        this.mContext = context;
        // Keeps the passed list reference in place of the empty list created above, so
        // getItemCount and binding read that list.
        this.voiceInfos = voiceinfos;

    }

    /**
     * Moves the marker from code; unlike a row click, this does not notify onClickItemListener.
     */
    public void updatePos(int pos) {
        this.selPos = pos;
        notifyDataSetChanged();
    }

    private OnClickItemListener onClickItemListener;

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }


    //点击
    public interface OnClickItemListener {
        void onClickItemListener(int position, String voiceType);
    }

    @Override
    public VoiceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        VoiceInfo voiceInfo = voiceInfos.get(position);
        holder.tvVoice.setText(voiceInfo.voiceName);
        // voiceBg is used as a drawable resource id.
        holder.rlVoiceBg.setBackgroundResource(voiceInfo.voiceBg);
        if (selPos == position) {  //当前选中的位置
            holder.imgSel.setVisibility(View.VISIBLE);
        } else {
            holder.imgSel.setVisibility(View.GONE);
        }
        //点击
        holder.itemView.setOnClickListener((view) -> {
            // For example, if row 2 is clicked while selPos is 0, selPos becomes 2. Rebinding then
            // hides the marker on row 0 and shows it on row 2.
            selPos = position;
            notifyDataSetChanged();
            // setOnClickItemListener must have been called before any row is clicked, or this call
            // throws a NullPointerException.
            onClickItemListener.onClickItemListener(position, voiceInfo.voiceType);

        });

    }


    @Override
    public int getItemCount() {
        return voiceInfos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSel; //是否选中
        TextView tvVoice;
        RelativeLayout rlVoiceBg;

        public ViewHolder(View itemView) {
            super(itemView);
            imgSel = (ImageView) itemView.findViewById(R.id.img_sel);
            tvVoice = (TextView) itemView.findViewById(R.id.tv_voice);
            rlVoiceBg = (RelativeLayout) itemView.findViewById(R.id.rl_voice_bg);
        }
    }
}
