/*
 * Shows a list of packet entries in a RecyclerView, one collection_packet_item row per entry, and
 * reports a tapped row's id through OnStartOnListener. setData swaps the whole backing list and
 * redraws every row. onBindViewHolder reads the entry at the bound position to fill the image, the
 * recommend badge, the count and the title. A click reaches the listener only when
 * TimeUtils.isClickAllowed lets it through, so the listener has to be set before rows can be
 * tapped.
 */
package com.valrotia.changevoices.ui.activity.collection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.MyCollectionInfo;
import com.valrotia.changevoices.utils.ImageLoadUtils;
import com.valrotia.changevoices.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.ViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before setData is called; setData stores the caller's
     * list reference itself, so later edits to that list show on screen only after another notify.
     */
    private List<MyCollectionInfo.PacketInfo> list=new ArrayList<>();
    private OnStartOnListener onStartOnListener;
    private Context context;
    public MyCollectionAdapter(Context context){
        this.context=context;
    }

    public void setOnStartOnListener(OnStartOnListener onStartOnListener) {
        this.onStartOnListener = onStartOnListener;
    }

    public void setData(List<MyCollectionInfo.PacketInfo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyCollectionAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_packet_item, parent, false));
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyCollectionInfo.PacketInfo packetInfo = list.get(position);
        ImageLoadUtils.loadTopRadiusImage(context, packetInfo.getImage(), holder.ivPacket, 8);
        // The badge shows only for the exact string "1"; any other value, such as "0", hides it,
        // and setting GONE also resets a recycled row that showed the badge before.
        if (packetInfo.getIs_recommend().equals("1")) {
            holder.ivTuijian.setVisibility(View.VISIBLE);
        } else {
            holder.ivTuijian.setVisibility(View.GONE);
        }
        // The count is concatenated with a fixed text suffix, so a file_count of 12 displays as 12
        // directly followed by that suffix.
        holder.tvNum.setText(packetInfo.getFile_count() + "条语音");
        holder.tvTitle.setText(packetInfo.getTitle());

        // A new listener is made on each bind so it captures this row's packetInfo; a recycled
        // holder therefore reports the id of the entry it currently shows.
        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeUtils.isClickAllowed()) {
                    onStartOnListener.start(packetInfo.getId());

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPacket, ivTuijian;
        TextView tvNum, tvTitle;
        RelativeLayout rlContent;
        public ViewHolder(View itemView) {
            super(itemView);
            ivPacket = itemView.findViewById(R.id.ivPacket);
            ivTuijian = itemView.findViewById(R.id.ivTuijian);
            tvNum = itemView.findViewById(R.id.tvNum);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            rlContent = itemView.findViewById(R.id.rlContent);
        }
    }

    public interface OnStartOnListener {
        void start(String id);
    }
}
