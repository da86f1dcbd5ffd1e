/*
 * Shows a list of FileModel folders, one row each with the folder name and a file count, and
 * passes row taps and long presses to optional listeners along with the row position and model.
 * The list can be replaced, added to or shrunk, and every such change redraws all rows through
 * notifyDataSetChanged.
 */
package com.valrotia.changevoices.ui.fragment.audio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.model.FileModel;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount gives 0 before setData runs; setData keeps the caller's list
     * object itself, so the adapter and the caller share one list.
     */
    private ArrayList<FileModel> list = new ArrayList<>();
    private Context context;
    /**
     * Both listeners are optional and raw-typed. A null click listener makes a tap do nothing; a
     * null long-click listener still lets the long press be consumed.
     */
    ItemClickListener itemClickListener;
    ItemLongClickListener itemLongClickListener;

    public interface OnShareFileCallBack {
        void share(String path);
    }

    public CustomAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * List.remove(Object) drops the first element that FileModel.equals matches; with no match the
     * list stays as it was, but all rows are still redrawn.
     */
    public void remove(FileModel model) {
        list.remove(model);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<FileModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(FileModel model) {
        list.add(model);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click lambdas below capture this bind-time position and model and report them
        // unchanged.
        FileModel model = list.get(position);
        holder.fileName.setText(model.folderName);
        // A negative fileCount leaves the count text blank; zero still shows a count.
        if (model.fileCount >= 0) {
            holder.fileNumber.setText(model.fileCount + " 条语音");
        } else {
            holder.fileNumber.setText("");
        }

        holder.layout.setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                itemLongClickListener.itemLongClick(position, model);
            }
            // The long press is consumed, so releasing it does not also open the folder.
            return true;
        });

        holder.layout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(position, model);
            }
        });
    }

    /**
     * Looks up the three row views once per holder, so binding only sets text and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView fileName;
        TextView fileNumber;
        View layout;

        public ViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.file_name);
            fileNumber = itemView.findViewById(R.id.file_number);
            layout = itemView.findViewById(R.id.layout);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
