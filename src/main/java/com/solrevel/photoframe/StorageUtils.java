/*
 * Static helpers for saved images. They give a folder under public Pictures named by folderName, a
 * list of sticker names, and a Uri for a saved file suited to the running Android version.
 */
package com.solrevel.photoframe;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {
    public static String folderName = "WildlifePhotFrame";
    public static String filePrefix = "WildlifeFrame_";


    // Returns the app's folder in public Pictures, creating it if needed

    public static File getSaveDirectory(Context context) {
        // The path is the public Pictures directory, a slash, then folderName.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folderName);

        try {
            if (!directory.exists()) {
                // The mkdirs result is not checked and exceptions are only printed, so the File is
                // returned either way.
                directory.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return directory;
    }

    public static boolean checkStoragePermission(Activity context) {
        return pl.aprilapps.easyphotopicker.b.k(context, 1);

    }

    public static ArrayList<String> getStickerNames() {
        ArrayList<String> stickers = new ArrayList<>();
        // Yields sticker1 through sticker130 in order, 130 names in all.
        for (int i = 1; i <= 130; i++) {
            String name = "sticker" + i;
            stickers.add(name);
        }
        return stickers;
    }


    public static Uri getFileUri(Context context, File file) {
        Uri fileUri;

        // Below API 24 a file Uri is returned. From 24 on, FileProvider builds a content Uri for
        // this authority and throws IllegalArgumentException if the file lies outside the
        // provider's configured paths.
        if (Build.VERSION.SDK_INT < 24) {
            fileUri = Uri.fromFile(file);
        } else {
            fileUri = FileProvider.getUriForFile(
                    context,
                    "com.photoeditor.wildlifeframes.provider",
                    file);
        }

        return fileUri;
    }
}
