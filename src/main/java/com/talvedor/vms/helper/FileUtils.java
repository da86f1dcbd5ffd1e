/*
 * Static file helpers: checking and cleaning file names, recursive deletion, copying a stream to a
 * file through channels, writing a byte array to a file, and saving the running application's dex
 * bytes to a path. isSafeFileName is built on sanitizeFileName, and deleteFileByPath is a
 * path-based entry to deleteRecursively. The other helpers stand alone. None of them throws on I/O
 * trouble: failures are printed, and only copyFileChannel reports them through its return value.
 */
package com.talvedor.vms.helper;

import android.app.Application;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Provides utility methods for managing files.
 */
public class FileUtils {

  /**
   * Replaces unsafe characters in a string with an underscore. Unsafe characters
   * include: forward slash and null.
   *
   * @param name A string that represents a filename.
   * @return the string with unsafe characters replaced by underscore.
   */
  public static String sanitizeFileName(String name) {
    // TextUtils.isEmpty also covers null. "." and ".." are rejected as a whole because they name
    // directories.
    if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
      // A fixed placeholder comes back instead of an exception, so every invalid input gives the
      // same name; for example, both "" and ".." give "(invalid)".
      return "(invalid)";
    }
    // The output always has the input's length, because each character maps to exactly one
    // character.
    StringBuilder sb = new StringBuilder(name.length());
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      // For example, "a/b" becomes "a_b". Every other character, including backslash, is kept.
      if (isValidNameChar(c)) {
        sb.append(c);
      } else {
        sb.append('_');
      }
    }
    return sb.toString();
  }

  private static boolean isValidNameChar(char c) {
    // Only the null character and the forward slash are rejected.
        return c != '\0' && c != '/';
    }

  /**
   * Checks whether supplied name is safe as a filename... no slashes
   */
  public static boolean isSafeFileName(String name) {
    if (name != null) {
      // A name is safe only if sanitizing leaves it unchanged. null, "", ".", "..", and any name
      // containing '/' or NUL are therefore unsafe.
      String protectedName = sanitizeFileName(name);
      return name.equals(protectedName);
    }
    return false;
  }

  /**
   * Deletes a file or a directory recursively
   *
   * @param path path to file
   */
  public static void deleteFileByPath(String path) {
    // No existence check is made: for a missing path, isDirectory and delete both fail quietly and
    // nothing is reported.
    File file = new File(path);
    deleteRecursively(file);
  }

  public static void dumpDexFile(Application application, String dumpDexPath) {
    try {
      // Reads the dex bytes behind the application's own class through the hidden Class.getDex and
      // Dex.getBytes. Any failure is logged and no file is written.
      Class mDexClass = application.getClassLoader().loadClass("com.android.dex.Dex");
      Class mClass = application.getClassLoader().loadClass("java.lang.Class");
      Object dex = mClass.getDeclaredMethod("getDex").invoke(application.getClass());
      byte[] file = (byte[]) mDexClass.getDeclaredMethod("getBytes").invoke(dex);
      // A null byte result skips the write, so no file is created at dumpDexPath in that case.
      if(file!=null) {
        writeBytesToFile(file, dumpDexPath);
      }
    } catch (Exception e) {
      AppLog.logDebug("DexDrag " + " erro " + e.getMessage());
      e.printStackTrace();
    }
  }
  /**
   * FileOutputStream without append truncates an existing file; an IOException is only printed, so
   * the caller learns nothing about the outcome.
   */
  public static void writeBytesToFile(byte[] bs, String file) {
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      fos.write(bs);
      fos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Deletes a file or a directory recursively
   *
   * @param fileOrDirectory path to file
   */
  public static void deleteRecursively(File fileOrDirectory) {
    // Children are deleted first because File.delete fails on a directory that is not empty.
    if (fileOrDirectory.isDirectory()) {
      for (String child : fileOrDirectory.list()) {
        deleteRecursively(new File(fileOrDirectory, child));
      }
    }
    // The boolean from delete is ignored, so an entry that cannot be removed is passed over and
    // the walk goes on.
    fileOrDirectory.delete();
  }

  /**
   * Returns true only when transferTo finishes without an IOException; targetFile is created, or
   * truncated if it exists, before any byte is copied.
   */
  public static boolean copyFileChannel(FileInputStream fileInputStream, File targetFile) {
    FileOutputStream fileOutputStream = null;
    FileChannel sourceChannel = null;
    FileChannel targetChannel = null;
    try {
      fileOutputStream = new FileOutputStream(targetFile);
      sourceChannel = fileInputStream.getChannel();
      targetChannel = fileOutputStream.getChannel();
      // An explicit start position of 0 copies the whole source, whatever position the stream is
      // currently at.
      sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
      // The finally block below still runs before this true reaches the caller.
      return true;
    } catch (IOException ioe) {
      ioe.printStackTrace();
    } finally {
      try {
        // The caller's input stream is always closed, on success or failure, so it cannot be
        // reused afterwards.
        fileInputStream.close();
        // A channel is still null when opening the output file failed before the channels were
        // obtained, hence each null check.
        if (sourceChannel != null) {
          sourceChannel.close();
        }
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
        if (targetChannel != null) {
          targetChannel.close();
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
    return false;
  }

}
