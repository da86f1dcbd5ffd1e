package shortcut;

import android.util.Log;

import com.talvedor.ShortCutHelp;
import com.talvedor.vms.android.content.ContentHook;
import com.talvedor.vms.android.content.ContentTypes;
import com.talvedor.vms.base.BaseHook;
import com.talvedor.vms.base.InvocationContext;

import java.util.List;

/**
 * Swaps the shortcut list argument for the one built by ShortCutHelp before the call runs.
 */
public class ShortcutAppsHook extends BaseHook {


    /**
     * Returned, or given the written result, when rewriting the argument fails.
     */
    private Object target;

    public ShortcutAppsHook(Object proxy, String... names) {
        super(names);
        target = proxy;
    }

    @Override
    public Object invokeOriginal(InvocationContext context) throws Throwable {
        int protoIndex = context.findArgIndex(ContentTypes.PROTO);
        if (protoIndex >= 0) {
            Object proto = context.getArg(protoIndex);
            if (proto != null) {
                try {

                    context.setArg(protoIndex,
                            ContentTypes.wrap(ShortCutHelp.getAppShortcuts(context, ((List) context.adapt(proto)))));
                } catch (Throwable e) {
                    Class ptypeClass = ContentHook.PROTO;
                    if (ptypeClass != null) {
                        Object empty = context.findArg(ptypeClass);
                        ContentHook.writeResult(empty, target);
                        Log.e("invoke", "FATA  " + context.getMethodName(), e);
                        return null;
                    }
                    return target;
                }

            }
        }

        Log.e("invoke", "call  " + context.getMethodName());
        return context.invokeMethod();
    }

    @Override
    public Object transformResult(InvocationContext context, Object result) throws Throwable {

        // Only static-method results are converted, and null results pass through.
        if (context.isStaticMethod()) {
            if(result!=null)
            {
                return context.adapt(ShortCutHelp.getAppShortcuts(context, ((List) context.adapt(result))));
            }

        }
        return result;
    }

}
