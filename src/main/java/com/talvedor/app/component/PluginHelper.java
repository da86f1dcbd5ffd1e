/*
 * Runs as a content provider whose call() entry point picks a command by name and carries it out.
 * The commands kill processes, install an apk copy, delete or clean per-user app data, export data
 * as zips or FileProvider uris, and restore data archives. The static helpers are the client side:
 * each packs a Bundle and sends the matching command through HostContext.callProvider to the
 * authority returned by getHelperAuthority. Files pass between the host and the plugin package in
 * two ways: the plugin package is granted read/write on FileProvider uris, and content uris are
 * copied back into the external cache dir. The query, insert, update, delete and getType overrides
 * do nothing.
 */
package com.talvedor.app.component;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.talvedor.DockerApi;
import com.talvedor.DockerFileModel;
import com.talvedor.app.context.DockerConstants;
import com.talvedor.app.context.HostContext;
import com.talvedor.vms.android.PackageFileInstaller;
import com.talvedor.vms.helper.FileUtils;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PluginHelper extends ContentProvider {
    private static String logTag = "PluginHelper";

    public static final String userZipKey = "USER_ZIP";

    /**
     * Senders and call() both refer to these entries by index (0 is killProcess, 10 is
     * copyAppData), so inserting or reordering an entry changes which handler every sender
     * reaches.
     */
    private static final String[] methodNames = {
            "killProcess",
            "copy",
            "uninstall",
            "clean",
            "start",
            "startProcess",
            "getAppData",
            "getPathUris",
            "deletePackage",
            "paste",
            "copyAppData"
    };

    /**
     * Asks the provider to run copyAppData for this user and package, then restores the returned
     * archives in the caller's own context. pasteAppData reads the DockerFileModel stored under
     * KEY_URI in the reply.
     */
    public static void startCopyAppData(int userId, String name, Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(DockerConstants.KEY_USER_ID, userId);
        bundle.putString(DockerConstants.KEY_PACKAGE, name);
        bundle = HostContext.getInstance().callProvider(getAuthority(), methodNames[10], null, bundle, 1);
        pasteAppData(bundle, context);
    }

    private static String getAuthority() {
        return HostContext.getInstance().getHelperAuthority();
    }

    /**
     * The reply holds a "list" of UriModel entries, one per direct child of the directory, or is
     * null when the path is empty.
     */
    public static Bundle requestPathUris(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        return HostContext.getInstance().callProvider(getAuthority(), methodNames[7], null, bundle, 1);
    }

    /**
     * Collects zipped per-user data for the package from two roots: the parent of the external
     * cache dir and HostContext.getUserDir(). Entries from both roots go into one list, stored
     * under "list" in the incoming bundle, which is then returned.
     */
    private Bundle getAppData(Bundle bundle) {
        Log.i(logTag, " getAppData: " + bundle);

        ArrayList<UriModel> arrayList = new ArrayList<>();
        String name = bundle.getString("package");
        // For example ".../Android/data/<pkg>/cache" becomes ".../Android/data/<pkg>". replace
        // removes every "/cache" occurrence in the path, not only the last one.
        String parentPath = getContext().getExternalCacheDir().getPath().replace("/cache", "");
        collectAppDataFiles(arrayList, name, parentPath);

        parentPath = HostContext.getUserDir().getPath();
        collectAppDataFiles(arrayList, name, parentPath);
        bundle.putParcelableArrayList("list", arrayList);
        return bundle;
    }

    /**
     * Returns null when no path is given; otherwise the bundle gains "list" only when the path
     * exists and is a directory.
     */
    private Bundle getPathUris(Bundle bundle) {

        String path = bundle.getString("path");
        if (!TextUtils.isEmpty(path))
            putFileUris(bundle, new File(path));
        else {
            return null;
        }
        return bundle;
    }

    /**
     * Reads the apk from the descriptor passed under KEY_BINDER and writes it to
     * HostContext.getBaseApk(packageName). It then extracts native libs for the primary ABI into
     * getLibDir and loads the dex. The reply always holds KEY_RESULT, which is false when the
     * descriptor or package is missing or any step throws.
     */
    public static Bundle installPlugin(Bundle bundle) {
        ParcelFileDescriptor sourceDescriptor = bundle.getParcelable(DockerConstants.KEY_BINDER);
        String packageName = bundle.getString(DockerConstants.KEY_PACKAGE);
        boolean installed = false;
        if ((sourceDescriptor != null) && (packageName != null)) {

            File apkFile = HostContext.getBaseApk(packageName);
            try {
                FileInputStream inputStream = new FileInputStream(sourceDescriptor.getFileDescriptor());
                FileUtils.copyFileChannel(inputStream, apkFile);
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
                File libDir = HostContext.getLibDir(packageName);
                HostContext.getInstance();
                PackageFileInstaller.installFile(apkFile, libDir, HostContext.getPrimaryAbi());

                // Preload the copied apk so its dex is optimized before first use
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The loader object is discarded; only the side effect of opening the apk
                    // matters here.
                    new DexClassLoader(apkFile.getPath(), null, null, PluginHelper.class.getClassLoader());
                } else {
                    DexFile.loadDex(apkFile.getPath(), null, 0);
                }
                // Reached only when the copy, the lib install and the dex load all succeed without
                // throwing.
                installed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bundle result = new Bundle();
        result.putBoolean(DockerConstants.KEY_RESULT, installed);
        return result;
    }

    /**
     * "target" may hold one Integer pid, as killProcess sends, or an int[] of pids; any other type
     * is ignored. The reply is always null, so the caller gets no confirmation.
     */
    private Bundle killProcesses(Bundle bundle) {
        Object target = bundle.get("target");
        if ((target instanceof Integer)) {
            android.os.Process.killProcess(((Integer) target).intValue());
        } else if ((target instanceof int[])) {
            int[] pids = (int[]) target;
            for (int pid : pids) {
                android.os.Process.killProcess(pid);
            }
        }
        return null;
    }

    /**
     * Deletes one user's data for the package and replies with KEY_RESULT true. A missing package
     * gives a null reply, which uninstallApp reads as false. getInt yields 0 when the key is
     * absent, so a bundle without a user id targets user 0.
     */
    private Bundle removeAppData(Bundle bundle) {
        int userId = bundle.getInt(DockerConstants.KEY_USER_ID);
        String packageName = bundle.getString(DockerConstants.KEY_PACKAGE);
        if (packageName == null) {
            return null;
        }
        HostContext.deleteUserAppData(packageName, userId);

        bundle = new Bundle();
        bundle.putBoolean(DockerConstants.KEY_RESULT, true);
        return bundle;
    }

    /**
     * Each branch compares against one methodNames entry, and an unknown name returns null.
     * "start" answers with an empty bundle, so startPlugin can treat any non-null reply as proof
     * that the provider is reachable.
     */
    @Override
    public Bundle call(String method, String arg, Bundle bundle) {
        if (methodNames[0].equals(method)) {
            return killProcesses(bundle);
        }
        if (methodNames[1].equals(method)) {
            return installPlugin(bundle);
        }
        if (methodNames[2].equals(method)) {
            return removeAppData(bundle);
        }
        if (methodNames[3].equals(method)) {
            return cleanAppData(bundle);
        }
        if (methodNames[4].equals(method)) {
            return new Bundle();
        }
        if (methodNames[5].equals(method)) {
            // Relays the same bundle as a "start" call to another provider, whose authority the
            // caller supplies under KEY_START.
            String authority = bundle.getString(DockerConstants.KEY_START);
            return HostContext.getInstance().callProvider(authority, methodNames[4], null, bundle, 5);
        }
        if (methodNames[6].equals(method)) {
            return getAppData(bundle);
        }
        if (methodNames[7].equals(method)) {
            return getPathUris(bundle);
        }
        if (methodNames[8].equals(method)) {
            return deletePackage(bundle);
        }
        if (methodNames[9].equals(method)) {
            return pasteAppData(bundle, getContext());
        }
        if (methodNames[10].equals(method)) {
            return copyAppData(bundle);
        }
        return null;
    }

    /**
     * Runs DockerApi.copyAppData into the external cache dir, then builds uris for the expected
     * archives under that dir. An archive file that does not exist yields a null uri in the model
     * sent back under KEY_URI.
     */
    private Bundle copyAppData(Bundle bundle) {
        String externalCacheDir = getContext().getExternalCacheDir().getAbsolutePath();
        int id = bundle.getInt(DockerConstants.KEY_USER_ID);
        String name = bundle.getString(DockerConstants.KEY_PACKAGE);
        DockerApi.copyAppData(name, id, externalCacheDir);
        DockerFileModel model = createFileModel(id, name, externalCacheDir, getContext());
        bundle.putParcelable(DockerConstants.KEY_URI, model);
        return bundle;

    }

    /**
     * Removes the app through HostContext; the reply is null whether or not a package was given.
     */
    private Bundle deletePackage(Bundle bundle) {
        String name = bundle.getString(DockerConstants.KEY_PACKAGE);
        if (name == null) {
            return null;
        }
        HostContext.removeApp(name);
        return null;
    }

    /**
     * For id 0, name "com.x" and baseDir "/c", the files are "/c/0/com.x/com.x.7z" and
     * "/c/0/com.x/external/com.x.7z". Each uri is null if its file is missing.
     */
    private static DockerFileModel
    createFileModel(int id, String name, String baseDir, Context context) {
        File parentDir = new File(baseDir, id + "/" + name);
        File dataFile = new File(parentDir, name + ".7z");
        File sdFile = new File(parentDir, "external/" + name + ".7z");
        Uri data = getFileUri(context, dataFile);
        Uri sd = getFileUri(context, sdFile);
        DockerFileModel dockerFileModel = new DockerFileModel(id, name, data, sd);
        Log.e(logTag, "getDockerFileModel: " + dockerFileModel);
        return dockerFileModel;
    }

    /**
     * The client side of "paste": it builds the model from local files and asks the provider to
     * restore them. Any failure, including a missing provider, is only printed.
     */
    public static void sendPaste(int id, String name, String baseDir, Context context) {
        try {
            DockerFileModel dockerFileModel = createFileModel(id, name, baseDir, context);
            Bundle bundle = new Bundle();
            bundle.putParcelable(DockerConstants.KEY_URI, dockerFileModel);
            HostContext.getInstance().callProvider(getAuthority(), methodNames[9], null, bundle, 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The class loader must be set before getParcelable, or DockerFileModel cannot be unparcelled
     * from the bundle. The data archive is copied into the cache root and the sd archive into its
     * "external/" subdir before DockerApi.restoreAppData runs.
     */
    private static Bundle pasteAppData(Bundle bundle, Context context) {
        bundle.setClassLoader(DockerFileModel.class.getClassLoader());
        DockerFileModel dockerFileModel = bundle.getParcelable(DockerConstants.KEY_URI);
        Log.e(logTag, "paste: " + dockerFileModel);
        File dataFile = resolveUriToFile(context, dockerFileModel.getDataFile(), "");
        File sdFile = resolveUriToFile(context, dockerFileModel.getSdFile(), "external/");
        DockerApi.restoreAppData(dockerFileModel.getUser(), dockerFileModel.getPackageName(), dataFile, sdFile);
        return null;
    }

    /**
     * The reply carries the "list" of zipped UriModel entries built by getAppData.
     */
    public static Bundle requestAppData(String pluginPackage) {
        Log.i(logTag, " getAppData: " + pluginPackage);
        Bundle bundle = new Bundle();
        bundle.putString("package", pluginPackage);
        String authority = getAuthority();
        Log.i(logTag, " getAppData: authority " + authority);

        return HostContext.getInstance().callProvider(authority, methodNames[6], null, bundle, 1);
    }

    /**
     * Treats each child of parentPath whose name parses as an int as a user dir. If
     * "<child>/<name>" is a directory, it zips that directory to a sibling "<name>.zip" and adds a
     * shareable entry for it. For example, parentPath "/u", user "10" and name "com.x" give
     * "/u/10/com.x.zip". A failed zip skips only that user.
     */
    private void collectAppDataFiles(ArrayList<UriModel> outputList, String name, String parentPath) {

        File userParentPath = new File(parentPath);
        Log.d(logTag, "getAppData: userParentPath exists " + userParentPath.exists() + " " + userParentPath.getPath());
        if (userParentPath.exists()) {
            File[] userFiles = userParentPath.listFiles();
            Log.d(logTag, "getAppData: userFiles " + userFiles);
            if (userFiles != null)
                Log.d(logTag, "getAppData: userFiles .length " + userFiles.length);
            for (File userPath : userFiles) {
                Log.d(logTag, "getAppData: userPath existes " + userPath.exists() + " isDirectory " + userPath.isDirectory() + "  " + userPath.getPath());
                String userId = userPath.getName();
                // Only numeric directory names are user directories
                try {
                    Integer.valueOf(userId);
                } catch (Throwable e) {
                    e.printStackTrace();
                    continue;
                }
                // The numeric check runs first, so children such as "cache" or "files" never reach
                // the package lookup.
                if (userPath.exists() && userPath.isDirectory()) {
                    File packagePath = new File(userPath, name);
                    Log.d(logTag, "getAppData: packagePath existes " + packagePath.exists() + " isDirectory " + packagePath.isDirectory() + "  " + packagePath.getPath());

                    if (packagePath.exists() && packagePath.isDirectory()) {
                        try {
                            String zipName = packagePath.getPath() + ".zip";
                            ZipUtils.zipDirectory(packagePath.getPath(), zipName);
                            UriModel uriModel = buildFileEntry(new File(zipName));
                            if (uriModel != null)
                                outputList.add(uriModel);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns null when the file is missing. Otherwise the uri comes from the host's
     * "<package>.fileprovider" authority, and the plugin package is granted read and write on it.
     * pluginPath maps the file to the plugin package's tree: "/data/data/host/x.zip" becomes
     * "/data/data/plugin/x.zip". Only a segment bounded by slashes on both sides is swapped.
     */
    private UriModel buildFileEntry(File f) {
        String hostAuth = getContext().getPackageName();
        String pluginAuth = HostContext.getInstance().getPluginPackage();
        if (!f.exists()) return null;
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", f);
        String pluginPath = f.getPath().replace("/" + hostAuth + "/", "/" + pluginAuth + "/");
        UriModel uriModel = new UriModel(uri, pluginPath, f.isDirectory());
        getContext().grantUriPermission(pluginAuth, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return uriModel;
    }

    /**
     * Lists only direct children and does not recurse. A path that is missing or is a regular file
     * leaves the bundle unchanged.
     */
    private void putFileUris(Bundle outputBundle, File path) {
        if (!path.exists()) return;
        if (path.isDirectory()) {
            File[] list = path.listFiles();
            ArrayList<UriModel> arrayList = new ArrayList<>();
            for (File f : list) {
                Log.i(logTag, "getFileUris: f " + f);
                arrayList.add(buildFileEntry(f));
            }
            outputBundle.putParcelableArrayList("list", arrayList);
        }
    }

    /**
     * Here KEY_USER_ID holds an int array, unlike removeAppData, which reads a single int under
     * the same key. Nothing happens unless both the package and the array are present, and the
     * reply is always null.
     */
    private Bundle cleanAppData(Bundle bundle) {
        int[] userIds = bundle.getIntArray(DockerConstants.KEY_USER_ID);
        String pkgName = bundle.getString(DockerConstants.KEY_PACKAGE);
        if ((pkgName != null) && (userIds != null)) {
            for (int userId : userIds) {
                HostContext.deleteUserAppData(pkgName, userId);
            }
        }

        return null;
    }


    /**
     * Returns true when the provider answered at all, since "start" always replies with an empty
     * bundle.
     */
    public static boolean startPlugin() {
        Bundle bundle = HostContext.getInstance().callProvider(getAuthority(), methodNames[4], null, new Bundle(), 1);
        return bundle != null;
    }


    /**
     * The call is sent without checking the reply, since killProcesses always returns null.
     */
    public static void killProcess(int pid) {
        Bundle bundle = new Bundle();
        bundle.putInt("target", pid);
        HostContext.getInstance().callProvider(getAuthority(), methodNames[0], null, bundle, 1);
    }

    /**
     * Returns false when the provider replies null, which happens when no package name is given.
     */
    public static boolean uninstallApp(String name, int user) {
        Bundle bundle = new Bundle();
        bundle.putInt(DockerConstants.KEY_USER_ID, user);
        bundle.putString(DockerConstants.KEY_PACKAGE, name);
        bundle = HostContext.getInstance().callProvider(getAuthority(), methodNames[2], null, bundle, 1);
        if (bundle != null) {
            return bundle.getBoolean(DockerConstants.KEY_RESULT);
        }
        return false;
    }

    /**
     * The reply is ignored; deletePackage replies null in every case.
     */
    public static void requestDeletePackage(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString(DockerConstants.KEY_PACKAGE, packageName);
        HostContext.getInstance().callProvider(getAuthority(), methodNames[8], null, bundle, 1);
    }

    /**
     * Sends an open read-only descriptor instead of a path, so the provider process reads the file
     * through the descriptor. Returns false when the open fails or the reply is null.
     */
    public static boolean copyFileToPlugin(String sourcePath, String packageName) {
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(sourcePath), ParcelFileDescriptor.MODE_READ_ONLY);
            Bundle bundle = new Bundle();
            bundle.putParcelable(DockerConstants.KEY_BINDER, descriptor);
            bundle.putString(DockerConstants.KEY_PACKAGE, packageName);
            bundle = HostContext.getInstance().callProvider(getAuthority(), methodNames[1], null, bundle, 1);
            if (bundle != null) {
                return bundle.getBoolean(DockerConstants.KEY_RESULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Does no setup; handlers reach the context lazily through getContext() when a call arrives.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Returns null when the file is null or does not exist; otherwise the plugin package is
     * granted read and write on the new uri.
     */
    private static Uri getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Log.e(logTag, "FileProviderU: " + uri);
            Log.e(logTag, "CoreContext.getInstance().getPluginPackage(): " + HostContext.getInstance().getPluginPackage());
            context.grantUriPermission(HostContext.getInstance().getPluginPackage(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return uri;
        }
        return null;

    }

    /**
     * A "file" uri maps straight to its path. A "content" uri is copied into the external cache
     * dir as dir + DISPLAY_NAME. For example, dir "external/" and name "a.7z" give
     * "<cache>/external/a.7z". Null results come from a null uri or context, another scheme, an
     * empty cursor, an IOException, or a name whose canonical path leaves the cache dir, such as
     * "../x".
     */
    public static File resolveUriToFile(Context context, Uri uri, String dir) {
        File targetFile = null;
        if (uri != null) {
            if (context != null) {
                if (uri.getScheme().equals("file")) {
                    targetFile = new File(uri.getPath());
                } else if (uri.getScheme().equals("content")) {
                    ContentResolver resolver = context.getContentResolver();
                    Cursor cursor = resolver.query(uri, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        try {
                            File baseDir = new File(context.getExternalCacheDir().getAbsolutePath());
                            File outFile = new File(baseDir, dir + name);
                            // Appending the separator makes the check reject sibling dirs that
                            // only share the prefix, such as "<cache>2".
                            if (!outFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                                cursor.close();
                                return null;
                            }
                            InputStream inputStream = resolver.openInputStream(uri);
                            File parent = outFile.getParentFile();
                            if (!parent.exists()) {
                                parent.mkdirs();
                            }
                            FileOutputStream fos = new FileOutputStream(outFile);
                            // copyStream closes both streams itself, so the close calls below
                            // repeat a close already done.
                            copyStream(inputStream, fos);
                            targetFile = outFile;
                            fos.close();
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
            }
        }
        return targetFile;
    }

    /**
     * Copies in 1024-byte chunks, flushing after each write, and closes both streams after the
     * last read returns -1.
     */
    public static void copyStream(InputStream inputStream, FileOutputStream fos) {
        int len;
        byte[] buffer = new byte[1024];
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                fos.flush();
            }

            inputStream.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
