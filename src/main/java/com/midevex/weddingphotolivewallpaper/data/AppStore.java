/*
 * Holds two static lists shared across the process. Nothing here clears or synchronizes them, so
 * they keep whatever was last added for as long as the class stays loaded.
 */
package com.midevex.weddingphotolivewallpaper.data;

import com.midevex.weddingphotolivewallpaper.common.AppInfo;

import java.util.ArrayList;

public class AppStore {

    //------------------------------------------------------
    // Apps of the second feed that are not installed yet,
    // shown in the more-apps row of the main screen
    //------------------------------------------------------
    public static ArrayList<AppInfo> moreApps = new ArrayList<>();

    //------------------------------------------------------
    // Package names of the apps installed on the device
    //------------------------------------------------------
    public static ArrayList<String> downloadedIds = new ArrayList<>();
}
