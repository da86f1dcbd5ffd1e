/*
 * Stores one app entry per package and user as an ORMLite row in table docker_app, keyed by the
 * package name joined with the user id. Building an entry from ApplicationInfo reads the label and
 * icon through the package manager and saves the icon as a PNG file. Rows read back from the
 * database have no icon; setIcon(Context, String) restores it from the saved path or reloads it.
 */
package com.valrotia.changevoices.docker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talvedor.DockerApi;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrotia.changevoices.Config;
import com.valrotia.changevoices.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

@DatabaseTable(tableName = "docker_app")
public class DcokerAppData implements Serializable {


    @DatabaseField(canBeNull = true, columnName = "packageName", unique = false)
    public String packageName;

    @DatabaseField(canBeNull = true, columnName = "name", unique = false)
    public String name; //多开时为 (userId + 1)-应用名
    /**
     * Not a database field, so it is null after loading from the table until setIcon restores it.
     */
    public Drawable icon;

    @DatabaseField(columnName = "userId")
    private int userId;

    /**
     * Primary key. For example, package a.b with userId 2 gives a.b_2, so the same app under two
     * users makes two rows.
     */
    @DatabaseField(canBeNull = true, columnName = "packageName_UserId", id = true)
    private String packageName_UserId; //packageName + _ + userId

    @DatabaseField(columnName = "voicePos")
    private int voicePos;

    @DatabaseField(columnName = "iconPath")
    private String iconPath; //图标存储地址


    /**
     * The key is set before loadData because saveIcon names the icon file after it.
     */
    public DcokerAppData(Context context, ApplicationInfo appInfo, int userId) {
        this.userId = userId;
        this.packageName = appInfo.packageName;
        this.packageName_UserId = this.packageName + "_" + userId;
        loadData(context, appInfo);


    }

    /**
     * ORMLite needs this no-argument constructor to build rows read from the table.
     */
    public DcokerAppData() {

    }


    private void loadData(Context context, ApplicationInfo info) {
        if (info == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        // Any failure here, including icon conversion or saving, is only logged, leaving the name,
        // icon or iconPath unset.
        try {
            CharSequence label = info.loadLabel(pm);

            if (label != null) {
                // userId 0 keeps the plain label; other users get a number one above their id, so
                // userId 1 with label Notes gives 2-Notes.
                this.name = (userId == 0 ? label.toString() : ((userId + 1) + "-" + label.toString()));
            }
            this.icon = info.loadIcon(pm);

            Bitmap bitmap = AppUtils.drawable2Bitmap(icon);
            saveIcon(bitmap);


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void saveIcon(Bitmap bitmap) {
        // Writes the bitmap as a PNG at quality 100 to the icon folder under the row key,
        // replacing any earlier file for the same key; iconPath is recorded before the file is
        // opened.
        File iconFile = new File(Config.DockerAppIconPath, getPackageName_UserId() + ".png");
        this.iconPath = iconFile.getPath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(iconFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries in order: decoding the saved file, then AppUtils.fileToDrawable, which is kept only if
     * its width is above 0. Last, it reloads from DockerApi, which also rewrites the icon file. If
     * no app info is found, it reports an error and the icon may stay null.
     */
    public void setIcon(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);//将存放到本地的图片的path传进去就可以得到bitmap
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(bitmap);//bitmap->drawable
            this.icon = drawable;
        } else {
            if (path != null) {
                Drawable drawable = AppUtils.fileToDrawable(path);
                this.icon = drawable;
                if (drawable != null && drawable.getIntrinsicWidth() > 0) {//防止应用的icon为空或宽度为0
                    return;
                }
            }

            ApplicationInfo info = DockerApi.getApplicationInfo(packageName);
            if (info == null) {
                MobclickAgent.reportError(context, new NullPointerException(System.currentTimeMillis() + " getApplicationInfo ==null " + path + "  " + packageName));
            } else {
                loadData(context, info);
            }
        }
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName_UserId() {
        return packageName_UserId;
    }

    public void setPackageName_UserId(String packageName_UserId) {
        this.packageName_UserId = packageName_UserId;
    }

    public int getVoicePos() {
        return voicePos;
    }

    public void setVoicePos(int voicePos) {
        this.voicePos = voicePos;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "VirtualAppData{" +
                "packageName='" + packageName + '\'' +
                ", name='" + name + '\'' +
                ", icon=" + icon +
                ", userId=" + userId +
                ", packageName_UserId=" + packageName_UserId +
                ", voicePos=" + voicePos +
                '}';
    }
}
