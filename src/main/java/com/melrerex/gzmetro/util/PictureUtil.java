package com.melrerex.gzmetro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melrerex.gzmetro.MetroApp;

import java.io.File;

/**
 * Pictures the user picks for the head portrait.
 */
public class PictureUtil {

    /**
     * The folder where picked and cropped pictures are kept.
     */
    public static File getMyPetRootDirectory() {
        File dir = MetroApp.getAppInstance().getExternalFilesDir("picture");
        if (dir == null) {
            dir = new File(MetroApp.getAppInstance().getFilesDir(), "picture");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The picture that a gallery pick returned, null when there is none.
     */
    public static Uri getImageUri(Context context, Intent data) {
        return data == null ? null : data.getData();
    }
}
