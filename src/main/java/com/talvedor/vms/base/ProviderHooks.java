/*
 * Wraps content provider interfaces in hook proxies chosen by authority. A handler chain holds
 * handlers for specific authorities plus a "*" catch-all added last. hookProvider returns an
 * already hooked proxy unchanged. Otherwise it dispatches on the authority and returns the proxy
 * of a hook built through the matching class's (IInterface, String) constructor.
 */
package com.talvedor.vms.base;

import android.os.IInterface;

import com.talvedor.vms.handler.HookHandler;

import java.lang.reflect.Proxy;

public class ProviderHooks {

    private static final HandlerChain<String, IInterface> providerHooks = new HandlerChain<>();
    static {
        providerHooks.addHandlers(
                new ProviderHandler("settings", SettingsProviderHook.class),
                new ProviderHandler("downloads", DownloadsProviderStub.class),
                new ProviderHandler("com.android.badge:com.huawei.android.launcher.settings", ServiceHook.class),
                new ProviderHandler("*", BaseServiceHook.class)
        );
    }

    static class ProviderHandler implements HookHandler<String, IInterface> {

        String authority;
        RefConstructor proxyFactory;

        public ProviderHandler(String authority, Class<? extends BaseServiceHook> providerImpl) {
            this.authority = authority;

            this.proxyFactory = RefConstructor.newRef(providerImpl, IInterface.class, String.class);
        }

        @Override
        public boolean accept(String requestedAuthority) {
            // The catch-all accepts every authority, including null, before the null check is
            // reached.
            if (authority.equalsIgnoreCase("*")) return true;
            if (requestedAuthority == null) {
                return false;
            }
            // This is a substring match, so the badge entry accepts either of its colon-joined
            // names, and "settings" also accepts "sett".
            return authority.contains(requestedAuthority);
        }

        @Override
        public IInterface handle(String requestedAuthority, Object... args) {
            // args[0] is the original provider and args[1] its authority, in the order
            // hookProvider passes them.
            IInterface service = (IInterface) args[0];
            String authority = (String) args[1];
            BaseServiceHook hook = (BaseServiceHook) this.proxyFactory.newInstanceWith(service, authority);
            return hook.getProxy();
        }
    }

    public static IInterface hookProvider(String authority, IInterface provider) {
        if (provider instanceof Proxy && Proxy.getInvocationHandler(provider) instanceof BinderHook) {
            // We only want a single proxy instance
            return provider;
        }
        return providerHooks.dispatch(authority, provider, authority);
    }
}
