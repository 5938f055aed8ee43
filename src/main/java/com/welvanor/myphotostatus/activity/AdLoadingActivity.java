/*
 * Shows the loading layout and finishes itself 1500 ms later; nothing is returned to the caller.
 */
package com.welvanor.myphotostatus.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.welvanor.myphotostatus.R;

/**
 * A short "loading ad" screen shown before an interstitial; it closes itself.
 */
public class AdLoadingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_loading);
        // A Handler made without a Looper binds to the calling thread's looper, here the main one,
        // so finish runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }
}
