/*
 * Reaches into WebViewFactory reflectively to flip its WebView-supported flag and to ask the
 * update service for the current WebView provider. Each method guards one handle with a null
 * check: setWebViewSupported then does nothing, and getWebViewProvider returns null instead of
 * calling.
 */
package com.talvedor.vms.android;

import com.talvedor.vms.base.RefField;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

public class WebViewFactoryHook {

    public static Class<?> PROTO = RefType.construct(WebViewFactoryHook.class, "android.webkit.WebViewFactory");
    public static RefField<Boolean> sWebViewSupported;
    public static RefMethod<Object> getUpdateService;

    public static void setWebViewSupported(Boolean supported) {
        if (sWebViewSupported != null) {
            sWebViewSupported.setValue(supported);
        }
    }

    public static Object getWebViewProvider() {
        // The update service comes from a static getter, but waitForAndGetProvider is an instance
        // method, so it is invoked with that service as the receiver.
        Object updateService = getUpdateService.invokeStatic();
        if (WebViewUpdateService.waitForAndGetProvider != null) {
            return WebViewUpdateService.waitForAndGetProvider.invoke(updateService);
        }
        return null;
    }

    public static class WebViewUpdateService {
        public static Class<?> PROTO = RefType.construct(WebViewUpdateService.class, "android.webkit.IWebViewUpdateService");
        public static RefMethod<Object> waitForAndGetProvider;
    }

}
