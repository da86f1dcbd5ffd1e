/*
 * Rebuilds the stored app table from the apps currently installed in the DockerApi container.
 * oneClickRepair asks the user first and closes the action sheet whichever button is pressed.
 * repair deletes every row, creates a fresh row for each launchable app with its task name and
 * previous voice, then shows a toast and posts RepairDockerDataEvent.
 */
package com.valrotia.changevoices.docker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.talvedor.DockerApi;
import com.valrotia.changevoices.dialog.DialogHelper;
import com.valrotia.changevoices.docker.ui.ormlitedb.DockerAppDao;
import com.valrotia.changevoices.even.RepairDockerDataEvent;
import com.valrotia.changevoices.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VaRepairUtil {

    public static void oneClickRepair(Context context, CustomActionSheetDialog actionSheetDialog) {
        DialogHelper.showYesNoDialog(context, "是否确定一键修复", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repair(context);
                actionSheetDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheetDialog.dismiss();
            }
        });

    }

    /**
     * Runs only when at least one row exists; with an empty table nothing is rebuilt. The old rows
     * stay in items so their voices can be copied after deletion.
     */
    public static void repair(Context context) {
        List<DcokerAppData> items = DockerAppDao.getInstance().queryAll();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                DockerAppDao.getInstance().delete(items.get(i));
            }
            // If this list is null, the old rows stay deleted and neither the toast nor the event
            // is sent.
            List<ApplicationInfo> mInstalledApplicationInfoList = DockerApi.getInstallDockerApps();
            if (mInstalledApplicationInfoList != null) {
                for (ApplicationInfo appInfo : mInstalledApplicationInfoList) {
                    if (!DockerApi.isLaunchApp(appInfo.packageName) ) {
                        continue;//过滤非标准app
                    }
                    DcokerAppData item = new DcokerAppData(context, appInfo, appInfo.uid);
                    // A non-empty task name from DockerApi replaces the label-based name.
                    String localName = DockerApi.getDockerTaskName(item.getPackageName(), item.getUserId());
                    if (localName != null && !localName.isEmpty()) {
                        item.setName(localName);
                    }
                    // The app's voice stays set in the audio provider, so its row keeps its voice.
                    for (DcokerAppData old : items) {
                        if (old.getPackageName_UserId().equals(item.getPackageName_UserId())) {
                            item.setVoicePos(old.getVoicePos());
                        }
                    }

                    // createOrUpdate writes by key, so two installed entries with the same key end
                    // up as one row.
                    DockerAppDao.getInstance().createOrUpdate(item);

                }
                ToastUtil.showAppToast(context, "修复完成");
                // Lets subscribers reload the rebuilt rows.
                EventBus.getDefault().post(new RepairDockerDataEvent());


            }
        }
    }
}
