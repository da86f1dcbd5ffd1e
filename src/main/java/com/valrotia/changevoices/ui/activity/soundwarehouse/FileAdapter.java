/*
 * RecyclerView adapter that shows AllVoiceFileInfo entries, each with its name, formatted time and
 * size in KB. It hands the tapped entry to an OnChooseFileOnListener. The caller supplies the list
 * with setData and the listener with setOnChooseFileOnListener.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.AllVoiceFileInfo;
import com.valrotia.changevoices.utils.DateUtils;
import com.valrotia.changevoices.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 before setData is called.
     */
    private List<AllVoiceFileInfo> list = new ArrayList<>();
    private Context context;
    private OnChooseFileOnListener onChooseFileOnListener;

    public FileAdapter(Context context) {
        this.context = context;
    }

    public void setOnChooseFileOnListener(OnChooseFileOnListener onChooseFileOnListener) {
        this.onChooseFileOnListener = onChooseFileOnListener;
    }

    public void setData(List<AllVoiceFileInfo> list) {
        // Keeps the caller's list reference and redraws every row.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_all_voice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllVoiceFileInfo allVoiceFileInfo = list.get(position);
        holder.tvFileName.setText(allVoiceFileInfo.getFileName());
        // Integer division by 1000: for example, 2,500 bytes shows as 2KB, and anything under 1000
        // bytes shows as 0KB.
        long kb = allVoiceFileInfo.getFileSize() / 1000;
        // The row's second line is the formatted fileTime, three spaces, then the KB figure.
        holder.tvFileParam.setText(DateUtils.getDateToString(allVoiceFileInfo.getFileTime()) + "   " + kb + "KB");
        // A new listener is set on each bind and captures the entry for this position, so a
        // recycled row reports its current item.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is forwarded only when TimeUtils.isClickAllowed returns true.
                // setOnChooseFileOnListener must be called before items are tapped.
                if(TimeUtils.isClickAllowed()){
                    onChooseFileOnListener.choose(allVoiceFileInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three row views once per holder, so binding only sets text and the click
     * listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFileName;
        TextView tvFileParam;
        LinearLayout llContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            tvFileParam = itemView.findViewById(R.id.tv_file_param);
            llContent = itemView.findViewById(R.id.llContent);
        }
    }

    /**
     * Receives the entry whose row was tapped.
     */
    public interface OnChooseFileOnListener {
        void choose(AllVoiceFileInfo allVoiceFileInfo);
    }
}
