/*
 * Scans every zip entry of the apk. It copies the shared libraries for one ABI into libDir and
 * marks each copied file readable and executable by all users. An IOException is logged and ends
 * the scan. The zip file is closed in every case.
 */
package com.talvedor.vms.android;

import com.talvedor.vms.helper.AppLog;
import com.talvedor.vms.helper.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts an apk's native libraries for one ABI into a library directory.
 */
public class PackageFileInstaller {

    /**
     * Copies every lib/&lt;abi&gt;/*.so of apk into libDir. Failures are logged.
     */
    public static void installFile(File apk, File libDir, String abi) {
        if (apk == null || libDir == null || abi == null) {
            return;
        }
        // Example: with abi "arm64-v8a", the entry "lib/arm64-v8a/libfoo.so" becomes "libfoo.so",
        // while "lib/armeabi-v7a/libfoo.so" is skipped.
        String prefix = "lib/" + abi + "/";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apk);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".so")) {
                    continue;
                }
                String fileName = name.substring(prefix.length());
                // The remaining name can still contain further path parts, such as "x/libfoo.so".
                // Whatever FileUtils.isSafeFileName rejects is skipped.
                if (!FileUtils.isSafeFileName(fileName)) {
                    continue;
                }
                // The directory is created only when the first matching library is found, so an
                // apk with no libraries for this ABI creates no directory.
                if (!libDir.exists()) {
                    libDir.mkdirs();
                }
                File target = new File(libDir, fileName);
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // The second argument, false, applies the permission to all users and not only to
                // the owner.
                target.setReadable(true, false);
                target.setExecutable(true, false);
            }
        } catch (IOException e) {
            AppLog.logException("installFile " + apk + " " + abi, e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
