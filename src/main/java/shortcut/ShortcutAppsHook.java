package shortcut;

import android.util.Log;

import com.talvedor.ShortCutHelp;
import com.talvedor.vms.android.content.AndroidFutureRef;
import com.talvedor.vms.android.content.ParceledListSliceRef;
import com.talvedor.vms.base.BaseHook;
import com.talvedor.vms.base.InvocationContext;

import java.util.List;

/**
 * Wraps platform shortcut calls so shortcut lists go through ShortCutHelp.getAppShortcuts before
 * use. invokeOriginal swaps an incoming list slice for the converted one and then makes the real
 * call; transformResult converts results of calls that context reports as static. If conversion of
 * the argument throws, the fallback value given at construction is written into an AndroidFuture
 * argument when that class exists, or else returned directly.
 */
public class ShortcutAppsHook extends BaseHook {


    /**
     * Answer given when converting the argument fails, either through the future or as the return
     * value.
     */
    private Object fallbackResult;

    public ShortcutAppsHook(Object fallbackResult, String... names) {
        super(names);
        this.fallbackResult = fallbackResult;
    }

    @Override
    public Object invokeOriginal(InvocationContext context) throws Throwable {
        int sliceIndex = context.findArgIndex(ParceledListSliceRef.PROTO);
        // No slice argument, or a null one, means the call goes through with its arguments
        // unchanged.
        if (sliceIndex >= 0) {
            Object slice = context.getArg(sliceIndex);
            if (slice != null) {
                try {

                    context.setArg(sliceIndex,
                            ParceledListSliceRef.wrap(ShortCutHelp.getAppShortcuts(context, ((List) context.adapt(slice)))));
                } catch (Throwable e) {
                    Class futureClass = AndroidFutureRef.PROTO;
                    // When the AndroidFuture class exists, the result is delivered through the
                    // future argument and null is returned instead of the value.
                    if (futureClass != null) {
                        Object future = context.findArg(futureClass);
                        AndroidFutureRef.writeResult(future, fallbackResult);
                        Log.e("invoke", "FATA  " + context.getMethodName(), e);
                        return null;
                    }
                    return fallbackResult;
                }

            }
        }

        Log.e("invoke", "call  " + context.getMethodName());
        return context.invokeMethod();
    }

    @Override
    public Object transformResult(InvocationContext context, Object result) throws Throwable {

        if (context.isStaticMethod()) {
            if(result!=null)
            {
                // A null result is passed through unconverted.
                return context.adapt(ShortCutHelp.getAppShortcuts(context, ((List) context.adapt(result))));
            }

        }
        return result;
    }

}
