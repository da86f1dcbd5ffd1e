/*
 * Shows HotAppBean entries in the item_va_list layout, each with an icon, a name and a clickable
 * container that hands the bean to a single item listener. The list starts as an empty ArrayList,
 * so the adapter reports zero rows until setList swaps in the caller's list and rebinds
 * everything.
 */
package com.valrotia.changevoices.docker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.HotAppBean;

import java.util.ArrayList;
import java.util.List;

public class HotAppAdapter extends RecyclerView.Adapter<HotAppAdapter.ViewHolder> {
    private Context context;
    /**
     * Starting with an empty list lets getItemCount return 0 before setList is first called.
     */
    private List<HotAppBean> mAppList = new ArrayList<>();
    private HotAppAdapter.OnItemClickListener onItemClickListener;

    public HotAppAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<HotAppBean> hotApps) {
        mAppList = hotApps;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(HotAppAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public HotAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_va_list, parent, false);
        return new HotAppAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotAppAdapter.ViewHolder holder, int position) {
        HotAppBean hotAppBean = mAppList.get(position);
        holder.imgVaIcon.setImageDrawable(hotAppBean.getIcon());
        holder.tvVaName.setText(hotAppBean.getAppName());
        // The background is set again on every bind, so every recycled row shows the same
        // selector.
        holder.llVa.setBackgroundResource(R.drawable.selector_nor_fff_pre_01c9ae);
        // The handler captures the bean bound right now; rebinding a recycled holder replaces it
        // with the new row's bean.
        holder.llVa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(hotAppBean);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mAppList.size();
    }

    /**
     * Looks up its views once at creation, so binds only set icon, name, background and click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgVaIcon;
        TextView tvVaName;
        LinearLayout llVa;

        public ViewHolder(View itemView) {
            super(itemView);
            imgVaIcon = (ImageView) itemView.findViewById(R.id.img_va_icon);
            tvVaName = (TextView) itemView.findViewById(R.id.tv_va_name);
            llVa = (LinearLayout) itemView.findViewById(R.id.ll_va);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(HotAppBean hotAppBean);
    }
}
