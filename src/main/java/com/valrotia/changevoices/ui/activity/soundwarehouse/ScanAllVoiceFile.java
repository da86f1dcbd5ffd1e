/*
 * Queries the external MediaStore files table for paths ending in .wav, .flac, .mp3, .m4a or
 * .opus. Each match becomes an AllVoiceFileInfo with path, name, size and the file's last-modified
 * time, and the list is sorted newest first. insertVoice adds a path to the same table. Any query
 * failure is printed, and the entries gathered so far are returned.
 */
package com.valrotia.changevoices.ui.activity.soundwarehouse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrotia.changevoices.bean.AllVoiceFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanAllVoiceFile {
    //获取所有本地音频文件
    public static List<AllVoiceFileInfo> getAllData(Context context) {
        List<AllVoiceFileInfo> allVoiceFileInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            String selection = "(" +
                    MediaStore.Files.FileColumns.DATA + " LIKE '%.wav' or " +
                    MediaStore.Files.FileColumns.DATA + " LIKE '%.flac' or " +
                    MediaStore.Files.FileColumns.DATA + " LIKE '%.mp3' or " +
                    MediaStore.Files.FileColumns.DATA + " LIKE '%.m4a' or " +
                    MediaStore.Files.FileColumns.DATA + " LIKE '%.opus'" + ")";
            // A null projection returns all columns, and the null sort order leaves the final
            // ordering to sortData.
            cursor = resolver.query(uri, null, selection, null, null);
            // getColumnIndexOrThrow throws if the column is missing; the catch below then returns
            // an empty list.
            int indexPath = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            int indexSize = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            while (cursor.moveToNext()) {
                //数据（类似于文件的路径）
                String filePath = cursor.getString(indexPath);
                // Rows without a dot or without a separator are skipped. For example,
                // "/storage/x/a.mp3" yields the name "a.mp3".
                int pos = filePath.lastIndexOf(".");
                if (pos == -1) {
                    continue;
                }
                pos = filePath.lastIndexOf(File.separator);
                if (pos == -1) {
                    continue;
                }
                String name = filePath.substring(pos + 1, filePath.length());
                //获取媒体文件字节大小（长整型）
                long size = cursor.getLong(indexSize);
                File file = new File(filePath);

                AllVoiceFileInfo info = new AllVoiceFileInfo();
                info.setFilePath(filePath);
                info.setFileName(name);
                info.setFileSize(size);
                // File.lastModified returns 0 when the file is not there, so such entries sort to
                // the end.
                info.setFileTime(file.lastModified());
                allVoiceFileInfos.add(info);
            }
            // Sorts the list in place; the returned reference is the same list.
            sortData(allVoiceFileInfos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allVoiceFileInfos;
    }


    //倒序排列
    private static List<AllVoiceFileInfo> sortData(List<AllVoiceFileInfo> allVoiceFileInfos) {
        Collections.sort(allVoiceFileInfos, new Comparator<AllVoiceFileInfo>() {
            @Override
            public int compare(AllVoiceFileInfo p1, AllVoiceFileInfo p2) {
                // Larger time first: for times 200 and 100 it returns -1, so 200 comes before 100.
                // Equal times return 0 and keep their scan order, since Collections.sort is
                // stable.
                if (p1.getFileTime() > p2.getFileTime()) {
                    return -1;
                }
                if (p1.getFileTime() == p2.getFileTime()) {
                    return 0;
                }
                return 1;
            }
        });
        return allVoiceFileInfos;
    }

    // 把生成的文件插入到系统媒体数据库
    public static void insertVoice(Context context, String filePath) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // "_data" is the same column as MediaStore.Files.FileColumns.DATA, the path column the
        // scan reads.
        values.put("_data", filePath);
        Uri uri = MediaStore.Files.getContentUri("external");
        // The returned Uri is not kept.
        resolver.insert(uri, values);
    }
}
