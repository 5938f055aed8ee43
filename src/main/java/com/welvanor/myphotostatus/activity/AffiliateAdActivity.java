/*
 * Shows one affiliate ad chosen by MyApplication.getRandomAffiliateAd, and closes at once when
 * none is available. The headline and body are always set. The icon, media and call-to-action text
 * are set only when isNotEmptyString accepts them, so otherwise the layout's own content stays.
 * One listener, shared by the call-to-action button and the main container, opens the ad's URL and
 * then finishes; the close button only finishes.
 */
package com.welvanor.myphotostatus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.model.AffiliateAd;
import com.welvanor.myphotostatus.utils.MyApplication;

/**
 * A full-screen affiliate ad: a tap opens its URL, the close button leaves.
 */
public class AffiliateAdActivity extends AppCompatActivity {
    MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliate_ad);
        app = (MyApplication) getApplication();
        final AffiliateAd ad = app.getRandomAffiliateAd();
        if (ad == null) {
            finish();
            // The return is needed because finish does not stop onCreate, and the code below would
            // dereference the null ad.
            return;
        }
        ((TextView) findViewById(R.id.ad_headline)).setText(ad.getHeadline());
        ((TextView) findViewById(R.id.ad_body)).setText(ad.getBody());
        if (app.isNotEmptyString(ad.getIconUrl()))
            Glide.with(this).load(ad.getIconUrl()).into((ImageView) findViewById(R.id.ad_app_icon));
        if (app.isNotEmptyString(ad.getMediaUrl()))
            Glide.with(this).load(ad.getMediaUrl()).into((ImageView) findViewById(R.id.ad_media));
        Button cta = findViewById(R.id.ad_call_to_action);
        if (app.isNotEmptyString(ad.getCallToAction())) cta.setText(ad.getCallToAction());
        // The ad is captured as final, so both clickable views open the same URL that was shown.
        View.OnClickListener open = new View.OnClickListener() {
            public void onClick(View v) {
                app.openUrl(ad.getUrl());
                finish();
            }
        };
        cta.setOnClickListener(open);
        findViewById(R.id.ad_con_main).setOnClickListener(open);
        findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
