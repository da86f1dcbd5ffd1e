/*
 * Shows a header row with three shortcut entries, followed by one row per voice packet. Position 0
 * is always the header, so adapter position p maps to list index p - 1 and the count is the list
 * size plus one. Tapping a packet stores its list index in changepos and hands the packet to the
 * start listener. A later setFree call marks that packet free, adds its id to the "is_free_list"
 * stored through SPUtils, and refreshes the list. Binding re-applies that stored list, so unlocked
 * packets stay unlocked when new data arrives.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.VoicePacketListInfo;
import com.valrotia.changevoices.utils.ImageLoadUtils;
import com.valrotia.changevoices.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class AddVoicePacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<VoicePacketListInfo.VoiceTypeInfo> list = new ArrayList<>();
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; the two
     * values only need to differ.
     */
    public static int HEAD = 1999;
    public static int ITEM = 2999;
    private OnStartOnListener onStartOnListener;
    private OnToMyAudioOnListener onToMyAudioOnListener;
    private OnToOutAudioOnListener onToOutAudioOnListener;
    private OnToMyCollectOnListener onToMyCollectOnListener;
    private String folderPath;
    /**
     * List index of the most recently tapped packet, or -1 when none is pending; set by a row
     * click and reset by setFree.
     */
    private int changepos = -1;

    public AddVoicePacketAdapter(Context context, String folderPath) {
        this.context = context;
        this.folderPath = folderPath;
    }

    public void setOnStartOnListener(OnStartOnListener onStartOnListener) {
        this.onStartOnListener = onStartOnListener;
    }

    public void setOnToMyAudioOnListener(OnToMyAudioOnListener onToMyAudioOnListener) {
        this.onToMyAudioOnListener = onToMyAudioOnListener;
    }

    public void setOnToOutAudioOnListener(OnToOutAudioOnListener onToOutAudioOnListener) {
        this.onToOutAudioOnListener = onToOutAudioOnListener;
    }

    public void setOnToMyCollectOnListener(OnToMyCollectOnListener onToMyCollectOnListener) {
        this.onToMyCollectOnListener = onToMyCollectOnListener;
    }

    /**
     * Keeps the caller's list reference and redraws every row, including the header.
     */
    public void setData(List<VoicePacketListInfo.VoiceTypeInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Precondition: a packet must have been tapped since the last setFree, so changepos is a valid
     * index; with -1 the list lookup throws.
     */
    public void setFree(){
        List<String> cmssss = SPUtils.getInstance().getListData("is_free_list");
        // Each add is guarded by contains, so an id is stored once at most. For example, stored
        // ["a","b"] and tapped id "c" gives ["a","b","c"], and tapping "a" leaves the list
        // unchanged.
        if(cmssss.size()>0){
            for (int k=0;k<cmssss.size();k++){
                if(!cmssss.contains(list.get(changepos).getId())){
                    cmssss.add(list.get(changepos).getId());
                }

            }
        }else{
            cmssss.add(list.get(changepos).getId());
        }

        // Updating the in-memory flag too lets the redraw below hide the lock icon straight away.
        list.get(changepos).setIs_free("1");
        SPUtils.getInstance().putListData("is_free_list",cmssss);
        changepos = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEAD) {
            View view = View.inflate(parent.getContext(), R.layout.item_head_layout, null);
            return new HeadViewHolder(view);
        } else {
            View viewItem = View.inflate(parent.getContext(), R.layout.packet_item, null);
            return new ItemViewHolder(viewItem);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // The header click handlers call their listeners directly, so each listener must be
            // set before its entry can be tapped.
            headViewHolder.rladdMyAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToMyAudioOnListener.toMyAudio();
                }
            });

            headViewHolder.rladdSdAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToOutAudioOnListener.toOutAudio();
                }
            });

            headViewHolder.rladdCollectionAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToMyCollectOnListener.toMyCollect();
                }
            });
        }
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Subtracts one to skip the header; adapter position 1 is list index 0.
            final VoicePacketListInfo.VoiceTypeInfo yuYinInfo = list.get(position - 1);

            // Any packet whose id is in the stored free list has is_free forced to "1" before the
            // row is drawn.
            List<String> cmssss = SPUtils.getInstance().getListData("is_free_list");
            if(cmssss.size()>0){
                for (int k=0;k<cmssss.size();k++){
                    if(cmssss.contains(yuYinInfo.getId())){
                        yuYinInfo.setIs_free("1");
                    }
                }
            }



            ImageLoadUtils.loadTopRadiusImage(context, yuYinInfo.getImage(), itemViewHolder.ivPacket, 8);
            itemViewHolder.tvNum.setText(yuYinInfo.getFile_count() + "条语音");
            itemViewHolder.tvTitle.setText(yuYinInfo.getTitle());
            // Both flags are compared as strings. The recommend badge shows only for "1", and the
            // lock shows only for "0", so any other value hides it.
            if (yuYinInfo.is_recommend.equals("1")) {
                itemViewHolder.ivTuijian.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.ivTuijian.setVisibility(View.GONE);
            }
            if (yuYinInfo.is_free.equals("0")) {
                itemViewHolder.ivSuo.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.ivSuo.setVisibility(View.GONE);
            }
            itemViewHolder.rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the index captured at bind time, which setFree later uses to know
                    // which packet to unlock.
                    changepos = position - 1;
                    onStartOnListener.start(yuYinInfo);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still shows one row.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD;
        }
        return ITEM;
    }

    /*获取是否是头部*/
    public boolean isHeaderView(int position) {
        return position == 0;
    }

    /**
     * Holds the three header entries whose click handlers are attached in onBindViewHolder.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rladdMyAudio;
        RelativeLayout rladdSdAudio;
        RelativeLayout rladdCollectionAudio;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            rladdMyAudio = itemView.findViewById(R.id.rladdMyAudio);
            rladdSdAudio = itemView.findViewById(R.id.rladdSdAudio);
            rladdCollectionAudio = itemView.findViewById(R.id.rladdCollectionAudio);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPacket;
        TextView tvNum;
        TextView tvTitle;
        ImageView ivTuijian;
        ImageView ivSuo;
        RelativeLayout rlContent;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPacket = itemView.findViewById(R.id.ivPacket);
            tvNum = itemView.findViewById(R.id.tvNum);
            ivTuijian = itemView.findViewById(R.id.ivTuijian);
            ivSuo = itemView.findViewById(R.id.ivSuo);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            rlContent = itemView.findViewById(R.id.rlContent);
        }
    }

    /**
     * Receives the tapped packet; the adapter has already stored its index for setFree.
     */
    public interface OnStartOnListener {
        void start(VoicePacketListInfo.VoiceTypeInfo info);
    }

    public interface OnToMyAudioOnListener {
        void toMyAudio();
    }

    public interface OnToOutAudioOnListener {
        void toOutAudio();
    }

    public interface OnToMyCollectOnListener {
        void toMyCollect();
    }
}
