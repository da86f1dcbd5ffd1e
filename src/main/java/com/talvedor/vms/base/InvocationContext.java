/*
 * Carries one intercepted service call: the method, its receiver, its argument array, a result
 * slot and a badge count. It answers questions about the guest app the call runs for by asking the
 * HostContext. Hooks read and rewrite arguments by declared parameter type, may run the real
 * method with invokeMethod or callOriginal, and store the answer with setResult. reset lets one
 * instance serve another call by clearing the result and the badge count. Identity lookups go
 * through host(), which falls back to HostContext.getInstance() when no context was given, as with
 * the Method constructor.
 */
package com.talvedor.vms.base;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.UserHandle;

import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.AttributionSourceHelper;
import com.talvedor.vms.android.SystemHooks;
import com.talvedor.vms.android.content.ParceledListSliceRef;
import com.talvedor.vms.handler.AppProcess;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * One call of a hooked service method: the method, its real target and its arguments, and the
 * guest app the call is made for, as a context over the HostContext. Argument lookups by type go
 * by the declared parameter types.
 */
public class InvocationContext extends ContextWrapper {

    /**
     * This flag is static, so all instances in the process share it; dispatchIfNotInstalled sets
     * it only once.
     */
    private static boolean installed;

    /**
     * Only the HostContext constructor sets this field. With the Method constructor it stays null,
     * so isHookable is false and getContext returns null.
     */
    private HostContext context;
    private Method method;
    private Object target;
    private Object[] args;
    private Object result;
    private int badgeCount;

    public InvocationContext(HostContext context) {
        super(context);
        this.context = context;
    }

    /**
     * A direct call of method on target; the arguments start as nulls.
     */
    public InvocationContext(Method method, Object target) {
        super(HostContext.getInstance());
        // Sizing the argument array to the parameter count keeps the position-based lookups in
        // range.
        reset(method, target, new Object[method.getParameterTypes().length]);
    }

    public void reset(Method method, Object target, Object[] args) {
        this.method = method;
        this.target = target;
        // A null array becomes empty so the loops need no null check. The type-based lookups index
        // args by parameter position, so a non-null array needs one slot per parameter.
        this.args = args != null ? args : new Object[0];
        this.result = null;
        this.badgeCount = 0;
    }

    private HostContext host() {
        return context != null ? context : HostContext.getInstance();
    }

    // region call

    /**
     * True only in a process that runs a guest app.
     */
    public boolean isHookable() {
        return context != null && context.getAppPackage() != null;
    }

    /**
     * Installs the process-wide hooks on the first hooked call of the process.
     */
    public void dispatchIfNotInstalled() {
        // The flag is set before SystemHooks.apply runs, so a hooked call made while the hooks are
        // being installed does not start a second install.
        if (!installed) {
            installed = true;
            SystemHooks.apply();
        }
    }

    public Object getResult() {
        return result;
    }

    public Object setResult(Object result) {
        this.result = result;
        return result;
    }

