/*
 * Binds a list of audio clips to RecyclerView rows and runs one shared MediaPlayer for playing,
 * sharing and collecting them. onBindViewHolder draws each row, and the row whose position equals
 * checkPos prepares and plays its file, so selecting a clip means changing checkPos and rebinding.
 * Collect and share taps look for a file named title_id in FileUtils.BASE_DOWN_PATH; if it is
 * missing, downLoadAudio saves it there and the listener's completed callback runs the same
 * collect or share step. Sharing stores the local file in path, requests transient audio focus and
 * opens another app, and MyOnAudioFocusChangeListener then plays or releases that file. All rows
 * and callbacks share the fields checkPos, mMenuPosition, isMenuShown, suffix, path and
 * mediaPlayer.
 */
package com.valrotia.changevoices.ui.activity.packetdetails.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.AudioListInfo;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.docker.PackageConstants;
import com.valrotia.changevoices.ui.activity.report.ReportActivity;
import com.valrotia.changevoices.ui.fragment.audio.adapter.ItemClickListener;
import com.valrotia.changevoices.utils.AppUtils;
import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.ImageLoadUtils;
import com.valrotia.changevoices.utils.SPUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {
    private Context context;
    private List<AudioListInfo.AudioInfo> audioList = new ArrayList<>();
    /**
     * Position of the row that plays; -1 means none. Playback starts during that row's bind, not
     * in the click handler.
     */
    private int checkPos = -1;
    /**
     * Position of the row whose menu is open; -1 means none, so every menu is hidden on bind.
     */
    private int mMenuPosition = -1;
    /**
     * Open state of the menu at mMenuPosition, toggled in place by repeat taps on that row's menu
     * button.
     */
    private boolean isMenuShown = false;
    private MyOnAudioFocusChangeListener myOnAudioFocusChangeListener;
    /**
     * One player shared by every row. It is replaced by the focus listener, set to null by
     * activityDestroy, by the end of a shared clip and by focus regain, and recreated on the next
     * bind.
     */
    private MediaPlayer mediaPlayer;
    ItemClickListener itemClickListener;
    /**
     * Extension of the last clip that was collected or shared. shareWX and shareQQ read it to
     * rebuild path, so it must be set in the same tap before they run.
     */
    private String suffix = "";
    //文件路径
    private String path;
    //音频管理者
    private AudioManager manager;
    /**
     * Must be set before any collect tap, because collectionAudio calls it without a null check.
     */
    private OnCollectionCallBack onCollectionCallBack;

    public void setOnCollectionCallBack(OnCollectionCallBack onCollectionCallBack) {
        this.onCollectionCallBack = onCollectionCallBack;
    }

    /**
     * A single focus listener instance is made here, so every requestAudioFocus call in shareWX
     * and shareQQ passes the same object.
     */
    public AudioAdapter(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        myOnAudioFocusChangeListener = new MyOnAudioFocusChangeListener();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and redraws every row. A null list
     * would make getItemCount throw.
     */
    public void setData(List<AudioListInfo.AudioInfo> audioList) {
        this.audioList = audioList;
        notifyDataSetChanged();
    }

    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e("zzzz", "focusChange ==  " + focusChange);
            // -2 is AUDIOFOCUS_LOSS_TRANSIENT. It arrives after shareWX or shareQQ requested
            // transient focus and the opened app took it, as when its record key is held. The file
            // at path is then played so it can be picked up, so path must already hold the
            // downloaded file. The new player replaces (and releases) the adapter's shared field,
            // so list playback afterwards uses this instance, or a new one once the clip ends.
            if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) {
                Log.e("zzzz", "按住录音键    开始播放分享的音频文件");
                Log.e("zzzz", "sharePath == " + path);
                if (!TextUtils.isEmpty(path)) {
                    // 开始播放
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build();
                        mediaPlayer.setAudioAttributes(audioAttributes);
                    } else {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }

                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(path);
                    } catch (IOException e) {
                        Log.e("zzzz", "IOException == " + e.getMessage());
                        e.printStackTrace();
                    }
                    // prepareAsync returns at once; the prepared listener set below starts
                    // playback later.
                    mediaPlayer.prepareAsync();
                    // 设置播放准备的监听
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Log.e("zzzz", "onPrepared ==  ");
                            mp.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.e("zzzz", "onCompletion ==  ");
                            mp.stop();
                            mp.release();
                            // Only clear the field when it still points to this player. A later
                            // focus loss may already have stored a newer player, and that one must
                            // not be dropped.
                            if (mediaPlayer == mp) {
                                mediaPlayer = null;
                            }
                        }
                    });
                } else {
                    Log.e("Koi", "path ==  " + "null");
                }
            } else if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {
                // Focus coming back ends the shared playback. path is cleared only when a player
                // exists, and mediaPlayer stays null until the next bind or play tap recreates it.
                Log.e("Koi", "松开录音键    暂停播放分享的音频文件  释放资源");
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    path = "";
                    mediaPlayer = null;
                }
            }
        }
    }

    //刷新
    public void refreshData() {
        notifyDataSetChanged();
    }

    //释放播放器
    public void activityDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position and audioInfo are captured by every listener below and stay fixed until this
        // holder is bound again. That is why most state changes end in notifyDataSetChanged.
        AudioListInfo.AudioInfo audioInfo = audioList.get(position);
        if (itemClickListener != null) {
            // The row click is attached only if a listener was set before this bind.
            holder.layout.setOnClickListener(v -> itemClickListener.itemClick(position, audioInfo));
        }
        ImageLoadUtils.loadGifImage(context, R.drawable.ic_voicegif, holder.ivPlayGif);


        holder.tvFileName.setText(audioInfo.getTitle());

        // "1" means collected. The flag is compared as a string, so a null value would throw here.
        if (audioInfo.getIs_collect().equals("1")) {
            holder.ivShouC.setImageResource(R.mipmap.ic_shoucang);
        } else {
            holder.ivShouC.setImageResource(R.mipmap.ic_shoucang_nor);

        }

        // Durations are shown as seconds, padded to two digits below ten. For example, 7 becomes
        // "00:07" and 45 becomes "00:45".
        if (audioInfo.getDuration() < 10) {
            holder.tvFileTime.setText("00:0" + audioInfo.getDuration());
        } else {
            holder.tvFileTime.setText("00:" + audioInfo.getDuration());

        }
        // Evaluated left to right, so the int sum comes before the string: position 0 shows "1".
        holder.tvPos.setText(position + 1 + "");
        //初始化这个音频播放器
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Every rebind of the selected row, whatever caused it, stops the player and plays this
        // row's file again from the start.
        if (checkPos == position) {
            holder.ivPlay.setImageResource(R.mipmap.ic_mine_zanting);
            holder.ivPlayGif.setVisibility(View.VISIBLE);
            holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_65D4FC));
            //如果正在播放就停止
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to the idle state from any state, which setDataSource
            // requires.
            mediaPlayer.reset();
            String file = audioInfo.getFile();
            try {
                mediaPlayer.setDataSource(file);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            holder.ivPlayGif.setVisibility(View.GONE);
            holder.ivPlay.setImageResource(R.mipmap.ic_mine_bofang);
            holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_333333));

        }
        //播放准备监听器
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        //播放完成监听器
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the selection and rebinds so the finished row returns to its play icon
                // and normal colour.
                checkPos = -1;
                notifyDataSetChanged();
            }
        });

        // Only the row at mMenuPosition shows its menu after a rebind.
        if (mMenuPosition == position) {
            holder.llMenu.setVisibility(View.VISIBLE);
        } else {
            holder.llMenu.setVisibility(View.GONE);
        }

        //音频菜单按钮监听事件
        holder.ivMenu.setOnClickListener(v -> {
            // Only one menu is open at a time, tracked by mMenuPosition. A second tap on the same
            // row toggles just this holder without rebinding, and isMenuShown records whether it is
            // open.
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

                // Playback is stopped, not paused. A stopped player is reset before reuse on the
                // next selected bind.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                checkPos = -1;
                isMenuShown = true;

                notifyDataSetChanged();
            }

        });
        //举报按钮监听事件
        holder.ivJuBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ReportActivity without passing which clip was tapped.
                context.startActivity(new Intent(context, ReportActivity.class));

            }
        });
        //收藏按钮监听事件
        holder.ivShouC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and icon flip at once, before any download, so the callback receives
                // the item with its new state.
                if (audioInfo.getIs_collect().equals("1")) {//已收藏
                    holder.ivShouC.setImageResource(R.mipmap.ic_shoucang_nor);
                    audioInfo.setIs_collect("0");
                } else {//未收藏
                    holder.ivShouC.setImageResource(R.mipmap.ic_shoucang);
                    audioInfo.setIs_collect("1");
                }
                //后缀取文件地址的最后4个字符，例如：.aac
                suffix = audioInfo.getFile().substring(audioInfo.getFile().length() - 4, audioInfo.getFile().length());
                List<String> fileNames = FileUtils.getFileNames(FileUtils.BASE_DOWN_PATH);
                // The check looks for the name title + "_" + id with no suffix. For example, title
                // "Hi" and id 7 give "Hi_7".
                boolean downloaded = fileNames.contains(audioInfo.getTitle() + "_" + audioInfo.getId());
                if (downloaded) {
                    //已下载则直接收藏，否则先下载再收藏
                    collectionAudio(audioInfo);
                } else {
                    // path gets the full save target, for example BASE_DOWN_PATH + "Hi_7.aac", and
                    // the same string is passed as the download destination.
                    path = FileUtils.BASE_DOWN_PATH + audioInfo.getTitle() + "_" + audioInfo.getId() + suffix;
                    downLoadAudio(holder, position, audioInfo.getFile(), path, "Collection", audioInfo);
                }


            }
        });
        //播放按钮监听事件
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击的音频不是当前选中的音频
                if (position != -1 && checkPos != position) {
                    checkPos = position;
                    notifyDataSetChanged();
                    return;
                }
                // After activityDestroy, a focus regain or the shared clip's end the player is
                // null, and the rebind recreates it.
                if (mediaPlayer == null) {
                    notifyDataSetChanged();
                    return;
                }
                // Pause and resume update only this holder, with no rebind, so the clip keeps its
                // place.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    holder.ivPlay.setImageResource(R.mipmap.ic_mine_bofang);
                    holder.ivPlayGif.setVisibility(View.GONE);
                    holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_333333));

                } else {
                    mediaPlayer.start();
                    holder.ivPlay.setImageResource(R.mipmap.ic_mine_zanting);
                    holder.ivPlayGif.setVisibility(View.VISIBLE);
                    holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_65D4FC));

                }
            }
        });


        //分享到微信按钮监听事件
        holder.ivShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the stored boolean "is_tips" is true, the dialog is skipped. Otherwise
                // ShareAudioDialog is shown with 1, its first listener runs the same
                // download-or-share step, and its second does nothing.
                if (SPUtils.getInstance().getBoolean("is_tips", false)) {
                    // The last four characters of the URL become suffix; a URL shorter than four
                    // characters throws here.
                    suffix = audioInfo.getFile().substring(audioInfo.getFile().length() - 4, audioInfo.getFile().length());
                    Log.e("zzzz", "suffix == " + suffix);
                    List<String> fileNames = FileUtils.getFileNames(FileUtils.BASE_DOWN_PATH);

                    boolean downloaded = fileNames.contains(audioInfo.getTitle() + "_" + audioInfo.getId());
                    //已下载则直接分享，否则先下载再分享
                    if (downloaded) {
                        shareWX(holder, position);
                    } else {
                        // Stored before the download so the focus listener can play this file
                        // after shareWX runs.
                        path = FileUtils.BASE_DOWN_PATH + audioInfo.getTitle() + "_" + audioInfo.getId() + suffix;
                        downLoadAudio(holder, position, audioInfo.getFile(), path, "ShareWechat", audioInfo);
                    }
                } else {
                    DialogHelper.ShareAudioDialog(context,1,  new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            suffix = audioInfo.getFile().substring(audioInfo.getFile().length() - 4, audioInfo.getFile().length());
                            Log.e("zzzz", "suffix == " + suffix);
                            List<String> fileNames = FileUtils.getFileNames(FileUtils.BASE_DOWN_PATH);

                            boolean downloaded = fileNames.contains(audioInfo.getTitle() + "_" + audioInfo.getId());
                            if (downloaded) {
                                shareWX(holder, position);
                            } else {
                                path = FileUtils.BASE_DOWN_PATH + audioInfo.getTitle() + "_" + audioInfo.getId() + suffix;
                                downLoadAudio(holder, position, audioInfo.getFile(), path, "ShareWechat", audioInfo);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        });


        //分享到QQ按钮监听事件
        holder.ivShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the share button above, with 2 passed to the dialog and shareQQ as
                // the final step.
                if (SPUtils.getInstance().getBoolean("is_tips", false)) {
                    suffix = audioInfo.getFile().substring(audioInfo.getFile().length() - 4, audioInfo.getFile().length());
                    Log.e("zzzz", "suffix == " + suffix);
                    List<String> fileNames = FileUtils.getFileNames(FileUtils.BASE_DOWN_PATH);
                    boolean downloaded = fileNames.contains(audioInfo.getTitle() + "_" + audioInfo.getId());
                    if (downloaded) {
                        shareQQ(holder, position);
                    } else {
                        // The type string "ShareQQ" must match the case in completed, or nothing
                        // follows the download.
                        path = FileUtils.BASE_DOWN_PATH + audioInfo.getTitle() + "_" + audioInfo.getId() + suffix;
                        downLoadAudio(holder, position, audioInfo.getFile(), path, "ShareQQ", audioInfo);
                    }
                } else {
                    DialogHelper.ShareAudioDialog(context,2,  new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            suffix = audioInfo.getFile().substring(audioInfo.getFile().length() - 4, audioInfo.getFile().length());
                            Log.e("zzzz", "suffix == " + suffix);
                            List<String> fileNames = FileUtils.getFileNames(FileUtils.BASE_DOWN_PATH);

                            boolean downloaded = fileNames.contains(audioInfo.getTitle() + "_" + audioInfo.getId());
                            if (downloaded) {
                                shareQQ(holder, position);
                            } else {
                                path = FileUtils.BASE_DOWN_PATH + audioInfo.getTitle() + "_" + audioInfo.getId() + suffix;
                                downLoadAudio(holder, position, audioInfo.getFile(), path, "ShareQQ", audioInfo);
                            }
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
     * Stops any playback and resets only this holder's icons; checkPos is left as it is. path is
     * rebuilt from the row's item and the current suffix. Focus is requested before the other app
     * opens, so when that app takes focus the listener plays the file at path.
     */
    private void shareQQ(ViewHolder holder, int position) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            holder.ivPlay.setImageResource(R.mipmap.ic_mine_bofang);
            holder.ivPlayGif.setVisibility(View.GONE);
            holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        path = FileUtils.BASE_DOWN_PATH + audioList.get(position).getTitle() + "_" + audioList.get(position).getId() + suffix;
        // The AudioManager is fetched on each share and kept in manager.
        manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //注册音频焦点监听器
        manager.requestAudioFocus(myOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        AppUtils.openApp(context, PackageConstants.QQ);
    }

    /**
     * Same steps as shareQQ, but it opens the app named by PackageConstants.WEI_XIN.
     */
    private void shareWX(ViewHolder holder, int position) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            holder.ivPlay.setImageResource(R.mipmap.ic_mine_bofang);
            holder.ivPlayGif.setVisibility(View.GONE);
            holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        path = FileUtils.BASE_DOWN_PATH + audioList.get(position).getTitle() + "_" + audioList.get(position).getId() + suffix;

        manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //注册音频焦点监听器
        manager.requestAudioFocus(myOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        //开启微信
        AppUtils.openApp(context, PackageConstants.WEI_XIN);
    }

    //收藏
    private void collectionAudio(AudioListInfo.AudioInfo audioInfo) {
        // Hands the item to the host. It is reached straight from a collect tap, or from completed
        // once the file has downloaded.
        onCollectionCallBack.collection(audioInfo);

    }

    /**
     * Receives the item with is_collect already flipped by the tap, so "1" means it was just
     * collected and "0" means it was just removed.
     */
    public interface OnCollectionCallBack {
        void collection(AudioListInfo.AudioInfo audioInfo);
    }


    @Override
    public int getItemCount() {
        // Row count follows the list set by setData; an empty list shows no rows.
        return audioList.size();
    }

    //下载音频   type类型为   ShareWechat/ShareQQ/Collection
    private void downLoadAudio(final ViewHolder holder, final int position, final String url, final String path, final String type, final AudioListInfo.AudioInfo audioInfo) {
        // The listener carries the row's holder, position, type and item, so completed can finish
        // the action that started the download.
        FileDownloadListener downloadListener = createLis(holder, position, type, audioInfo);
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(downloadListener).start();
    }

    /**
     * Builds the download listener. Only completed acts; the other callbacks do nothing beyond any
     * default behaviour they call.
     */
    private FileDownloadListener createLis(ViewHolder holder, int position, final String type, final AudioListInfo.AudioInfo audioInfo) {
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                DecimalFormat df = new DecimalFormat("###");
                // Percent of bytes received, truncated to an int. For example, 512 of 2048 bytes
                // gives 0.25 * 100 = 25.
                int percent = (int) (((float) soFarBytes / (float) totalBytes) * 100);
                Integer.parseInt(df.format(percent));
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // type chooses the follow-up: "ShareWechat" calls shareWX, "ShareQQ" calls shareQQ
                // and "Collection" calls collectionAudio. Any other string does nothing.
                switch (type) {
                    case "ShareWechat":
                        shareWX(holder, position);
                        break;
                    case "ShareQQ":
                        shareQQ(holder, position);
                        break;
                    case "Collection":
                        collectionAudio(audioInfo);
                        break;

                    default:
                        break;
                }


            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            // A failed download triggers no follow-up, so neither the share nor the collection
            // callback runs.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }

    /**
     * Looks up each view of the audio_item layout once per inflated row, so binding only sets
     * values and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView tvFileName, tvFileTime, tvPos;
        ImageView ivPlay, ivShouC, ivJuBao, ivShareWx, ivShareQQ, ivMenu, ivPlayGif;
        LinearLayout llMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            tvFileTime = itemView.findViewById(R.id.tvFileTime);
            tvPos = itemView.findViewById(R.id.tvPos);
            ivPlay = itemView.findViewById(R.id.ivPlay);
            ivPlayGif = itemView.findViewById(R.id.ivPlayGif);

            ivShouC = itemView.findViewById(R.id.ivShouC);
            ivJuBao = itemView.findViewById(R.id.ivJuBao);
            ivShareWx = itemView.findViewById(R.id.ivShareWx);
            ivShareQQ = itemView.findViewById(R.id.ivShareQQ);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            llMenu = itemView.findViewById(R.id.llMenu);
            layout = itemView.findViewById(R.id.layout);

        }
    }
}
