/*
 * Tries the Uri's own path, then the media store's DATA column, and falls back to the Uri string,
 * so it always returns something for a non-null Uri.
 */
package com.welvanor.myphotostatus.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri into a path the image loader can open.
 */
public class FileUtils {

    /**
     * A file Uri gives its path; a media Uri gives the file path the media store keeps for it.
     * When there is none, the Uri itself is returned as a string (the loader opens content Uris).
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A null cursor, no row or a null value all fall through to the Uri string.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (IllegalArgumentException e) {
            // the provider has no file path column
        }
        return uri.toString();
    }
}
