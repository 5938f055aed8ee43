/*
 * Builds the launcher screen. onCreate applies the app language, sets up the toolbar, and then
 * adds one button per destination to the entries layout. Each button either starts a prepared
 * Intent or runs a listener, and each Intent carries the extras its screen reads, such as "type",
 * "catid", "title", "is_portrait", "imagepath" or "mainUrl". Last, saveAffiliateAdList fetches
 * affi_ad_list.json on a background thread and hands the body to the storage object. It then posts
 * back to the main thread to fill adContainer with the "home" native ad, so the ad is asked for
 * only after the download has finished or failed.
 */
package com.welvanor.myphotostatus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvanor.myphotostatus.activity.ReferAppActiity;
import com.welvanor.myphotostatus.activity.SavedStatusActivityMain;
import com.welvanor.myphotostatus.activity.TextStatusListActivity;
import com.welvanor.myphotostatus.activity.VideoStatusListActivity;
import com.welvanor.myphotostatus.frameactivity.ImageEditingLandscapeActivity;
import com.welvanor.myphotostatus.frameactivity.ImageEditingPortraitActivity;
import com.welvanor.myphotostatus.utils.AppConstants;
import com.welvanor.myphotostatus.utils.MyApplication;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The launcher: one entry for every screen, and a native ad of type "home". At start the
 * server's affi_ad_list.json is saved into file storage, where the affiliate ads are read from.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Cast once in onCreate and used for the language, the rating dialog and the ads; the cast
     * holds only if the manifest's application class is MyApplication.
     */
    MyApplication app;
    LinearLayout entries;
    LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (MyApplication) getApplication();
        // Runs before the toolbar title and the entry labels below are read from string resources.
        app.applyAppLanguage();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        // Both layouts must be looked up before addEntry and saveAffiliateAdList run, because
        // those methods write into them.
        entries = (LinearLayout) findViewById(R.id.main_entries);
        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        // Category ids as in the example data of the server stand-in (stubs/server/data)
        addEntry(R.string.main_text_status, new Intent(this, TextStatusListActivity.class)
                .putExtra("type", AppConstants.TYPE_TEXT_STATUS).putExtra("catid", "1")
                .putExtra("title", getString(R.string.main_text_status)));
        // Only this entry sets "is_portrait" to 1; the image cards entry leaves it unset.
        addEntry(R.string.main_text_cards, new Intent(this, TextStatusListActivity.class)
                .putExtra("type", AppConstants.CARD_TEXT_TYPE).putExtra("catid", "2")
                .putExtra("title", getString(R.string.main_text_cards)).putExtra("is_portrait", 1));
        addEntry(R.string.main_image_cards, new Intent(this, TextStatusListActivity.class)
                .putExtra("type", AppConstants.CARD_IMAGE_TYPE).putExtra("catid", "3")
                .putExtra("title", getString(R.string.main_image_cards)));
        addEntry(R.string.main_video_status, new Intent(this, VideoStatusListActivity.class)
                .putExtra("catid", "4").putExtra("title", getString(R.string.main_video_status)));
        // Both frame editors start with an empty "imagepath", the same value
        // PortraitStatusAdapter.openEditor passes for a text card.
        addEntry(R.string.main_portrait_frame, new Intent(this, ImageEditingPortraitActivity.class).putExtra("imagepath", ""));
        addEntry(R.string.main_landscape_frame, new Intent(this, ImageEditingLandscapeActivity.class).putExtra("imagepath", ""));
        addEntry(R.string.activity_savedstatus_main_title, new Intent(this, SavedStatusActivityMain.class));
        // The refer URL is BASE_URL, then an AppSetting path, then this app's package name as the
        // "package" query parameter.
        addEntry(R.string.main_refer, new Intent(this, ReferAppActiity.class)
                .putExtra("title", getString(R.string.main_refer))
                .putExtra("mainUrl", AppConstants.BASE_URL + "AppSetting/paisajeeto/?package=" + AppConstants.PACKAGE_NAME));
        addEntry(R.string.main_rate, new View.OnClickListener() {
            public void onClick(View v) {
                app.showRateDialog(MainActivity.this);
            }
        });
        saveAffiliateAdList();
    }

    /**
     * Appends a new Button on every call, so the buttons appear in the order of the addEntry calls
     * in onCreate.
     */
    void addEntry(int label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        entries.addView(button);
    }

    /**
     * The Intent must be final for the anonymous listener to capture it, and the same instance is
     * started on every tap.
     */
    void addEntry(int label, final Intent intent) {
        addEntry(label, new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    // Downloads the affiliate ad list, then shows the home ad (which may be an affiliate card).
    void saveAffiliateAdList() {
        // The path written below is this object's own a() result plus "/affi_ad_list.json".
        final com.d.a.b_2 fileStorage = new com.d.a.b_2(getApplicationContext());
        final String url = AppConstants.BASE_URL + "affi_ad_list.json";
        // The call uses the blocking execute, so it runs on a plain Thread; Android refuses
        // network calls on the main thread.
        new Thread(new Runnable() {
            public void run() {
                // try-with-resources closes the Response, and with it the body, even when reading
                // the body throws.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        // A write happens only for a 2xx status with a body; on any other
                        // response, nothing is written.
                        fileStorage.a(fileStorage.a() + "/affi_ad_list.json", response.body().string());
                    }
                } catch (IOException e) {
                    // A network failure is printed and swallowed, and the ad step below still
                    // runs.
                    e.printStackTrace();
                }
                // Posting to the main looper is needed because the ad views may only be touched on
                // the UI thread; this runs after success and after failure alike.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Skips the ad if the activity is already closing by the time the download
                        // ends.
                        if (!isFinishing()) app.showNativeAdOfType("home", null, MainActivity.this, adContainer);
                    }
                });
            }
        }).start();
    }
}
