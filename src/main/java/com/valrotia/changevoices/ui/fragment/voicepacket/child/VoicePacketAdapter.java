/*
 * Binds voice packet beans to grid cells and routes taps. Each bind first applies the ids stored
 * in the preference list, which can switch an item to free. It then draws the image, count, title
 * and two badges. A tap on a locked item opens the lock dialog, whose callback persists the id
 * through setFree and then opens the detail screen. The adapter holds whatever list reference
 * setData gives it, so the caller's later changes show after the next notify.
 */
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

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.VoicePacketListInfo;
import com.valrotia.changevoices.dialog.AudioLockAds;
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
    /**
     * Starts empty so getItemCount is 0 until setData is called.
     */
    private List<VoicePacketListInfo.VoiceTypeInfo> list = new ArrayList<>();

    public VoicePacketAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<VoicePacketListInfo.VoiceTypeInfo> list) {
        // Keeps the caller's reference rather than a copy; the fragment passes its own list every
        // time.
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
        // Text is the file count followed by a fixed suffix, e.g. 12 gives "12条语音".
        holder.tvNum.setText(info.getFile_count() + "条语音");
        holder.tvTitle.setText(info.getTitle());
        // The badge shows only for is_recommend "1"; any other value, null included, hides it.
        holder.ivTuijian.setVisibility("1".equals(info.is_recommend) ? View.VISIBLE : View.GONE);
        // Lock icon only while is_free is "0"; the preference check above has already cleared it
        // for unlocked ids.
        holder.ivSuo.setVisibility("0".equals(info.is_free) ? View.VISIBLE : View.GONE);
        // A fresh listener on each bind, capturing this position's bean, so recycled cells never
        // act on an old item.
        holder.rlContent.setOnClickListener(v -> {
            if ("0".equals(info.is_free)) {
                // The callback saves the unlock before opening the detail, so the packet is free
                // on return.
                AudioLockAds.show(activity, info, () -> {
                    setFree(info);
                    openDetail(info);
                });
            } else {
                openDetail(info);
            }
        });
    }

    private void openDetail(VoicePacketListInfo.VoiceTypeInfo info) {
        Intent intent = new Intent(activity, PacketDetailActivity.class);
        // The detail screen gets only the packet id, under "content_id".
        intent.putExtra("content_id", info.getId());
        activity.startActivity(intent);
    }

    private void setFree(VoicePacketListInfo.VoiceTypeInfo info) {
        // Read, add, write back: the contains check keeps each id once in the stored list.
        List<String> ids = SPUtils.getInstance().getListData("is_free_list");
        if (!ids.contains(info.getId())) {
            ids.add(info.getId());
        }
        SPUtils.getInstance().putListData("is_free_list", ids);
        info.setIs_free("1");
        // Redraws every cell so the lock icon of the unlocked item disappears.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks each child view up once when the cell is inflated, so binding does no lookups.
     */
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
