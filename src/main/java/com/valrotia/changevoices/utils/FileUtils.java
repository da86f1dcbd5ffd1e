/*
 * Builds the app's folder paths once, when the class loads, from the external storage root;
 * createDirs makes them on disk. The listing helpers share getFileName and isAudioFile to reduce
 * file names and filter them by extension. Copy and delete work on single files or whole trees.
 * deleteDir, which clears folders from the bottom up, is also used by the cache clearing code.
 */
package com.valrotia.changevoices.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app's folders on external storage, and the file operations the screens share. Every folder
 * path ends with a separator.
 */
public class FileUtils {

    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ChangeVoices" + File.separator;
    // Voice changer saves go here (VChangeFragment), and my recordings list this folder.
    public static final String BASE_SAVE_PATH = BASE_PATH + "saveRecordVoice" + File.separator;
    public static final String BASE_DOWN_PATH = BASE_PATH + "download" + File.separator;
    public static final String CUSTOM = BASE_PATH + "custom" + File.separator;

    /**
     * Lowercase extensions with the dot; isAudioFile lowercases names before comparing.
     */
    private static final List<String> AUDIO_TYPES = Arrays.asList(".wav", ".flac", ".mp3", ".m4a", ".opus", ".aac", ".amr", ".ogg");

    public static void createDirs() {
        for (String path : new String[]{BASE_PATH, BASE_SAVE_PATH, BASE_DOWN_PATH, CUSTOM}) {
            // mkdirs returns false when a folder already exists, so the result is not checked.
            new File(path).mkdirs();
        }
    }

    /**
     * Names of the files in the folder, without their extension; never null.
     */
    public static List<String> getFileNames(String dir) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(getFileName(file.getName()));
                }
            }
        }
        return names;
    }

    /**
     * The file's name without folder and extension.
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole; "a.b.mp3" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static File getCustonFile(String folderName) {
        return new File(CUSTOM + folderName);
    }

    public static boolean isAudioFile(String name) {
        int dot = name.lastIndexOf('.');
        // Example: "Song.MP3" yields ".mp3" and matches; a name without a dot never does.
        return dot >= 0 && AUDIO_TYPES.contains(name.substring(dot).toLowerCase(Locale.ROOT));
    }

    /**
     * Names of the audio files in the folder, newest first; never null.
     */
    public static ArrayList<String> orderByDate(String folder) {
        ArrayList<String> names = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return names;
        }
        // Sorted by last modified time, descending, before filtering, so the newest file comes
        // first.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            if (file.isFile() && isAudioFile(file.getName())) {
                names.add(file.getName());
            }
        }
        return names;
    }

    public static boolean copyFile(File src, File dst) {
        if (!src.isFile()) {
            return false;
        }
        // Creates the destination's folders first, since FileOutputStream won't create them.
        dst.getParentFile().mkdirs();
        // Both streams close on every exit; an existing destination is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Folders and missing paths give false; deleteDir handles folders.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file, so a file is deleted directly. A folder's
        // children go first, because delete fails on a non-empty folder.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        // The result reflects only this top entry; failures below it are visible only because this
        // delete then fails too.
        return dir.delete();
    }

    public static boolean deleteDirOrFile(String path) {
        File file = new File(path);
        // A missing path gives false without touching anything.
        return file.exists() && deleteDir(file);
    }
}
