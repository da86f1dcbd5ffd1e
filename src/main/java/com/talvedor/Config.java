/*
 * Writes and reads a small JSON file naming the WebView provider package under the key
 * webViewPackageName. save picks the package and writes it as UTF-8. load reads the whole file
 * back into a Config. It gives null for a missing or unreadable file and a null field when the key
 * is absent.
 */
package com.talvedor;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The engine's webview.json: which package provides the WebView, so that guests treat it as a
 * system package.
 */
public class Config {

    static final String KEY_WEBVIEW_PACKAGE = "webViewPackageName";

    static final String DEFAULT_WEBVIEW_PACKAGE = "com.google.android.webview";

    public String webViewPackageName;

    /**
     * Writes the default: the device's current WebView package (API 26+), else the usual one.
     */
    public static void save(File file) {
        String packageName = DEFAULT_WEBVIEW_PACKAGE;
        // getCurrentWebViewPackage exists from API 26 on. Any failure or a null result keeps the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                PackageInfo info = WebView.getCurrentWebViewPackage();
                if (info != null) {
                    packageName = info.packageName;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        OutputStream out = null;
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_WEBVIEW_PACKAGE, packageName);
            // FileOutputStream replaces the file's contents. An exception is only printed, so the
            // caller cannot tell that a save failed.
            out = new FileOutputStream(file);
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Returns null when the file is missing or cannot be read.
     */
    public static Config load(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from file.length(). The loop stops at the end of the stream, so
            // if the file shrank, off stays below the length and only off bytes are parsed.
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            JSONObject json = new JSONObject(new String(buf, 0, off, StandardCharsets.UTF_8));
            Config config = new Config();
            // The null fallback leaves webViewPackageName null when the key is missing.
            config.webViewPackageName = json.optString(KEY_WEBVIEW_PACKAGE, null);
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
