/*
 * Screen that shows a WebView for a URL and title passed in intent extras, or a no-network layout
 * when the device is offline. Page downloads are saved through FileDownloader under external
 * storage. When a download completes, the app checks the install-unknown-apps permission and then
 * installs the file. The fields urlWeb and path are shared state: the download listener sets them,
 * and later callbacks such as installAPK read them. JavaScript in the page can close the screen
 * through the bridge object registered as "JsInterface".
 */
package com.valrotia.changevoices.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.valrotia.changevoices.R;
import com.valrotia.changevoices.application.App;
import com.valrotia.changevoices.base.BaseActivity;
import com.valrotia.changevoices.utils.AppUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class CommonWebActivity extends BaseActivity {

    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.wb_url)
    WebView wbUrl;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.rl_have_net)
    RelativeLayout rlHaveNet;
    @BindView(R.id.ll_check_net)
    LinearLayout llCheckNet;
    @BindView(R.id.rl_group)
    RelativeLayout rlGroup;
    @BindView(R.id.rl_notnet)
    RelativeLayout rlNotnet;
    /**
     * Starts as the "commonweb_url" extra and is overwritten by every link the WebView client sees
     * and by every download the page starts.
     */
    private String urlWeb;
    private String titleWeb;

    @Override
    protected int getContentView() {
        return R.layout.activity_common_web;
    }

    @Override
    protected void init() {
        // These extra keys must match the ones callers such as CourseActivity put on the intent.
        urlWeb = getIntent().getStringExtra("commonweb_url");
        titleWeb = getIntent().getStringExtra("commonweb_title");
        tvCenter.setText(titleWeb);
        checkNet();
    }

    private void checkNet() {
        if (AppUtils.isNetworkAvalible(this)) {
            rlHaveNet.setVisibility(View.VISIBLE);
            rlNotnet.setVisibility(View.GONE);

            // Page scripts reach JavaScriptInterface under the name JsInterface, so a call to
            // JsInterface.finishActivity() closes this screen.
            wbUrl.addJavascriptInterface(new JavaScriptInterface(this), "JsInterface");
            WebSettings webSettings = wbUrl.getSettings();
            webSettings.setJavaScriptEnabled(true);//支持JS
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
            webSettings.setAllowFileAccess(true);
            webSettings.setUseWideViewPort(true);// 将图片调整到适合webView的大小
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新排列
            webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
            webSettings.setSupportZoom(true);// 支持缩放，默认为true。
            webSettings.setBuiltInZoomControls(false);// 设置内置的缩放控件。
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);// 应用可以有缓存
            webSettings.setDatabaseEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);// 设置缓存大小
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式 如果有则使用缓存，否则加载新资源
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setSaveFormData(true);
            webSettings.setSavePassword(true);
            webSettings.setBlockNetworkImage(false);// 都是通过设置网络图片来决定要不要阻止加载的

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only exists from Lollipop on; it lets http resources load inside https pages.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            wbUrl.setWebChromeClient(new MyWebChomeClient());
            wbUrl.setWebViewClient(new MyWebViewClient());
            if (!TextUtils.isEmpty(urlWeb)) {
                String tempUrl = urlWeb.substring(urlWeb.lastIndexOf("realurl")+8, urlWeb.length());
                String url = Uri.decode(tempUrl);
                Map<String, String> header = new HashMap<>();
                // The decoded target URL becomes the referer header, while the request itself
                // still goes to the full urlWeb.
                header.put("referer", url);
                wbUrl.loadUrl(urlWeb, header);
            }

            wbUrl.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    fileName = url.substring(url.lastIndexOf("/"), url.length());
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + fileName;
                    urlWeb = url;
                    if (AppUtils.isNetworkAvalible(CommonWebActivity.this)) {
                        // On mobile data the user must confirm first; on any other connection the
                        // download starts at once.
                        if (AppUtils.isMobile(App.getApplication())) {
                            checkMobileNet(url, path);
                        } else {
                            downLoadApk(url, path);
                            ToastUtils.showShort("后台下载中...");
                        }
                    } else {
                        ToastUtils.showShort("网络无法连接");
                    }

                }
            });

        } else {
            rlHaveNet.setVisibility(View.GONE);
            rlNotnet.setVisibility(View.VISIBLE);
            // The retry area only appears 1500 ms after the no-network layout is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    llCheckNet.setVisibility(View.VISIBLE);
                }
            }, 1500);
        }
    }

    /**
     * Asks for confirmation before downloading over mobile data. Only the positive button starts
     * the download; the negative button just closes the dialog.
     */
    private void checkMobileNet(final String url, final String path) {
        final AlertDialog alertDialog = new AlertDialog.Builder(CommonWebActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.down_tip));
        alertDialog.setMessage(getResources().getString(R.string.wifi_tip));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downLoadApk(url, path);//开始下载
                        ToastUtils.showShort(getResources().getString(R.string.bg_down));
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog.show();
    }

    public class MyWebViewClient extends WebViewClient {       //处理Web页面的返回、连接显示
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            urlWeb = url;
            Log.e("URL:::", url);

            // Ordinary web links stay inside this WebView.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }

            // URLs with this scheme are opened in another app only when AppUtils finds an activity
            // for the VIEW intent. Otherwise they fall through to the generic attempt below.
            if (url.startsWith("tbopen://m.taobao.com")) {

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");

                Uri content_url = Uri.parse(url);
                intent.setData(content_url);

                boolean isExistingIntents = AppUtils.isIntentExisting(CommonWebActivity.this, intent);
                // 检测淘宝客户端是否存在
                if (isExistingIntents) {
                    startActivity(intent);
                    return true;
                }
            }

            // Any other scheme is handed to the system. If no activity handles it, false is
            // returned so the WebView tries the URL itself.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }
    }

    public class MyWebChomeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the bar at 100 and otherwise shows it with the current value. The null checks
            // guard against a callback that arrives after unbinding has cleared the field.
            if (newProgress == 100) {
                if (pbProgress != null) {
                    pbProgress.setVisibility(View.GONE);
                }
            } else {
                if (pbProgress != null) {
                    pbProgress.setProgress(newProgress);
                    pbProgress.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    }

    @OnClick({R.id.titlebar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
        }
    }


    /**
     * Bridge object whose annotated methods the page can call. It finishes the enclosing activity,
     * not mContext.
     */
    public class JavaScriptInterface {

        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * From API 17 on, only methods with this annotation can be called from JavaScript.
         */
        @JavascriptInterface
        public void finishActivity() {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Set in onDownloadStart. installAPK reads path, so it must be set before a download
     * completes.
     */
    private String fileName;
    private String path;

    /**
     * Writes the file to filePath; the listener from createLis reacts to the task's progress and
     * completion.
     */
    private void downLoadApk(final String url, final String filePath) {
        FileDownloadListener lis = createLis();
        FileDownloader.getImpl().create(url)
                .setPath(filePath)
                .setListener(lis).start();
    }

    /**
     * Of the download events, only completed leads to further work.
     */
    private FileDownloadListener createLis() {
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                DecimalFormat df = new DecimalFormat("###");
                int p = (int) (((float) soFarBytes / (float) totalBytes) * 100);
                String t = df.format(p);
                int percent = Integer.parseInt(t);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Runs once the file is fully written to path, and starts the permission check
                // that leads to installation.
                checkInstallPermission();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }

    /**
     * Before Android 8.0 installs directly. From 8.0 on, it installs only if the app may request
     * package installs, and otherwise sends the user to the settings screen first.
     */
    public void checkInstallPermission() {
        //判读版本是否在8.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();//Android 8.0 增加了安装未知APP的权限
            //先获取是否有安装未知来源应用的权限
            if (!haveInstallPermission) {//没有权限
                toInstallPermissionSettingIntent();
            } else {
                installAPK();
            }
        } else {
            installAPK();
        }
    }

    /**
     * 开启安装未知来源权限
     */
    private void toInstallPermissionSettingIntent() {
        // The package: URI opens the settings page for this app rather than the general list.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // Request code 1000 is how onActivityResult recognizes the return from this settings
        // screen.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从安装未知来源权限设置返回 (8.0以上)
        if (requestCode == 1000 && getPackageManager().canRequestPackageInstalls()) {
            installAPK();
        }
    }

    /**
     * 采用隐式意图安装apk
     */
    private void installAPK() {
        Uri uri;
        Intent intent = new Intent();
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider configured for this app, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(this, "com.xrkj.calendar.fileprovider", file);
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below N a plain file URI is allowed. NEW_TASK starts the installer in its own task.
            uri = Uri.fromFile(file);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        //设置intent的数据和类型，系统会根据intent的数据类型来打开符合条件的Activity
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }



}
