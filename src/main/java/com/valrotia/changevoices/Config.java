package com.valrotia.changevoices;

import com.valrotia.changevoices.application.App;

import java.io.File;

/**
 * App-wide paths.
 */
public class Config {

    /**
     * Folder of the cloned apps' icons (DcokerAppData.saveIcon, one PNG per packageName_UserId),
     * in the app's private files. The docker home creates it.
     */
    public static String DockerAppIconPath = App.getApplication().getFilesDir().getPath() + File.separator + "dockerIcon";
}
