package shortcut;

import android.content.pm.ShortcutInfo;

import com.talvedor.ShortCutHelp;
import com.talvedor.vms.base.BaseHook;
import com.talvedor.vms.base.InvocationContext;

/**
 * Before the real call, replaces the first ShortcutInfo argument with the version from
 * ShortCutHelp.getDockerShorcutInfo; if there is no such argument, or it is null, the call runs
 * with its arguments unchanged.
 */
public class ShortcutInfoHook extends BaseHook {

    public ShortcutInfoHook(String... names) {
        super(names);
    }

    @Override
    public Object invokeOriginal(InvocationContext context) throws Throwable {

        int shortcutInfoIndex = context.findArgIndex(ShortcutInfo.class);
        if (shortcutInfoIndex >= 0) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) context.getArg(shortcutInfoIndex);
            if (shortcutInfo != null) {
                ShortcutInfo dockerShortcutInfo = ShortCutHelp.getDockerShorcutInfo(context, shortcutInfo);
                // Setting the argument at the same index keeps the order of the other arguments
                // unchanged for the call below.
                context.setArg(shortcutInfoIndex, dockerShortcutInfo);

            }
        }


        return context.invokeMethod();
    }

}
