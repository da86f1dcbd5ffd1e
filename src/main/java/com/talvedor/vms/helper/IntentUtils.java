/*
 * Turns Intent flags and ActivityInfo launch-mode constants into readable text for log output.
 */
package com.talvedor.vms.helper;

import android.content.Intent;
import android.content.pm.ActivityInfo;

public class IntentUtils {

    /**
     * Each recognised activity flag found is appended as its name plus " | " and removed from the
     * working copy, so any bits left at the end have no name and are shown in hex. For example,
     * NEW_TASK and CLEAR_TOP plus an unlisted bit 0x4 give "FLAG_ACTIVITY_NEW_TASK |
     * FLAG_ACTIVITY_CLEAR_TOP | 0x4".
     */
    public static String describeFlags(Intent intent) {
        int flags = intent.getFlags();

        // Zero returns early as "0x0", so the builder below never ends up empty with no bits left.
        if (flags == 0) {
            return "0x0";
        }

        StringBuilder sb = new StringBuilder();
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_NEW_TASK)) {
            // Clearing the recognised bit leaves only unnamed bits in flags for the hex suffix at
            // the end.
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_NEW_TASK);
            sb.append("FLAG_ACTIVITY_NEW_TASK | ");
        }
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sb.append("FLAG_ACTIVITY_CLEAR_TASK | ");
        }
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_MULTIPLE_TASK)) {
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            sb.append("FLAG_ACTIVITY_MULTIPLE_TASK | ");
        }
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) {
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            sb.append("FLAG_ACTIVITY_REORDER_TO_FRONT | ");
        }
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) {
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            sb.append("FLAG_ACTIVITY_REORDER_TO_FRONT | ");
        }
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_SINGLE_TOP)) {
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sb.append("FLAG_ACTIVITY_SINGLE_TOP | ");
        }
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_MULTIPLE_TASK)) {
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            sb.append("FLAG_ACTIVITY_MULTIPLE_TASK | ");
        }
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_FORWARD_RESULT)) {
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            sb.append("FLAG_ACTIVITY_FORWARD_RESULT | ");
        }
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_TASK_ON_HOME)) {
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            sb.append("FLAG_ACTIVITY_TASK_ON_HOME | ");
        }
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_CLEAR_TOP)) {
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sb.append("FLAG_ACTIVITY_CLEAR_TOP | ");
        }
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_NO_USER_ACTION)) {
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            sb.append("FLAG_ACTIVITY_NO_USER_ACTION | ");
        }
        if (hasFlag(flags, Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS)) {
            flags = clearFlag(flags, Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS);
            sb.append("FLAG_ACTIVITY_RETAIN_IN_RECENTS | ");
        }

        // When unnamed bits remain, they follow the last separator. Otherwise two characters are
        // cut from the trailing " | ", leaving one space, e.g. "FLAG_ACTIVITY_NEW_TASK ". If no
        // flag was recognised, the result is only the hex, e.g. "0x4".
        if (flags != 0) {
            sb.append("0x").append(Integer.toHexString(flags));
        } else if (sb.length() >= 2) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.toString();
    }

    /**
     * True if any bit of the mask is set, which for these single-bit flags means the flag is
     * present.
     */
    private static boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }

    private static int clearFlag(int flags, int flag) {
        return flags & ~flag;
    }

    /**
     * Maps the four manifest launchMode values to their attribute names; any other value gives
     * "unknown".
     */
    public static String launchModeName(int mode) {
        switch (mode) {
            case ActivityInfo.LAUNCH_MULTIPLE:
                return "standard";
            case ActivityInfo.LAUNCH_SINGLE_TOP:
                return "singleTop";
            case ActivityInfo.LAUNCH_SINGLE_TASK:
                return "singleTask";
            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                return "singleInstance";
        }
        return "unknown";
    }

    /**
     * Maps the four documentLaunchMode values to their attribute names; any other value gives
     * "unknown".
     */
    public static String documentLaunchModeName(int mode) {
        switch (mode) {
            case ActivityInfo.DOCUMENT_LAUNCH_NONE:
                return "none";
            case ActivityInfo.DOCUMENT_LAUNCH_INTO_EXISTING:
                return "intoExisting";
            case ActivityInfo.DOCUMENT_LAUNCH_ALWAYS:
                return "always";
            case ActivityInfo.DOCUMENT_LAUNCH_NEVER:
                return "never";
        }
        return "unknown";
    }
}
