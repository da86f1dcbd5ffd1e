/*
 * Lists recorded audio file names from folderPath, each with the file's modification time, plus
 * per-row controls: a play button driven by AiSound and a pop-out menu with delete, rename and two
 * share actions. Shared adapter state tracks one played row (checkPos with startPlay and isPlay)
 * and one open menu row (mMenuPosition with isMenuShown), and changes to it rebind the rows so
 * only those rows show the pause icon or the menu. Delete and rename edit recordList in place and
 * post RefreshMyRecordEven through EventBus, while finished playback posts PlayFinshEven. The
 * share actions store the chosen file path, ask for transient audio focus and open another app;
 * the inner focus listener then plays that file with a MediaPlayer while focus is transiently lost
 * and releases it when focus comes back.
 */
package com.valrotia.changevoices.ui.fragment.audio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.dialog.DialogClick;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.docker.PackageConstants;
import com.valrotia.changevoices.even.PlayFinshEven;
import com.valrotia.changevoices.even.RefreshMyRecordEven;
import com.valrotia.changevoices.utils.AppUtils;
import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.ProjectUtils;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.ToastUtil;

import io.microshow.aisound.AiSound;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    /**
     * Holds bare file names; each full path is folderPath plus the name.
     */
    ArrayList<String> recordList = new ArrayList<>();
    public ItemClickListener itemClickListener;
    /**
     * Row whose play button was pressed last, drawn with the pause image; -1 means no row. Reset
     * by refreshData and by a successful delete.
     */
    int checkPos = -1;
    Context context;
    /**
     * startPlay records that playback was started for checkPos, and isPlay whether it is running
     * rather than paused. Together they decide whether a play tap starts, pauses or resumes.
     */
    private boolean startPlay = false;
    private boolean isPlay = false;
    private AiSound.PlayFinshListener playFinshListener;
    EmptyListener emptyListener;
    /**
     * Row whose menu is open, or -1. isMenuShown tracks whether that row's menu is visible at the
     * moment, so repeated taps on the same row can toggle it.
     */
    int mMenuPosition = -1;
    private boolean isMenuShown = false;
    /**
     * Names are appended directly with no separator, so this prefix must end with one, for example
     * "/rec/" + "a.mp3".
     */
    public String folderPath = FileUtils.BASE_SAVE_PATH;
    /**
     * File the focus listener plays during a transient focus loss; an empty string means nothing
     * is waiting.
     */
    private String path;
    /**
     * Created only by the focus listener and set back to null once released; null means no player
     * exists.
     */
    private MediaPlayer mediaPlayer;
    private RecordAdapter.MyOnAudioFocusChangeListener myOnAudioFocusChangeListener;
    private AudioManager manager;
    private OnShareFileCallBack onShareFileCallBack;

    public interface OnShareFileCallBack {
        void share(String path);
    }

    public RecordAdapter(Context context) {
        this.context = context;
        myOnAudioFocusChangeListener = new MyOnAudioFocusChangeListener();
    }

    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnShareFileCallBack(OnShareFileCallBack onShareFileCallBack) {
        this.onShareFileCallBack = onShareFileCallBack;
    }

    public void setData(ArrayList<String> list) {
        this.recordList = list;
        notifyDataSetChanged();
    }

    /**
     * Only clears the played row, so every row returns to the play icon; startPlay and isPlay keep
     * their values.
     */
    public void refreshData() {
        checkPos = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordAdapter.ViewHolder holder, int position) {

        holder.tvFileName.setText(recordList.get(position));
        // File.lastModified returns 0 for a file that does not exist, so such a name still gets a
        // time formatted from 0.
        long lastDate = new File(folderPath + recordList.get(position)).lastModified();
        holder.tvFileTime.setText(ProjectUtils.transferLongToDate(lastDate));

        if (checkPos != position) {
            holder.ivPlay.setImageResource(R.mipmap.ic_mine_bofang);
        } else {
            Glide.with(context).load(R.mipmap.ic_mine_zanting).into(holder.ivPlay);
        }

        // The tap listener is attached only if itemClickListener was set at bind time; a listener
        // set later takes effect when the rows are rebound.
        if (itemClickListener != null) {
            holder.layout.setOnClickListener(v -> {
                itemClickListener.itemClick(position, recordList.get(position));
            });
        }

        if (mMenuPosition == position) {
            holder.llMenu.setVisibility(View.VISIBLE);
        } else {
            holder.llMenu.setVisibility(View.GONE);
        }

        // Example: row 0's menu is open and row 2's menu button is tapped, so mMenuPosition
        // becomes 2, isMenuShown becomes true and the rebind shows only row 2's menu. Tapping row
        // 2 again hides that menu directly, with no rebind, and leaves mMenuPosition at 2.
        holder.ivMenu.setOnClickListener(v -> {
            if (mMenuPosition == position) {
                if (isMenuShown) {
                    holder.llMenu.setVisibility(View.GONE);
                    isMenuShown = false;
                } else {
                    holder.llMenu.setVisibility(View.VISIBLE);
                    isMenuShown = true;
                }
            } else {
                mMenuPosition = position;
                // Opening a menu on another row stops the focus-loss MediaPlayer if it is playing.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                isMenuShown = true;
                notifyDataSetChanged();
            }
        });

        holder.ivDel.setOnClickListener(v -> {
            // The second listener is the no-answer, which does nothing.
            DialogHelper.showYesNoDialog(context, "确定删除吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list changes only after the file itself is deleted; on failure
                    // everything stays and only a toast is shown.
                    if (FileUtils.deleteDirOrFile(folderPath + recordList.get(position))) {
                        recordList.remove(position);
                        // Removing an entry shifts later positions, so the stored row indexes are
                        // cleared instead of being left to point at the wrong rows.
                        checkPos = -1;
                        mMenuPosition = -1;
                        if (emptyListener != null && recordList.isEmpty()) {
                            emptyListener.empty();
                        }
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new RefreshMyRecordEven());
                        ToastUtil.showAppToast(context, "删除成功");
                    } else {
                        ToastUtil.showAppToast(context, "删除失败");
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        });
        holder.ivEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the full path and the current file name; this adapter only sees
                // the result through ok().
                DialogHelper.showReNameDialog(context, folderPath + recordList.get(position), FileUtils.getFileName(folderPath + recordList.get(position)), new DialogClick() {
                    @Override
                    public void ok(Dialog dialog, String newName) {
                        // The name the dialog returns replaces the list entry as given, and only
                        // this row is redrawn.
                        recordList.set(position, newName);
                        notifyItemChanged(position);
                        EventBus.getDefault().post(new RefreshMyRecordEven());
                    }
                });
            }
        });

        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new finish listener; it is handed to AiSound only when
                // playback is started, not on pause or resume.
                playFinshListener = null;
                playFinshListener = new AiSound.PlayFinshListener() {
                    @Override
                    public void finsh() {
                        EventBus.getDefault().post(new PlayFinshEven());
                    }
                };

                // Example: row 1 is playing (checkPos 1) and row 3 is tapped, so the first branch
                // starts row 3 from offset 0. Tapping row 3 again reaches the last branch and
                // pauses it, and a third tap resumes it.
                if (checkPos != position) {
                    AiSound.setPlayFinshListener(playFinshListener);
                    startPlay = true;
                    isPlay = true;
                    AiSound.playSoundAsync(folderPath + recordList.get(position), 0);
                    notifyDataSetChanged();
                } else if (!startPlay) {
                    AiSound.setPlayFinshListener(playFinshListener);
                    startPlay = true;
                    isPlay = true;
                    AiSound.playSoundAsync(folderPath + recordList.get(position), 0);
                    notifyDataSetChanged();
                } else {
                    // Pause and resume swap the icon on this holder directly, without a rebind.
                    if (isPlay) {
                        AiSound.pauseSound();
                        isPlay = false;
                        holder.ivPlay.setImageResource(R.mipmap.ic_mine_bofang);
                    } else {
                        AiSound.resumeSound();
                        isPlay = true;
                        Glide.with(context).load(R.mipmap.ic_mine_zanting).into(holder.ivPlay);
                    }
                }
                // Set after the branch test, so the test compares against the row that was tapped
                // before.
                checkPos = position;
            }
        });


        holder.ivShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the stored "is_tips" flag is true, the share steps run at once; otherwise
                // (the default is false) ShareAudioDialog opens first and its first listener runs
                // the same steps.
                if (SPUtils.getInstance().getBoolean("is_tips", false)) {
                    path = folderPath + recordList.get(position);
                    manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Transient focus is requested with this adapter's listener, so it is told
                    // when the opened app takes focus and when focus returns.
                    manager.requestAudioFocus(myOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    AppUtils.openApp(context, PackageConstants.WEI_XIN);
                } else {
                    DialogHelper.ShareAudioDialog(context, 1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            path = folderPath + recordList.get(position);
                            manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            manager.requestAudioFocus(myOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                            AppUtils.openApp(context, PackageConstants.WEI_XIN);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });

        // Same flow as the button above, with dialog type 2 and the other package constant.
        holder.ivShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getInstance().getBoolean("is_tips", false)) {
                    path = folderPath + recordList.get(position);
                    manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    manager.requestAudioFocus(myOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    AppUtils.openApp(context, PackageConstants.QQ);
                } else {
                    DialogHelper.ShareAudioDialog(context, 2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            path = folderPath + recordList.get(position);
                            manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            manager.requestAudioFocus(myOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                            AppUtils.openApp(context, PackageConstants.QQ);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });

    }

    /**
     * 音频焦点回调
     */
    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A new player is made only when none exists and a path is waiting, so repeated focus
            // losses do not stack players.
            if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) {
                Log.e("zzzz", "focusChange ==  " + focusChange);
                if (mediaPlayer == null && !TextUtils.isEmpty(path)) {
                    mediaPlayer = new MediaPlayer();
                    // AudioAttributes needs API 21 or newer; older devices set the stream type
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
                        mediaPlayer.setAudioAttributes(audioAttributes);
                    } else {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Preparation runs in the background, and playback begins in onPrepared rather
                    // than here.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener((new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer player) {
                            Log.e("zzzz", "onPrepared ==  ");
                            player.start();
                        }
                    }));
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            Log.e("zzzz", "onCompletion ==  ");
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            // The released player is dropped, so the menu no longer asks it and
                            // the next share makes a new one.
                            path = "";
                            RecordAdapter.this.mediaPlayer = null;
                        }
                    });
                }

            } else if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {
                // On regaining focus the player is released without a stop call, and path is
                // cleared so a later focus loss has nothing to play.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    path = "";
                    mediaPlayer = null;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per stored name, matching the indexes used by every handler above.
        return recordList.size();
    }

    /**
     * Caches the row views from my_record_item once per holder for reuse when rows are bound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvFileName, tvFileTime;
        ImageView ivPlay, ivShare, ivShareWx, ivShareQQ, ivEdt, ivDel, ivMenu;
        View layout;
        LinearLayout llMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            tvFileTime = itemView.findViewById(R.id.tvFileTime);
            ivPlay = itemView.findViewById(R.id.ivPlay);
            ivEdt = itemView.findViewById(R.id.ivEdt);
            ivDel = itemView.findViewById(R.id.ivDel);
            ivShareWx = itemView.findViewById(R.id.ivShareWx);
            ivShareQQ = itemView.findViewById(R.id.ivShareQQ);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            llMenu = itemView.findViewById(R.id.llMenu);
        }
    }
}
