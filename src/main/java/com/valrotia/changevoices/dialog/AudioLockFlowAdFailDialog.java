/*
 * Bottom dialog with the same packet preview as the ad version but with no ad callback. It shows
 * the packet image and prepares the packet's audio file for a play/pause preview. Cancel and
 * reward buttons call the caller's listeners and then dismiss. Dismissing releases the player.
 * show() puts the new dialog in a static field, and the click and dismiss handlers built in
 * getContentView act on it.
 */
package com.valrotia.changevoices.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.VoicePacketListInfo;
import com.valrotia.changevoices.utils.ImageLoadUtils;

import java.io.IOException;

public class AudioLockFlowAdFailDialog extends BaseButtomDialog {
    private Context context;
    private VoicePacketListInfo.VoiceTypeInfo info;
    private View.OnClickListener cancel;
    private View.OnClickListener rewardvideo;
    /**
     * Static, so each show() replaces it with the newest dialog.
     */
    private static AudioLockFlowAdFailDialog dialog;
    /**
     * Built in getContentView and released and set to null when the dialog is dismissed.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set once the preview is prepared; play does nothing before that or when the file failed to
     * load.
     */
    private boolean prepared;

    protected AudioLockFlowAdFailDialog(Context context, VoicePacketListInfo.VoiceTypeInfo info, View.OnClickListener cancel, View.OnClickListener rewardvideo) {
        super(context);
        this.context = context;
        this.info = info;
        this.cancel = cancel;
        this.rewardvideo = rewardvideo;
    }

    @Override
    public View getContentView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_audiolock_ad_native_express, null);
        FrameLayout flowAdView = (FrameLayout) view.findViewById(R.id.iv_listitem_express);
        ImageView ivHead = view.findViewById(R.id.ivHead);
        ImageView ivPlay  = view.findViewById(R.id.ivPlay);
        // Rounds the head image with radius 8.
        ImageLoadUtils.loadRadiusImage(context, info.image, ivHead, 8);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        try {
            // On IOException the error is only printed; prepared stays false and tapping play is
            // ignored.
            mediaPlayer.setDataSource(info.getFile());
            // Set before prepareAsync starts so the callback always lands.
            mediaPlayer.setOnPreparedListener(mp -> prepared = true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Puts the still icon back when the preview reaches its end.
                ivPlay.setImageResource(R.drawable.ic_videogif_white);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancel != null) {
                    cancel.onClick(v);
                }
                // Runs after the caller's cancel listener.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ivRewardVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardvideo != null) {
                    rewardvideo.onClick(v);
                }
                // Closes the dialog once the reward listener has run.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rlPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback: pause when playing; otherwise start only when prepared is
                // true.
                if (mediaPlayer.isPlaying()) {
                    ivPlay.setImageResource(R.drawable.ic_videogif_white);
                    mediaPlayer.pause();
                } else if (prepared) {
                    ImageLoadUtils.loadGifImage(context, R.drawable.ic_videogif_white, ivPlay);
                    mediaPlayer.start();
                }
            }
        });
        // Attached to the static dialog, which show() sets before this content is built.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mediaPlayer != null) {
                    // Releases native player resources; the reference is cleared so this runs
                    // once.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
        return view;
    }

    /**
     * Closes on an outside tap without running either listener.
     */
    public static AudioLockFlowAdFailDialog show(Context context, VoicePacketListInfo.VoiceTypeInfo info, View.OnClickListener cancel, View.OnClickListener rewardvideo) {
        dialog = new AudioLockFlowAdFailDialog(context, info, cancel, rewardvideo);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
