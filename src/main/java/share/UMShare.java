/*
 * Sends link or image shares to QQ, QZone, Weibo, WeChat and WeChat Moments through the UMeng
 * ShareAction API, using a held Activity. Each link method wraps the URL in a UMWeb with a title,
 * description and thumbnail, sets the platform, attaches the listener from getValidUMShareListener
 * and starts the share. Each image method sends a bare UMImage the same way. A listener set by the
 * caller fully replaces the built-in one, so the built-in dialog handling runs only while none is
 * set. The host Activity must forward onActivityResult so the share callbacks can fire.
 */
package share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

//这是分享的工具类

public class UMShare {

    /**
     * The Activity backs each ShareAction and the UMShareAPI lookup in onActivityResult.
     */
    private Activity mContext;
    /**
     * Optional dialog, used only by the built-in listener. A null dialog means nothing is shown.
     */
    private Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Dismisses directly, unlike the built-in listener, which uses SocializeUtils.
     */
    public void setDialogDismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public UMShare(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Caller-supplied listener, null until setUMShareListener is called. Passing null restores the
     * built-in listener.
     */
    private UMShareListener umShareListener;

    public void setUMShareListener(UMShareListener umShareListener) {
        this.umShareListener = umShareListener;
    }

    /**
     * Checked on every share call, so a listener set later applies only to shares started after it
     * is set.
     */
    private UMShareListener getValidUMShareListener() {
        return umShareListener == null ? _umShareListener : umShareListener;
    }

    /**
     * Fallback listener. It shows the dialog on start, closes it on result, error or cancel, and
     * logs the platform or error message.
     */
    private UMShareListener _umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (dialog != null)
                SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (dialog != null)
                SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The Throwable is checked for null before its message is logged.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
            if (dialog != null)
                SocializeUtils.safeCloseDialog(dialog);

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (dialog != null)
                SocializeUtils.safeCloseDialog(dialog);

        }
    };


    /**
     * 分享至QQ
     */

    public void shareToQQ(String shareText, String shareUrl, String shareTitle, UMImage shareThumb) {
        // shareText serves as both the link description and the share text. The same holds for
        // shareToQZONE and shareToWX.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setDescription(shareText);//描述
        web.setThumb(shareThumb);  //缩略图
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(getValidUMShareListener())
                .withText(shareText)
                .withMedia(web)
                .share();
    }

    /**
     * 分享至QQ空间
     */

    public void shareToQZONE(String shareText, String shareUrl, String shareTitle, UMImage shareThumb) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setDescription(shareText);//描述
        web.setThumb(shareThumb);  //缩略图
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(getValidUMShareListener())
                .withText(shareText)
                .withMedia(web)
                .share();
    }

    /**
     * 分享至微博
     */

    public void shareToSina(String shareTitle, String shareContent, String shareUrl, UMImage shareImage) {
        // Takes its parameters in a different order from shareToQQ: title, content, URL, image
        // rather than text, URL, title, thumb. For example, a call copied from shareToQQ would
        // place the text in the title. shareToWxCircle uses this same order.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setDescription(shareContent);//描述
        web.setThumb(shareImage);  //缩略图
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(getValidUMShareListener())
                .withText(shareContent)
                .withMedia(web)
                .share();
    }


    /**
     * 分享至微信好友
     */

    public void shareToWX(String shareText, String shareUrl, String shareTitle, UMImage shareThumb) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setDescription(shareText);//描述
        web.setThumb(shareThumb);  //缩略图
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(getValidUMShareListener())
                .withText(shareText)
                .withMedia(web)
                .share();
    }

    /**
     * 分享至微信朋友圈
     */
    public void shareToWxCircle(String shareTitle, String shareContent, String shareUrl, UMImage shareImage) {
        // Same parameter order as shareToSina. shareContent becomes both the description and the
        // text.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setDescription(shareContent);//描述
        web.setThumb(shareImage);  //缩略图
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(getValidUMShareListener())
                .withText(shareContent)
                .withMedia(web)
                .share();
    }

    /**
     * Sends only the image, with no text, link or title attached.
     */
    public void shareImageToWx(UMImage image) {
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .setCallback(getValidUMShareListener())//回调监听器
                .share();
    }

    public void shareImageToWxCircle(UMImage image) {
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(getValidUMShareListener())//回调监听器
                .share();
    }

    public void shareImageToQQ(UMImage image) {
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.QQ)
                .withMedia(image)
                .setCallback(getValidUMShareListener())//回调监听器
                .share();
    }

    /**
     * 在activity的 onActivityResult 中回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Looks up the SDK handle from the Activity on each call instead of keeping one in a
        // field.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }


}
