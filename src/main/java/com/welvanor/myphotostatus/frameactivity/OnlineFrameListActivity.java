/*
 * Only a static image slot, shared process-wide; it stays null until some code assigns it.
 */
package com.welvanor.myphotostatus.frameactivity;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds the online frame picked for the editors: when set, an editor starts from this image
 * instead of its default background.
 */
public class OnlineFrameListActivity extends AppCompatActivity {
    public static Bitmap onlineBitmap;
}
