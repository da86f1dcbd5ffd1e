/*
 * Holds the editable list of DcokerAppData shown in the item_va_list layout. replace, add, remove
 * and refresh each edit or search mAppList and then tell RecyclerView to redraw. Icons are loaded
 * at bind time from a stored path. A voice badge shows when an entry's voice position is above
 * zero. Taps and long taps go to two listeners, and the long tap also passes the row position.
 * getList returns the live list, so edits made through it skip the notify calls.
 */
package com.valrotia.changevoices.docker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.docker.DcokerAppData;

import java.util.ArrayList;
import java.util.List;

public class VaListAdapter extends RecyclerView.Adapter<VaListAdapter.ViewHolder> {
    private Context context;
    private List<DcokerAppData> mAppList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public VaListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<DcokerAppData> apps) {
        mAppList = apps;
        notifyDataSetChanged();
    }
    /**
     * Returns the same list object the adapter draws from, not a copy.
     */
    public List<DcokerAppData> getList(){
        return mAppList;
    }

    public void replace(int pos, DcokerAppData appData) {
        mAppList.set(pos, appData);
        notifyDataSetChanged();
    }

    /**
     * Inserts one slot before the current last entry, so that entry stays at the end; with three
     * items the new one goes to index 2 and the old item there moves to 3.
     */
    public void add(DcokerAppData appData) {
        int addTileIndex = mAppList.size() -1;
        mAppList.add(addTileIndex,appData);
        notifyDataSetChanged();
    }

    /**
     * List.remove matches with equals and removes only the first match; if nothing matches, the
     * list is unchanged but every row is still rebound.
     */
    public void remove(DcokerAppData appData) {
        mAppList.remove(appData);
        notifyDataSetChanged();
    }

    /**
     * Repaints only the row of an entry already in the list, found with equals; a missing entry
     * gives -1 and nothing is notified.
     */
    public void refresh(DcokerAppData appData) {
        int pos = mAppList.indexOf(appData);
        if (pos >= 0){
            notifyItemChanged(pos);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_va_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DcokerAppData dcokerAppData = mAppList.get(position);
        // An icon is loaded from its path only when the entry is not the one named by the literal,
        // has no icon yet and has a non-empty path; setIcon stores it on the entry, so later binds
        // reuse it.
        if (!"添加应用".equals(dcokerAppData.getName())&& dcokerAppData.getIcon() == null
        && !TextUtils.isEmpty(dcokerAppData.getIconPath())){
            dcokerAppData.setIcon(context, dcokerAppData.getIconPath());
        }
        holder.imgVaIcon.setImageDrawable(dcokerAppData.getIcon());
        holder.tvVaName.setText(dcokerAppData.getName());
        // A voice position of zero or below hides the badge, and GONE also frees its layout space.
        if (dcokerAppData.getVoicePos() > 0) {
            holder.imgVoiceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imgVoiceIcon.setVisibility(View.GONE);
        }
        holder.llVa.setBackgroundResource(R.drawable.selector_nor_fff_pre_01c9ae);
        holder.llVa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(dcokerAppData);
            }
        });
        holder.llVa.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Passes the position captured at bind time; the list edits above all call
                // notifyDataSetChanged, which rebinds rows with fresh positions. Returning true
                // consumes the long press, so the click listener does not also fire.
                onItemLongClickListener.onItemLongClick(dcokerAppData, position);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAppList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgVaIcon;
        TextView tvVaName;
        LinearLayout llVa;
        ImageView imgVoiceIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            imgVaIcon = (ImageView) itemView.findViewById(R.id.img_va_icon);
            imgVoiceIcon = (ImageView) itemView.findViewById(R.id.img_voice_icon);
            tvVaName = (TextView) itemView.findViewById(R.id.tv_va_name);
            llVa = (LinearLayout) itemView.findViewById(R.id.ll_va);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DcokerAppData dcokerAppData);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(DcokerAppData dcokerAppData, int pos);
    }
}
