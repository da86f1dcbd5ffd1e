/*
 * Lists voice clips read from the app's assets and plays them through one MediaPlayer that all
 * rows share. Tapping a row stores its index in mCurrentPosition and rebinds every row, and
 * binding the selected row shows its menu and starts its clip. The share buttons open a confirm
 * dialog that saves the clip's path, requests short-term audio focus and opens another app. The
 * focus listener then plays that clip on a second player while focus is briefly lost, and releases
 * it when focus returns.
 */
package com.valrotia.changevoices.ui.fragment.home.adapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.YuYinInfo;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.docker.PackageConstants;
import com.valrotia.changevoices.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TTSAdapter extends RecyclerView.Adapter<TTSAdapter.ViewHolder> {
    /**
     * Starts empty so that getItemCount works before setData is called.
     */
    private List<YuYinInfo> ttsList = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    /**
     * Plays the shared clip into the other app; kept apart from the rows' player, which stays
     * pausable.
     */
    private MediaPlayer sharePlayer;
    /**
     * Index of the selected row, or -1 when no row is selected or the clip has finished.
     */
    private int mCurrentPosition = -1;
    private AssetManager assetManager;
    Context context;
    AudioManager manager;
    /**
     * Asset path of the clip waiting to be played into the opened app. Empty or null means no clip
     * is pending.
     */
    String sharePath;

    MyOnAudioFocusChangeListener myOnAudioFocusChangeListener;

    public TTSAdapter(Context context) {
        this.context = context;
        myOnAudioFocusChangeListener = new MyOnAudioFocusChangeListener();
    }

    public void setData(List<YuYinInfo> list) {
        this.ttsList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tts_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        YuYinInfo info = ttsList.get(position);
        // Pads the row number to two digits: position 0 shows 01, position 8 shows 09 and position
        // 9 shows 10.
        if (position < 9) {
            holder.tvPos.setText("0" + (position + 1));
        } else {
            holder.tvPos.setText("" + (position + 1));
        }
        holder.tvFileName.setText(info.getFilename());

        // Created on the first bind and reused for every row, so only one row clip plays at a
        // time.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // prepareAsync below does not start playback by itself; playback starts only when this
        // listener fires.
        mediaPlayer.setOnPreparedListener(mp -> mp.start());

        mediaPlayer.setOnCompletionListener(mp -> mCurrentPosition = -1);

        // Each bind of the selected row, including the one that follows selecting it, stops and
        // resets the player and loads this row's asset, so the clip starts from the beginning.
        if (mCurrentPosition == position){
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.llMenu.setVisibility(View.VISIBLE);
            //TODO mediaplayer 停止、释放资源 重新播放
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            try {
                assetManager = context.getAssets();
                // openFd works only on assets stored uncompressed. The descriptor's offset and
                // length pick this clip out of the package file.
                AssetFileDescriptor descriptor = assetManager.openFd(info.getFilepath());
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                mediaPlayer.prepareAsync();//准备（异步的方式）
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            holder.ivPlay.setVisibility(View.GONE);
            holder.llMenu.setVisibility(View.GONE);
        }

        holder.rlFile.setOnClickListener(view -> {
            // position is the index this lambda captured. A different row becomes selected, and
            // the rebind starts its clip; tapping the selected row again pauses or resumes it.
            if (position != -1 && mCurrentPosition != position){
                mCurrentPosition = position;
                notifyDataSetChanged();
            }else {
                //TODO mediaplayer 暂停与播放资源
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }else {
                    mediaPlayer.start();
                }
            }
        });

        /**
         * 音频分享微信
         */
        holder.rlWx.setOnClickListener(view -> DialogHelper.ShareAudioDialog(context, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TODO 分享微信
                sharePath = info.getFilepath();
                manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Holding focus is what makes myOnAudioFocusChangeListener receive the focus
                // changes that the other app causes later.
                manager.requestAudioFocus(myOnAudioFocusChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                AppUtils.openApp(context, PackageConstants.WEI_XIN);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TODO 取消分享微信
            }
        }));
        /**
         * 音频分享QQ
         */
        holder.rlQq.setOnClickListener(view -> DialogHelper.ShareAudioDialog(context, 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TODO 分享QQ
                sharePath = info.getFilepath();

                manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                manager.requestAudioFocus(myOnAudioFocusChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                AppUtils.openApp(context, PackageConstants.QQ);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TODO 取消分享QQ
            }
        }));

    }

    @Override
    public int getItemCount() {
        return ttsList.size();
    }

    /**
     * Drives sharePlayer from focus changes: a transient loss plays the pending clip, and
     * regaining focus releases the player and clears sharePath.
     */
    class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e("Koi","focusChange  == "+focusChange);
            if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) {
                // 短暂失去焦点时，开始播放分享的音频文件
                Log.e("Koi","按住录音键    开始播放分享的音频文件");
                if (!TextUtils.isEmpty(sharePath)) {
                    sharePlayer = new MediaPlayer();
                    // AudioAttributes requires API 21, so older versions select the music stream
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //新API
                        final AudioAttributes attributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build();
                        sharePlayer.setAudioAttributes(attributes);
                    } else {
                        sharePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    sharePlayer.reset();
                    try {
                        assetManager = context.getAssets();
                        AssetFileDescriptor descriptor = assetManager.openFd(sharePath);
                        sharePlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    sharePlayer.prepareAsync();//准备（异步的方式）
                    sharePlayer.setOnPreparedListener(mp -> mp.start());
                    sharePlayer.setOnCompletionListener(mp -> {
                        mp.stop();
                        mp.release();
                    });
                }else {
                    Log.e("Koi","sharePath ==  null");
                }
            }else if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {
                // 重新获得焦点，停止播放分享的音频文件并释放资源
                Log.e("Koi","松开录音键    暂停播放分享的音频文件  释放资源");
                // Skips the release when focus is gained and no share player exists.
                if (sharePlayer!=null){
                    sharePlayer.release();
                    // Clearing the path stops a later transient loss from playing the same clip
                    // again.
                    sharePath = "";
                    sharePlayer = null;
                }
            }
        }
    }
    /**
     * Looks up each row's views once, when the holder is created, so onBindViewHolder does no
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView ivPlay;
        TextView tvPos;
        TextView tvFileName;
        LinearLayout llMenu;
        RelativeLayout rlFile;
        RelativeLayout rlWx;
        RelativeLayout rlQq;
        public ViewHolder(View view){
            super(view);
            ivPlay = view.findViewById(R.id.ivPlay);
            tvPos = view.findViewById(R.id.tvPos);
            tvFileName = view.findViewById(R.id.tvFileName);
            llMenu = view.findViewById(R.id.llMenu);
            rlFile = view.findViewById(R.id.rlFile);
            rlWx = view.findViewById(R.id.rlWx);
            rlQq = view.findViewById(R.id.rlQq);
        }
    }
}
