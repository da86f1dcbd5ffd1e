/*
 * Shows a list of AppInfo rows, each with an icon, a name and one action label. The list comes
 * from setList, and each bind reads mAppList by position. A boolean fixed at construction sets the
 * mode for every row. In change mode the label uses the change string and a tap passes only the
 * row's icon drawable to the logo listener. Otherwise the label uses the add string and a tap
 * passes the whole AppInfo to the add listener. Callers set the list and the listener for the
 * chosen mode before rows are tapped.
 */
package com.valrotia.changevoices.docker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.docker.AppInfo;

import java.util.List;

public class AddAppListAdapter extends RecyclerView.Adapter<AddAppListAdapter.ViewHolder> {
    private Context context;
    private List<AppInfo> mAppList;
    /**
     * Stays false with the one-argument constructor, so that constructor always gives add mode.
     */
    private boolean isChangeLogo;
    private OnAddAppClickListener onAddAppClickListener;
    private OnChangeLogoClickListener onChangeLogoClickListener;

    public AddAppListAdapter(Context context) {
        this.context = context;
    }

    public AddAppListAdapter(Context context, boolean isChangeLogo) {
        this.context = context;
        this.isChangeLogo = isChangeLogo;
    }

    /**
     * The caller's list reference is kept and notifyDataSetChanged rebinds every row; later edits
     * to that list appear only after another notify.
     */
    public void setList(List<AppInfo> appInfoList) {
        mAppList = appInfoList;
        notifyDataSetChanged();
    }

    public void setOnAddAppClickListener(OnAddAppClickListener listener) {
        onAddAppClickListener = listener;
    }

    public void setOnChangeLogoClickListener(OnChangeLogoClickListener listener) {
        onChangeLogoClickListener = listener;
    }

    @Override
    public AddAppListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_app, parent, false);
        return new AddAppListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddAppListAdapter.ViewHolder holder, int position) {
        AppInfo appInfo = mAppList.get(position);
        holder.imgAppIcon.setImageDrawable(appInfo.icon);
        holder.tvAppName.setText(appInfo.name);
        // The label and the click target below both test isChangeLogo, so what the row says always
        // matches what a tap does.
        if (isChangeLogo) {
            holder.tvAdd.setText(context.getString(R.string.change));
        } else
            holder.tvAdd.setText(context.getString(R.string.add));
        // A new listener is set on every bind and captures this row's appInfo, so a recycled
        // holder acts on its current item, not the one it showed before.
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChangeLogo) {
                    onChangeLogoClickListener.onChangeLogoClickListener(appInfo.icon);
                } else {
                    onAddAppClickListener.onAddAppClick(appInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAppList.size();
    }

    /**
     * Looks up its three views once when created, so each bind only fills in their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppIcon;
        TextView tvAppName;
        TextView tvAdd;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAppIcon = (ImageView) itemView.findViewById(R.id.img_app_icon);
            tvAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
        }
    }

    public interface OnAddAppClickListener {
        void onAddAppClick(AppInfo appInfo);
    }

    public interface OnChangeLogoClickListener {
        void onChangeLogoClickListener(Drawable drawable);
    }
}
