/*
 * Shows collected audio items in a RecyclerView, plays one row at a time through a single shared
 * MediaPlayer, and handles each row's collect, report, share and overflow-menu taps. Binding
 * drives playback: a play tap sets checkPos and rebinds, and binding the checked row resets the
 * player and prepares that row's URL. Collect and share taps first make sure a local copy exists
 * under FileUtils.BASE_DOWN_PATH, downloading it with FileDownloader if needed, then run the
 * callback or share step. Sharing saves the file's path in a field, requests transient audio focus
 * and opens another app. The focus listener then plays or releases that file as focus is lost or
 * regained.
 */
package com.valrotia.changevoices.ui.activity.collection.adapter;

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
import com.valrotia.changevoices.utils.ProjectUtils;
import com.valrotia.changevoices.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectionAudioAdapter extends RecyclerView.Adapter<CollectionAudioAdapter.ViewHolder>{
    private Context context;
    /**
     * Item list read by every bind and by the share steps through its position; setData replaces
     * it with the caller's list object.
     */
    private List<AudioListInfo.AudioInfo> audioList = new ArrayList();
    /**
     * -1 means no row is playing. mMenuPosition uses -1 the same way for no open menu, and
     * isMenuShown tracks whether that row's menu is currently visible.
     */
    private int checkPos = -1;
    /**
     * Optional; when null, row taps set no click handler.
     */
    ItemClickListener itemClickListener;
    /**
     * One player shared by all rows and by the focus listener; it may be null after
     * activityDestroy, after a focus regain, or after the focus-driven playback completes.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Row whose overflow menu was last opened, or -1 for none.
     */
    private int mMenuPosition = -1;
    private boolean isMenuShown = false;
    /**
     * Last four characters of the most recently tapped item's URL, such as ".mp3", appended when
     * the local file path is built.
     */
    private String suffix = "";
    /**
     * Must be set before a collect tap reaches collectionAudio, which calls it without a null
     * check.
     */
    private OnCollectionCallBack onCollectionCallBack;

    /**
     * The player and focus listener are created up front so the first bind and the first share
     * request can use them.
     */
    public CollectionAudioAdapter(Context context) {
        this.context = context;
        mediaPlayer= new MediaPlayer();
        myOnAudioFocusChangeListener = new MyOnAudioFocusChangeListener();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnCollectionCallBack(OnCollectionCallBack onCollectionCallBack) {
        this.onCollectionCallBack = onCollectionCallBack;
    }

    /**
     * notifyDataSetChanged rebinds every row, so if checkPos still points at a row, that row's
     * audio restarts.
     */
    public void setData(List<AudioListInfo.AudioInfo> data){
        this.audioList = data;
        notifyDataSetChanged();
    }

    public void refreshData(){
        notifyDataSetChanged();
    }

    /**
     * The nulled player is recreated on the next bind, so the adapter keeps working if it is bound
     * again after this call.
     */
    public void activityDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.collection_audio_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each listener below captures this bind-time position and item, not a position looked up
        // when the tap happens.
        AudioListInfo.AudioInfo audioInfo = audioList.get(position);
        if (itemClickListener != null) {
            holder. layout.setOnClickListener(v -> itemClickListener.itemClick(position,audioInfo));
        }

        ImageLoadUtils.loadGifImage(context,R.drawable.ic_voicegif,holder.ivPlayGif);
        holder.tvFileName.setText(audioInfo.getTitle());
        // An is_collect value of "1" means collected; any other string shows the uncollected icon.
        if (audioInfo.getIs_collect().equals("1")) {
            holder.ivShouC.setImageResource(R.mipmap.ic_shoucang);
        } else {
            holder.ivShouC.setImageResource(R.mipmap.ic_shoucang_nor);
        }
        // created must be a decimal number string, because Long.valueOf throws
        // NumberFormatException otherwise.
        holder.tvFileTime.setText(ProjectUtils.transferLongToDate(Long.valueOf(audioInfo.getCreated())));
        // Recreates the player if activityDestroy, a focus regain or a completed focus playback
        // left it null.
        if (mediaPlayer  == null){
            mediaPlayer  = new MediaPlayer();
        }
        // Any bind of the checked row restarts its audio, so a rebind caused by another tap while
        // it plays starts it again from the beginning.
        if (checkPos == position) {
            holder.ivPlay.setImageResource(R.mipmap.ic_mine_zanting);
            holder.ivPlayGif.setVisibility(View.VISIBLE);
            holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_65D4FC));

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the shared player to the idle state from any earlier state, so
            // setDataSource is legal even if the player was paused or completed.
            mediaPlayer.reset();
            String url = audioInfo.getFile();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            holder.ivPlayGif.setVisibility(View.GONE);
            holder.ivPlay.setImageResource(R.mipmap.ic_mine_bofang);
            holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        // Each bind replaces the shared player's listeners, so the listener from the last bound
        // row is the one that runs; either way, playback starts once async preparation ends.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        // Clearing checkPos and rebinding everything changes the finished row back to the play
        // icon and hides its GIF.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                checkPos = -1;
                notifyDataSetChanged();
            }
        });

        if (mMenuPosition == position) {
            holder. llMenu.setVisibility(View.VISIBLE);
        } else {
            holder. llMenu.setVisibility(View.GONE);
        }
        // On the row that owns the menu, a tap toggles visibility in place. On another row, the
        // menu moves there, playback stops, and all rows rebind. Example: row 0 playing, menu
        // tapped on row 2 gives mMenuPosition=2, checkPos=-1, and a rebind that shows only row 2's
        // menu.
        holder.ivMenu.setOnClickListener(v -> {
            if (mMenuPosition == position) {
                if (isMenuShown) {
                    holder. llMenu.setVisibility(View.GONE);
                    isMenuShown = false;
                } else {
                    holder. llMenu.setVisibility(View.VISIBLE);
                    isMenuShown = true;
                }
            } else {
                mMenuPosition = position;
                if (mediaPlayer != null && mediaPlayer .isPlaying()) {
                    mediaPlayer .stop();
                }
                checkPos = -1;
                isMenuShown = true;
                notifyDataSetChanged();
            }
        });

        // Opens ReportActivity with no extras, so nothing about the item is passed.
        holder.ivJuBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ReportActivity.class));
            }
        });

        // The collected state flips on screen and in the item right away. The callback then runs
        // only once a local copy exists, either at once or after a download completes.
        holder.ivShouC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioInfo.getIs_collect().equals("1")) {
                    holder.ivShouC.setImageResource(R.mipmap.ic_shoucang_nor);
                    audioInfo.setIs_collect("0");
                } else {
                    holder.ivShouC.setImageResource(R.mipmap.ic_shoucang);
                    audioInfo.setIs_collect("1");
                }
                // This throws StringIndexOutOfBoundsException if the URL has fewer than four
                // characters.
                suffix   = audioInfo.getFile().substring(audioInfo.getFile().length()-4,audioInfo.getFile().length());
                // The existence check uses the key title_id without the suffix. For title "a" and
                // id 5 it looks for "a_5" among FileUtils.getFileNames results.
                if (FileUtils.getFileNames(FileUtils.BASE_DOWN_PATH).contains(audioInfo.getTitle() + "_" + audioInfo.getId())){
                    collectionAudio(audioInfo);
                }else {
                    // Stored in the shared path field and also passed as the download target, for
                    // example BASE_DOWN_PATH + "a_5" + ".mp3".
                    path = FileUtils.BASE_DOWN_PATH+audioInfo.getTitle()+"_"+audioInfo.getId()+suffix;
                    downLoadAudio(holder,position,audioInfo.getFile(),path,"Collection",audioInfo);
                }
            }
        });

        // A tap on a different row only moves checkPos and rebinds, and the bind starts that row's
        // audio. A tap on the already-checked row pauses or resumes in place without a rebind.
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( position != -1 && checkPos != position ){
                    checkPos = position;
                    notifyDataSetChanged();
                }else{
                    // With no player, a rebind recreates it; the checked row is then prepared
                    // again from its URL.
                    if (mediaPlayer  == null){
                        notifyDataSetChanged();
                    }else{
                        if (mediaPlayer .isPlaying()) {
                            mediaPlayer .pause();
                            holder.ivPlay.setImageResource(R.mipmap.ic_mine_bofang);
                            holder.ivPlayGif.setVisibility(View.GONE);
                            holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_333333));
                        }else{
                            mediaPlayer .start();
                            holder.ivPlay.setImageResource(R.mipmap.ic_mine_zanting);
                            holder.ivPlayGif.setVisibility(View.VISIBLE);
                            holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_65D4FC));
                        }
                    }
                }
            }
        });

        holder.ivShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the "is_tips" preference is true, the share proceeds without the dialog;
                // otherwise the dialog's first listener proceeds and its second does nothing.
                if (SPUtils.getInstance().getBoolean("is_tips",false)){
                    suffix   = audioInfo.getFile().substring(audioInfo.getFile().length()-4,audioInfo.getFile().length());

                    if (FileUtils.getFileNames(FileUtils.BASE_DOWN_PATH).contains(audioInfo.getTitle() + "_" + audioInfo.getId())){
                        shareWX(holder,position);
                    }else {
                        path = FileUtils.BASE_DOWN_PATH+audioInfo.getTitle()+"_"+audioInfo.getId()+suffix;
                        downLoadAudio(holder,position,audioInfo.getFile(),path,"ShareWechat",audioInfo);
                    }
                }else {
                    DialogHelper.ShareAudioDialog(context, 1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            suffix   = audioInfo.getFile().substring(audioInfo.getFile().length()-4,audioInfo.getFile().length());
                            if (FileUtils.getFileNames(FileUtils.BASE_DOWN_PATH).contains(audioInfo.getTitle() + "_" + audioInfo.getId())){
                                shareWX(holder,position);
                            }else {
                                path = FileUtils.BASE_DOWN_PATH+audioInfo.getTitle()+"_"+audioInfo.getId()+suffix;
                                downLoadAudio(holder,position,audioInfo.getFile(),path,"ShareWechat",audioInfo);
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

        // Follows the same steps as the other share button, but passes 2 to the dialog and
        // "ShareQQ" as the download type.
        holder.ivShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.getInstance().getBoolean("is_tips",false)){
                    suffix   = audioInfo.getFile().substring(audioInfo.getFile().length()-4,audioInfo.getFile().length());
                    if (FileUtils.getFileNames(FileUtils.BASE_DOWN_PATH).contains(audioInfo.getTitle() + "_" + audioInfo.getId())){
                        shareQQ(holder,position);
                    }else {
                        path = FileUtils.BASE_DOWN_PATH+audioInfo.getTitle()+"_"+audioInfo.getId()+suffix;
                        downLoadAudio(holder,position,audioInfo.getFile(),path,"ShareQQ",audioInfo);
                    }
                }else {
                    DialogHelper.ShareAudioDialog(context, 2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            suffix   = audioInfo.getFile().substring(audioInfo.getFile().length()-4,audioInfo.getFile().length());
                            if (FileUtils.getFileNames(FileUtils.BASE_DOWN_PATH).contains(audioInfo.getTitle() + "_" + audioInfo.getId())){
                                shareQQ(holder,position);
                            }else {
                                path = FileUtils.BASE_DOWN_PATH+audioInfo.getTitle()+"_"+audioInfo.getId()+suffix;
                                downLoadAudio(holder,position,audioInfo.getFile(),path,"ShareQQ",audioInfo);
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
     * Stops any playback, rebuilds path for the item at position using the current suffix, and
     * requests transient focus. The listener's later callbacks use that path. Then the app named
     * by PackageConstants.QQ is opened.
     */
    private void shareQQ(ViewHolder holder, int position) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                holder.ivPlay.setImageResource(R.mipmap.ic_mine_bofang);
                holder.ivPlayGif.setVisibility(View.GONE);
                holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        }
        path = FileUtils.BASE_DOWN_PATH+audioList.get(position).getTitle()+"_"+audioList.get(position).getId()+suffix;
        manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.requestAudioFocus(myOnAudioFocusChangeListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        AppUtils.openApp(context, PackageConstants.QQ);
    }

    /**
     * Same steps as shareQQ, but it opens the app named by PackageConstants.WEI_XIN.
     */
    private void  shareWX(ViewHolder holder, int position) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                holder.ivPlay.setImageResource(R.mipmap.ic_mine_bofang);
                holder.ivPlayGif.setVisibility(View.GONE);
                holder.tvFileName.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        }
        path = FileUtils.BASE_DOWN_PATH+audioList.get(position).getTitle()+"_"+audioList.get(position).getId()+suffix;
        manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.requestAudioFocus(myOnAudioFocusChangeListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        AppUtils.openApp(context, PackageConstants.WEI_XIN);
    }

    private void collectionAudio(AudioListInfo.AudioInfo audioInfo) {
        onCollectionCallBack.collection(audioInfo);
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }
    /**
     * Local file used by the share steps and read by the focus listener; the listener clears it to
     * "" when focus is regained.
     */
    private String path;
    private AudioManager manager;
    private MyOnAudioFocusChangeListener myOnAudioFocusChangeListener;
    /**
     * 下载音频，完成后按 type（ShareQQ / ShareWechat / Collection）继续处理
     */
    private void downLoadAudio(ViewHolder holder, int position,String url,String filePath,String type,AudioListInfo.AudioInfo audioInfo){
        if (!isInsideDownloadDir(filePath)) {
            Log.e("zzzz","download path outside folder == "+filePath);
            return;
        }
        FileDownloadListener downloadListener = createLis(holder,position,type,audioInfo);
        FileDownloader.getImpl().create(url).setPath(filePath).setListener(downloadListener).start();
    }
    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. Adding a trailing
     * separator stops a sibling such as "/data/down2/x" from matching the base "/data/down". Any
     * IOException counts as outside.
     */
    private static boolean isInsideDownloadDir(String filePath) {
        try {
            String base = new File(FileUtils.BASE_DOWN_PATH).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Only completed does any work, dispatching on the type string. Errors, pauses and warnings
     * produce no follow-up, so the tap has no further effect.
     */
    private FileDownloadListener createLis(ViewHolder holder, int position,String type,AudioListInfo.AudioInfo audioInfo) {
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
                // For example, 512 of 1024 bytes gives 0.5, then scale 50, formatted as "50" and
                // parsed back to 50.
                float progress = soFarBytes / (float) totalBytes;
                DecimalFormat df = new DecimalFormat("###");
                int scale = (int) (progress * 100);
                String value = df.format(scale);
                Integer percent = Integer.parseInt(value);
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
                // These strings must exactly match the type values passed by the click handlers,
                // or nothing runs after the download.
                if ("ShareQQ".equals(type)){
                    shareQQ(holder,position);
                }else if ("ShareWechat".equals(type)){
                    shareWX(holder,position);
                }else if ("Collection".equals(type)){
                    collectionAudio(audioInfo);

                }
            }
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
            }
            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }


    /**
     * Caches the views of collection_audio_item so each bind skips repeated findViewById lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View layout;
        TextView tvFileName;
        TextView tvFileTime;
        ImageView ivPlay;
        ImageView ivPlayGif;
        ImageView ivJuBao;
        ImageView ivShareWx;
        ImageView ivShareQQ;
        ImageView ivShouC;
        ImageView ivMenu;
        LinearLayout llMenu;

        public ViewHolder(View view) {
            super(view);
            this.layout = view.findViewById(R.id.layout);
            tvFileName = view.findViewById(R.id.tvFileName);
            tvFileTime = view.findViewById(R.id.tvFileTime);
            ivPlay = view.findViewById(R.id.ivPlay);
            ivPlayGif = view.findViewById(R.id.ivPlayGif);
            ivShouC = view.findViewById(R.id.ivShouC);
            ivJuBao = view.findViewById(R.id.ivJuBao);
            ivShareWx = view.findViewById(R.id.ivShareWx);
            ivShareQQ = view.findViewById(R.id.ivShareQQ);
            ivMenu = view.findViewById(R.id.ivMenu);
            llMenu = view.findViewById(R.id.llMenu);
        }
    }

    /**
     * Reacts to the focus requested by the share steps. A transient loss plays the shared file at
     * path on a fresh player that replaces the shared one. A full gain releases that player and
     * clears path.
     */
    private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int i) {
            Log.e("zzzz","focusChange ==  "+i);
            if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == i) {
                Log.e("zzzz", "按住录音键    开始播放分享的音频文件");
                Log.e("zzzz","sharePath == "+path);
                // An empty path means no share is pending or it was cleared by a regain, so
                // nothing is played.
                if (!TextUtils.isEmpty(path)) {
                    if (mediaPlayer != null) {
                        // The old player is released before it is replaced, because only one
                        // player is kept.
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    // AudioAttributes exist from API 21; older versions set the music stream type
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AudioAttributes abs = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();//设置音频流的合适属性
                        mediaPlayer.setAudioAttributes(abs);
                    } else {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置播放类型
                    }
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(path);
                    } catch (IOException e) {
                        Log.e("zzzz","IOException == "+e.getMessage());
                        e.printStackTrace();
                    }
                    // Preparation is async; playback starts in onPrepared, so this call returns
                    // before any audio plays.
                    mediaPlayer.prepareAsync();

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Log.e("zzzz","onPrepared ==  ");
                            mp.start();
                        }
                    });
                    // The reference comparison stops a player created later from being nulled when
                    // an earlier one finishes.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            Log.e("zzzz","onCompletion ==  ");
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            if (CollectionAudioAdapter.this.mediaPlayer == mediaPlayer) {
                                CollectionAudioAdapter.this.mediaPlayer = null;
                            }
                        }
                    });
                } else {
                    Log.e("Koi","path ==  null");
                }

            } else if (AudioManager.AUDIOFOCUS_GAIN == i) {
                Log.e("Koi","松开录音键    暂停播放分享的音频文件  释放资源");
                // The release and the clearing of path happen only when a player exists; with a
                // null player, path stays set for the next transient loss.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    path = "";
                    mediaPlayer = null;
                }
            }
        }
    }

    /**
     * Implemented by the host to act on an item after its collect tap; by then the item's
     * is_collect has already been flipped.
     */
    public interface OnCollectionCallBack{
        void collection(AudioListInfo.AudioInfo audioInfo);
    }
}
