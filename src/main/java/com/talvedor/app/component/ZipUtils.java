/*
 * zipDirectory walks a folder depth first. It writes each subfolder as an empty entry ending in
 * "/", followed by that subfolder's contents, with names relative to the folder. unzip reverses
 * this into a destination folder. Both move bytes through copy with an 8 KB buffer and close every
 * stream in finally blocks.
 */
package com.talvedor.app.component;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives of app data folders; entry names are relative to the folder.
 */
public class ZipUtils {

    /**
     * The top folder itself gets no entry. A missing or unreadable folder makes listFiles return
     * null, which yields an empty but valid archive.
     */
    public static void zipDirectory(String dirPath, String zipFilePath) throws Exception {
        File dir = new File(dirPath);
        File zipFile = new File(zipFilePath);
        File parent = zipFile.getParentFile();
        // The target's parent folder is created so that FileOutputStream does not fail on a
        // missing folder. The result of mkdirs is not checked.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            addEntries(out, dir, "");
        } finally {
            out.close();
        }
    }

    private static void addEntries(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // For example, a folder "a" holding "b.txt" gives the entries "a/" and "a/b.txt".
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                addEntries(out, file, name + "/");
            } else {
                out.putNextEntry(new ZipEntry(name));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Extracts the archive into destDir; entries that would land outside it are skipped.
     */
    public static void unzip(String zipFilePath, String destDir) throws Exception {
        File dest = new File(destDir);
        dest.mkdirs();
        // The trailing separator stops a sibling such as "/data/app2/x" from passing a prefix
        // check against "/data/app".
        String root = dest.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                // The canonical path resolves ".." and symbolic links, so an entry named "../x"
                // resolves outside root and is skipped.
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // An archive may list a file before its folder entry, or without one, so the
                    // parent folders are created first.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // ZipInputStream.read returns -1 at the end of the current entry, so copy
                        // takes just this entry and the stream stays open for the next one.
                        copy(in, out);
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
