/*
 * Shows one text status: it binds views with ButterKnife, sets the text passed under EXTRA_TEXT,
 * applies the app language and asks MyApplication for a "banner" native ad in banner_container.
 */
package com.welvanor.myphotostatus.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.utils.MyApplication;

/**
 * One text status shown large (extra "status_text", set by TextStatusAdapter), with a banner ad
 * below it.
 */
public class TextStoryActivity extends AppCompatActivity {
    /**
     * Same key that TextStatusAdapter uses when it starts this screen.
     */
    public static final String EXTRA_TEXT = "status_text";
    LinearLayout banner_container;
    RelativeLayout story_con;
    TextView text_story_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_story);
        ButterKnife.bind(this);
        // A missing extra yields null, which TextView shows as empty text.
        text_story_msg.setText(getIntent().getStringExtra(EXTRA_TEXT));
        MyApplication app = (MyApplication) getApplication();
        app.applyAppLanguage();
        app.showAdmobNativeAd("banner", null, this, banner_container);
    }
}