    public Object invokeMethod() throws InvocationTargetException {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            // A reflection access failure is wrapped as an unchecked exception. An exception
            // thrown by the method itself still comes out as an InvocationTargetException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Like invokeMethod, but throws what the method itself threw.
     */
    public Object callOriginal() throws Throwable {
        try {
            return invokeMethod();
        } catch (InvocationTargetException e) {
            // Throws the target's own exception; when no cause is set, the wrapper itself is
            // thrown.
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    /**
     * False when the call names a guest package, whose resources the system cannot reach.
     */
    public boolean shouldCallOriginal() {
        // Only the first String parameter is checked. For example, a method (String pkg, String
        // name) is judged by pkg alone. With no String parameter, or a null there, the original is
        // called.
        String pkg = (String) findArg(String.class);
        return pkg == null || isHostPackage(pkg);
    }

    /**
     * The value a refused call answers with: 0, false or null by the return type.
     */
    public Object defaultReturnValue() {
        // Each primitive type gets its own boxed zero, so a long method gets 0L rather than an
        // Integer 0. void and reference types get null.
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == char.class) {
            return (char) 0;
        }
        return null;
    }

    public String getMethodName() {
        return method.getName();
    }

    public boolean isStaticMethod() {
        return Modifier.isStatic(method.getModifiers());
    }

    // endregion

    // region arguments

    public Object getArg(int index) {
        return args[index];
    }

    public void setArg(int index, Object value) {
        args[index] = value;
    }

    public void setArgument(int index, Object value) {
        setArg(index, value);
    }

    public int getArgCount() {
        return args.length;
    }

    /**
     * Index of the first parameter declared as type, or -1.
     */
    public int findArgIndex(Class<?> type) {
        if (type == null) {
            return -1;
        }
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            // Types are compared with ==, so a parameter declared as a supertype or subtype does
            // not match. For example, an Object parameter does not match String.
            if (types[i] == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first array parameter of that component type, or -1.
     */
    public int indexOfArrayArg(Class<?> component) {
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            // Only the component type is compared, so int[] matches int.class and String[][]
            // matches String[].class.
            if (types[i].isArray() && types[i].getComponentType() == component) {
                return i;
            }
        }
        return -1;
    }

    public int indexOf(String text, String pattern) {
        return text == null || pattern == null ? -1 : text.indexOf(pattern);
    }

    /**
     * The first argument whose parameter is declared as type, or null.
     */
    public Object findArg(Class<?> type) {
        int index = findArgIndex(type);
        return index >= 0 ? args[index] : null;
    }

    /**
     * Whether the parameter at index is declared as type, or the argument there is one.
     */
    public boolean isArgInstance(int index, Class<?> type) {
        Class<?>[] types = method.getParameterTypes();
        if (index < 0 || index >= types.length) {
            return false;
        }
        // The declared type must match exactly, but the argument's runtime type may be any
        // subclass. A null argument can match only through its declared type.
        return types[index] == type || type.isInstance(args[index]);
    }

    /**
     * Fills the still empty parameters declared as type with value.
     */
    public void setArgumentOfType(Class<?> type, Object value) {
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            // Non-null arguments are kept, and every matching empty slot is filled, not just the
            // first one.
            if (types[i] == type && args[i] == null) {
                args[i] = value;
            }
        }
    }

    public void prepareArgs() {
        replaceHostPackage();
    }

    /**
     * Puts the host package where the call names the guest package, in package-name arguments and
     * in attribution sources.
     */
    public void replaceHostPackage() {
        // getPackageName comes from this ContextWrapper, and so from the HostContext, while
        // getAppPackageName is the guest's package.
        String guest = getAppPackageName();
        String hostPackage = getPackageName();
        if (guest == null || guest.equals(hostPackage)) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Only whole-string matches are replaced, so a String that merely contains the guest
            // name, such as a path, stays as it is.
            if (arg instanceof String && guest.equals(arg)) {
                args[i] = hostPackage;
            } else if (arg != null && AttributionSourceHelper.PROTO != null && arg.getClass() == AttributionSourceHelper.PROTO) {
                AttributionSourceHelper.replacePackageName(arg, guest, hostPackage);
            }
        }
    }

    /**
     * A list-slice becomes its List; a List becomes the slice the method returns, when it returns
     * one. Anything else is returned as it is.
     */
    public Object adapt(Object value) {
        // When the slice class did not resolve on this runtime, every value passes through
        // unchanged.
        if (value != null && ParceledListSliceRef.PROTO != null) {
            if (ParceledListSliceRef.PROTO.isInstance(value)) {
                return ParceledListSliceRef.unwrap(value);
            }
            // A List is wrapped only when the declared return type is exactly the slice class. A
            // List result from a method declared to return List stays a List.
            if (value instanceof List && method.getReturnType() == ParceledListSliceRef.PROTO) {
                return ParceledListSliceRef.wrap((List) value);
            }
        }
        return value;
    }

    public List unwrapList(Object value) {
        // A slice comes back as its List. Any other value that is not a List makes this cast throw
        // ClassCastException.
        return (List) adapt(value);
    }

    // endregion

    // region identity

    public Context getContext() {
        return context;
    }

    public Application getApplication() {
        return host().getApplication();
    }

    /**
     * The guest package the call is made for.
     */
    public String getAppPackageName() {
        return host().getAppPackage();
    }

    /**
     * No label is configured for the guest, so callers derive it.
     */
    public String getAppLabel() {
        return null;
    }

    public int getUserId() {
        return host().getUserId();
    }

    public int getCallingUid() {
        return host().getAppUid();
    }

    /**
     * Key of the guest app and user, "package@userId".
     */
    public String getIdentity() {
        // This is the same key format under which RedDotNotifier stores its counts.
        return getAppPackageName() + "@" + getUserId();
    }

    /**
     * The device user the host runs as.
     */
    public int getHostUserId() {
        return UserHandle.myUserId();
    }

    public boolean isSharedUid(int uid) {
        // True only for the uid of the host's application info.
        return uid == host().getApplicationInfo().uid;
    }

    public boolean isHostPackage(String packageName) {
        return host().isHostOrPlugin(packageName);
    }

    /**
     * Whether the package is installed on the device itself.
     */
    public boolean isHostInstalled(String packageName) {
        try {
            // getApplicationInfo throws on an unknown package instead of returning null, so the
            // catch yields false. A null name is false before any lookup.
            return packageName != null && getHostPackageManager().getApplicationInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Device components are visible to the guest, the host's own are not.
     */
    public boolean isComponentAllowed(PackageItemInfo info) {
        // A null info is refused as well.
        return info != null && !isHostPackage(info.packageName);
    }

    /**
     * The host's own providers are reached unchanged.
     */
    public boolean isBlockedAuthority(String authority) {
        // A null authority counts as blocked too.
        return authority == null || isHostPackage(authority);
    }

    public PackageManager getHostPackageManager() {
        return host().getHostPackageManager();
    }

    // endregion

    // region intents

    public void setBadgeCount(int count) {
        badgeCount = count;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * A copy of the intent with the virtual action mark removed, as the system expects it.
     */
    public Intent toHostIntent(Intent intent) {
        // Only the copy is changed, so the caller's intent keeps its mark.
        Intent hostIntent = new Intent(intent);
        IntentPacket.unwrapIntentAction(hostIntent);
        return hostIntent;
    }

    /**
     * Removes the virtual action mark before the intent is resolved among guest apps.
     */
    public void prepareIntent(Intent intent) {
        // Unlike toHostIntent, this edits the given intent itself.
        IntentPacket.unwrapIntentAction(intent);
    }

    /**
     * A file uri of a guest path points at its redirected path.
     */
    public Uri redirectUri(Uri uri) {
        // Only file uris that have a path are redirected; content and other schemes pass through
        // unchanged.
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return uri;
        }
        // A null from AppProcess keeps the original uri.
        String path = AppProcess.getInstance().getRedirectPath(uri.getPath());
        return path != null ? Uri.fromFile(new File(path)) : uri;
    }

    // endregion
}
