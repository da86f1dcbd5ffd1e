/*
 * Static factory for the app's small dialogs: each method inflates a layout, wraps the view in an
 * anonymous BaseCenterDialog or BaseButtomDialog through center or bottom, wires its buttons and
 * shows it at once. Most buttons go through closeThen, which dismisses first and then calls the
 * optional listener, so those listeners run with the dialog already closed. The exceptions are
 * commonDialog's buttons and the input dialogs, which leave dismissal to the callback. Views are
 * built here, so the calls belong on the main thread.
 */
package com.valrotia.changevoices.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrotia.changevoices.R;
import com.valrotia.changevoices.bean.UpAppBean;
import com.valrotia.changevoices.ui.activity.userinfo.UserInfoActivity;
import com.valrotia.changevoices.utils.SPUtils;
import com.valrotia.changevoices.utils.ToastUtil;
import com.valrotia.changevoices.widget.LoadingDialog;

import java.io.File;

import share.UMShare;

/**
 * The app's small dialogs, each shown by one static call.
 */
public final class DialogHelper {

    /**
     * Longest name of a sound folder.
     */
    private static final int MAX_FOLDER_NAME = 20;

    /**
     * Private constructor: the class is only a holder of static methods.
     */
    private DialogHelper() {
    }

    /**
     * Confirm dialog. OK hands the dialog to click.ok and leaves closing it to the caller; cancel
     * goes to click.cancel.
     */
    public static void commonDialog(Context context, String msg, final DialogClick click) {
        View view = inflate(context, R.layout.dialog_common);
        ((TextView) view.findViewById(R.id.tv_content)).setText(msg);
        final Dialog dialog = center(context, view);
        // The empty string fills the text argument of click.ok; no text is typed in this dialog.
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> click.ok(dialog, ""));
        // Cancel does not dismiss either; click.cancel gets the dialog and closes it itself.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> click.cancel(dialog));
        dialog.show();
    }

    /**
     * Yes/no question that closes itself before either listener runs.
     */
    public static void showYesNoDialog(Context context, String msg, final View.OnClickListener yes, final View.OnClickListener no) {
        View view = inflate(context, R.layout.dialog_common);
        ((TextView) view.findViewById(R.id.tv_content)).setText(msg);
        final Dialog dialog = center(context, view);
        view.findViewById(R.id.tv_ok).setOnClickListener(closeThen(dialog, yes));
        view.findViewById(R.id.tv_cancel).setOnClickListener(closeThen(dialog, no));
        dialog.show();
    }

    /**
     * Explains how a voice is sent through the other app (type 1 WeChat, 2 QQ). With "don't show
     * again" ticked, confirming stores "is_tips", and later shares go straight to the other app.
     */
    public static void ShareAudioDialog(Context context, int type, final View.OnClickListener ok, final View.OnClickListener cancel) {
        View view = inflate(context, R.layout.dialog_share_audio);
        ((TextView) view.findViewById(R.id.tv_content)).setText(type == 1 ? R.string.share_audio_tips_wx : R.string.share_audio_tips_qq);
        TextView tvOk = view.findViewById(R.id.tv_ok);
        tvOk.setText(type == 1 ? R.string.share_audio_go_wx : R.string.share_audio_go_qq);
        final CheckBox cbNoTips = view.findViewById(R.id.cb_no_tips);
        final Dialog dialog = center(context, view);
        tvOk.setOnClickListener(v -> {
            // The flag is stored only when OK is pressed with the box ticked; cancel never stores
            // it, even if ticked.
            if (cbNoTips.isChecked()) {
                SPUtils.getInstance().putBoolean("is_tips", true);
            }
            // Closed before ok runs, the same order closeThen keeps; a null ok only closes.
            dialog.dismiss();
            if (ok != null) {
                ok.onClick(v);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(closeThen(dialog, cancel));
        dialog.show();
    }

    /**
     * Male/female choice. UserInfoActivity.sex is set ("1" male, "2" female) before the listener
     * runs, because the listeners send it.
     */
    public static void ChangeSexDialog(Context context, final View.OnClickListener man, final View.OnClickListener woman) {
        View view = inflate(context, R.layout.dialog_two_choice);
        ((TextView) view.findViewById(R.id.tv_first)).setText(R.string.sex_man);
        ((TextView) view.findViewById(R.id.tv_second)).setText(R.string.sex_woman);
        final Dialog dialog = bottom(context, view);
        // closeThen is built and invoked on the spot so the static sex field is written before
        // dismissal and before the listener.
        view.findViewById(R.id.tv_first).setOnClickListener(v -> {
            UserInfoActivity.sex = "1";
            closeThen(dialog, man).onClick(v);
        });
        view.findViewById(R.id.tv_second).setOnClickListener(v -> {
            UserInfoActivity.sex = "2";
            closeThen(dialog, woman).onClick(v);
        });
        // Cancel only closes; sex is left as it was.
        view.findViewById(R.id.tv_cancel).setOnClickListener(closeThen(dialog, null));
        dialog.show();
    }

    /**
     * Rename-or-delete choice for a sound folder.
     */
    public static void updateAudioFolderDialog(Context context, final View.OnClickListener rename, final View.OnClickListener delete) {
        View view = inflate(context, R.layout.dialog_two_choice);
        ((TextView) view.findViewById(R.id.tv_first)).setText(R.string.folder_rename);
        ((TextView) view.findViewById(R.id.tv_second)).setText(R.string.folder_delete);
        final Dialog dialog = bottom(context, view);
        view.findViewById(R.id.tv_first).setOnClickListener(closeThen(dialog, rename));
        view.findViewById(R.id.tv_second).setOnClickListener(closeThen(dialog, delete));
        view.findViewById(R.id.tv_cancel).setOnClickListener(closeThen(dialog, null));
        dialog.show();
    }

    /**
     * Name input of at most 20 characters. The trimmed text goes to click.ok with the dialog
     * still open; the caller checks it and closes the dialog.
     */
    public static void createAudioDialog(Context context, String title, String hint, String text, final DialogClick click) {
        // InputBoxDialog exposes mContentEt directly, so the length filter is applied here rather
        // than by the dialog.
        final InputBoxDialog dialog = new InputBoxDialog(context, title, hint);
        // LengthFilter caps the field at MAX_FOLDER_NAME characters; a 25-character paste into an
        // empty field keeps its first 20.
        dialog.mContentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_FOLDER_NAME)});
        dialog.setmContentEt(text);
        dialog.setSubmitClick(s -> click.ok(dialog, s));
        dialog.show();
    }

    /**
     * Renames the file at filePath on disk to the typed name, keeping its extension, then closes
     * and hands the new file name (with extension) to click.ok.
     */
    public static void showReNameDialog(final Context context, final String filePath, String currentName, final DialogClick click) {
        // Title and hint are fixed strings; only the starting text comes from the caller.
        final InputBoxDialog dialog = new InputBoxDialog(context, context.getString(R.string.rename_title), context.getString(R.string.rename_hint));
        dialog.setmContentEt(currentName);
        dialog.setSubmitClick(s -> {
            File file = new File(filePath);
            String name = file.getName();
            // The extension is everything from the last dot, and dot > 0 skips a leading dot:
            // "voice.mp3" renamed to "hi" gives "hi.mp3", while ".hidden" gives just "hi".
            int dot = name.lastIndexOf('.');
            File target = new File(file.getParentFile(), s + (dot > 0 ? name.substring(dot) : ""));
            // Same name as before: there is nothing to rename, so the dialog just closes and
            // click.ok is not called.
            if (target.equals(file)) {
                dialog.dismiss();
            } else if (target.exists()) {
                ToastUtil.showAppToast(context, context.getString(R.string.rename_exists));
            } else if (file.renameTo(target)) {
                dialog.dismiss();
                click.ok(dialog, target.getName());
            } else {
                ToastUtil.showAppToast(context, context.getString(R.string.rename_fail));
            }
        });
        dialog.show();
    }

    /**
     * Share sheet: the app's link to WeChat, WeChat moments, QQ, QZone or Weibo.
     */
    public static void ShareDialog(final Activity activity, final UMShare umShare) {
        View view = inflate(activity, R.layout.dialog_share);
        final Dialog dialog = bottom(activity, view);
        // The three texts are read once when the sheet opens and shared by all targets.
        final String title = activity.getString(R.string.share_title);
        final String text = activity.getString(R.string.share_text);
        final String url = activity.getString(R.string.share_url);
        // Argument order differs per target: shareToWX, shareToQQ and shareToQZONE get text, url,
        // title, while shareToWxCircle and shareToSina get title, text, url.
        view.findViewById(R.id.tv_wx).setOnClickListener(closeThen(dialog, v -> umShare.shareToWX(text, url, title, null)));
        view.findViewById(R.id.tv_wx_circle).setOnClickListener(closeThen(dialog, v -> umShare.shareToWxCircle(title, text, url, null)));
        view.findViewById(R.id.tv_qq).setOnClickListener(closeThen(dialog, v -> umShare.shareToQQ(text, url, title, null)));
        view.findViewById(R.id.tv_qzone).setOnClickListener(closeThen(dialog, v -> umShare.shareToQZONE(text, url, title, null)));
        view.findViewById(R.id.tv_sina).setOnClickListener(closeThen(dialog, v -> umShare.shareToSina(title, text, url, null)));
        view.findViewById(R.id.tv_cancel).setOnClickListener(closeThen(dialog, null));
        dialog.show();
    }

    /**
     * Shows the text and closes itself after millis.
     */
    public static void showToastDialog(Context context, String text, int millis) {
        View view = inflate(context, R.layout.dialog_toast);
        ((TextView) view.findViewById(R.id.tv_content)).setText(text);
        // No buttons are wired; the posted runnable closes it.
        final Dialog dialog = center(context, view);
        dialog.show();
        // Posted on the main looper, where dialogs must be touched; the isShowing check skips a
        // dialog that was already closed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, millis);
    }

    /**
     * The update check's answer when the server has a newer version: its name, and the download.
     */
    public static void showUpAppDialog(final Context context, final UpAppBean upApp) {
        // Positive opens upApp.getUrl() with ACTION_VIEW, and the builder's buttons close the
        // dialog by default; Later has no listener and only closes.
        new AlertDialog.Builder(context)
                .setTitle(R.string.update_title)
                .setMessage(upApp.getVersion_name())
                .setPositiveButton(R.string.update_now, (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upApp.getUrl()))))
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    /**
     * A loading dialog, not yet shown.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // The caller decides when to show and dismiss it.
        return new LoadingDialog(context, msg);
    }

    private static View inflate(Context context, int layout) {
        // With a null root, the size attributes on the layout's root are not applied; the window
        // size comes from the base dialogs instead.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    /**
     * The view is captured and returned from getContentView at onCreate, so each view can back
     * only one dialog.
     */
    private static Dialog center(Context context, final View view) {
        return new BaseCenterDialog(context) {
            @Override
            public View getContentView() {
                return view;
            }
        };
    }

    /**
     * Same as center, but bottom-anchored and full width.
     */
    private static Dialog bottom(Context context, final View view) {
        return new BaseButtomDialog(context) {
            @Override
            public View getContentView() {
                return view;
            }
        };
    }

    /**
     * Wraps listener so the dialog is dismissed first; a null listener makes a plain close button.
     */
    private static View.OnClickListener closeThen(final Dialog dialog, final View.OnClickListener listener) {
        return v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        };
    }
}
