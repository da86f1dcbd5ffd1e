package com.valrotia.changevoices.ui.activity.soundwarehouse;

import com.valrotia.changevoices.utils.FileUtils;
import com.valrotia.changevoices.utils.SPUtils;

import java.io.File;
import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/** What outlives a test in the sandbox: the app's folders, the preferences singleton, the click debounce. */
final class SoundTestUtil {

    private SoundTestUtil() {
    }

    static void fresh() throws ReflectiveOperationException {
        FileUtils.deleteDir(new File(FileUtils.BASE_PATH));
        set(SPUtils.class, "instance", null);
        // Re-enabled by a post to the main looper, which a finished test may have dropped.
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void set(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
