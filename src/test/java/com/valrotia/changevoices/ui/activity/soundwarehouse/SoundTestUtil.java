/*
 * Resets what the sound tests share: fresh() deletes the whole BASE_PATH tree and then calls
 * TestUtil.resetStatics, and each test calls it before building any activity.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import com.valrotia.changevoices.TestUtil;
import com.valrotia.changevoices.utils.FileUtils;

import java.io.File;

/** What outlives a test in the sandbox: the app's folders, the preferences singleton, the click debounce. */
final class SoundTestUtil {

    private SoundTestUtil() {
    }

    static void fresh() {
        FileUtils.deleteDir(new File(FileUtils.BASE_PATH));
        TestUtil.resetStatics();
    }
}
