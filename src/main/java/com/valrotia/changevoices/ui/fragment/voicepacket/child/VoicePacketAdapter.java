package com.valrotia.changevoices.ui.fragment.voicepacket.child;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ad.AdConstants;
import com.android.ad.AdKey;
import com.android.ad.AdUtil;
import com.android.ad.base.AdResult;
import com.android.ad.base.InfomationFlowListener;
import com.android.ad.base.RewardAdListener;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.VoicePacketListInfo;
import com.valrotia.changevoices.dialog.AudioLockFlowAdDialog;
import com.valrotia.changevoices.dialog.AudioLockFlowAdFailDialog;
import com.valrotia.changevoices.ui.activity.packetdetails.PacketDetailActivity;
import com.valrotia.changevoices.utils.ImageLoadUtils;
import com.valrotia.changevoices.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice packet grid of the packet tab and of the search results. A free packet opens its detail;
 * a locked one (is_free "0", unless its id is in the "is_free_list" preference) opens the lock
 * dialog, whose reward video unlocks it for good.
 */
public class VoicePacketAdapter extends RecyclerView.Adapter<VoicePacketAdapter.ViewHolder> {

    private Activity activity;
    private List<VoicePacketListInfo.VoiceTypeInfo> list = new ArrayList<>();

    public VoicePacketAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<VoicePacketListInfo.VoiceTypeInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.packet_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final VoicePacketListInfo.VoiceTypeInfo info = list.get(position);
        // Ids unlocked once stay unlocked after the data is reloaded.
        if (SPUtils.getInstance().getListData("is_free_list").contains(info.getId())) {
            info.setIs_free("1");
        }
        ImageLoadUtils.loadTopRadiusImage(activity, info.getImage(), holder.ivPacket, 8);
        holder.tvNum.setText(info.getFile_count() + "条语音");
        holder.tvTitle.setText(info.getTitle());
        holder.ivTuijian.setVisibility("1".equals(info.is_recommend) ? View.VISIBLE : View.GONE);
        holder.ivSuo.setVisibility("0".equals(info.is_free) ? View.VISIBLE : View.GONE);
        holder.rlContent.setOnClickListener(v -> {
            if ("0".equals(info.is_free)) {
                showLockDialog(info);
            } else {
                openDetail(info);
            }
        });
    }

    private void openDetail(VoicePacketListInfo.VoiceTypeInfo info) {
        Intent intent = new Intent(activity, PacketDetailActivity.class);
        intent.putExtra("content_id", info.getId());
        activity.startActivity(intent);
    }

    /**
     * The dialog previews the packet and lends its container to the information-flow ad.
     */
    private void showLockDialog(VoicePacketListInfo.VoiceTypeInfo info) {
        AudioLockFlowAdDialog.show(activity, info, null, v -> showRewardAd(info), (container, dialog) ->
                AdUtil.get().showCsjInfomationFlowAd(activity,
                        new AdKey().setData(AdConstants.INFOMATION_FLOW_ID, activity.getString(R.string.ad_lock_flow_id)).getMap(),
                        adStatus -> {
                        }, new InfomationFlowListener() {
                            @Override
                            public void setOnInfomationFlowListener(View view) {
                                container.removeAllViews();
                                container.addView(view);
                            }

                            @Override
                            public void setOnDismissListener() {
                                container.removeAllViews();
                            }
                        }));
    }

    /**
     * A granted reward unlocks the packet and opens it; an ad that fails leaves it locked and
     * shows the dialog without an ad.
     */
    private void showRewardAd(VoicePacketListInfo.VoiceTypeInfo info) {
        AdUtil.get().showCsjRewardAd(activity,
                new AdKey().setData(AdConstants.REWARD_VIDEO_ID, activity.getString(R.string.ad_lock_reward_id)).getMap(),
                new RewardAdListener() {
                    @Override
                    public void setOnRewardAdComplete(boolean isRewardVerify) {
                        if (isRewardVerify) {
                            setFree(info);
                            openDetail(info);
                        }
                    }

                    @Override
                    public void onCloseAd() {
                    }
                }, adStatus -> {
                    if (adStatus.getAdResult() == AdResult.failed) {
                        AudioLockFlowAdFailDialog.show(activity, info, null, v -> showRewardAd(info));
                    }
                });
    }

    private void setFree(VoicePacketListInfo.VoiceTypeInfo info) {
        List<String> ids = SPUtils.getInstance().getListData("is_free_list");
        if (!ids.contains(info.getId())) {
            ids.add(info.getId());
        }
        SPUtils.getInstance().putListData("is_free_list", ids);
        info.setIs_free("1");
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPacket;
        TextView tvNum;
        TextView tvTitle;
        ImageView ivTuijian;
        ImageView ivSuo;
        RelativeLayout rlContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPacket = itemView.findViewById(R.id.ivPacket);
            tvNum = itemView.findViewById(R.id.tvNum);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivTuijian = itemView.findViewById(R.id.ivTuijian);
            ivSuo = itemView.findViewById(R.id.ivSuo);
            rlContent = itemView.findViewById(R.id.rlContent);
        }
    }
}
