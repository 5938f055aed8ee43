/*
 * Shows a web page in a WebView, taking the toolbar title and URL from the launching intent, with
 * a button that shares the app's logo and a store link through a chooser. onCreate reads the
 * extras, sets up the toolbar and share button, and calls setupWebView last, so mainUrl is already
 * known when the page loads. PageClient keeps each navigation inside the WebView and toggles the
 * progress bar as pages start, finish or fail. Back walks the WebView history first and leaves the
 * screen, after an interstitial request, only when there is none. The menu opens a second copy of
 * this screen for the winner list, and that copy hides the menu item.
 */
package com.welvanor.myphotostatus.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.utils.AppConstants;
import com.welvanor.myphotostatus.utils.MyApplication;

public class ReferAppActiity extends AppCompatActivity {
    /**
     * Set to 1 when this screen was opened for the winner list, and 0 when the extra is absent;
     * onCreateOptionsMenu reads it to hide the winner-list item.
     */
    int isWinnerList;
    /**
     * URL that setupWebView loads; it stays null when the intent carries no extras.
     */
    String mainUrl;
    Button shareButton;
    MyApplication app;
    String title;
    ProgressBar progressBar;
    WebView webView;

    /**
     * Builds an ACTION_SEND intent whose subject is the share message, whose text adds a store
     * link made from this package name, and whose stream is the app logo.
     */
    @SuppressLint({"ResourceType"})
    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String message = AppConstants.SHARE_MESSAGE + " \n";
        String storeLink = "https://play.app.goo.gl/?link=https://play.google.com/store/apps/details?id=" + getPackageName();
        intent.putExtra(Intent.EXTRA_SUBJECT, message);
        intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + storeLink);
        // The logo resource is decoded to a bitmap and inserted into the device image store, and
        // the returned URI string is parsed so receiving apps get a readable stream; each call
        // inserts a new image.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo), null, null)));
        startActivity(Intent.createChooser(intent, "Share With"));
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setupWebView() {
        this.progressBar = findViewById(R.id.progressBar);
        // Hidden until PageClient.onPageStarted shows it.
        this.progressBar.setVisibility(View.GONE);
        this.webView = findViewById(R.id.webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new ChromeClient(this));
        // The client is installed before loadUrl, so the first load already triggers the progress
        // callbacks.
        this.webView.setWebViewClient(new PageClient());
        this.webView.loadUrl(this.mainUrl);
    }

    public void onBackPressed() {
        // webView is assigned only in setupWebView; the null check lets back still close the
        // screen if that has not run yet.
        if (this.webView == null || !this.webView.canGoBack()) {
            this.app.showInterstitialWithCooldown(1);
            super.onBackPressed();
        } else {
            this.webView.goBack();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_refer_app);
        Toolbar toolbar = findViewById(R.id.toolbar);
        try {
            // Missing keys give null for the strings and 0 for is_winnerlist; any exception while
            // reading leaves the fields at those defaults.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.mainUrl = extras.getString("mainUrl");
                this.title = extras.getString("title");
                this.isWinnerList = extras.getInt("is_winnerlist", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to "Web View" when no title was passed.
        String str = this.title;
        if (str == null) {
            str = "Web View";
        }
        toolbar.setTitle(str);
        setSupportActionBar(toolbar);
        // Must be set before back or the up arrow can be pressed, because both call
        // showInterstitialWithCooldown on it.
        this.app = (MyApplication) getApplication();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ReferAppActiity.this.app.showInterstitialWithCooldown(1);
                    ReferAppActiity.this.finish();
                }
            });
        }
        this.shareButton = findViewById(R.id.share_app_fab);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ReferAppActiity.this.shareApp();
            }
        });
        // Runs last, after mainUrl has been read from the extras.
        setupWebView();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refer_menu, menu);
        // The winner-list copy hides its own entry, so it cannot open yet another copy of itself.
        if (this.isWinnerList == 1) {
            menu.findItem(R.id.action_winner_list).setVisible(false);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_winner_list) {
            return super.onOptionsItemSelected(menuItem);
        }
        Intent intent = new Intent(this, ReferAppActiity.class);
        intent.putExtra("title", "Winner List");
        intent.putExtra("is_winnerlist", 1);
        // The query marks the page as the winner list and carries the package name; the new screen
        // reads these three extras in onCreate.
        intent.putExtra("mainUrl", AppConstants.BASE_URL + "AppSetting/paisajeeto/?is_winnerlist=1&package=" + AppConstants.PACKAGE_NAME);
        startActivity(intent);
        return true;
    }

    private class ChromeClient extends WebChromeClient {
        Context context;

        public ChromeClient(Context context) {
            this.context = context;
        }
    }

    private class PageClient extends WebViewClient {
        private PageClient() {
        }

        /**
         * Loading the URL in the same WebView and returning true keeps links inside this screen
         * instead of handing them to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            webView.loadUrl(str);
            return true;
        }

        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
            // Shown for every page start, including link clicks routed through
            // shouldOverrideUrlLoading.
            ReferAppActiity.this.progressBar.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
            ReferAppActiity.this.progressBar.setVisibility(View.GONE);
        }

        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Hides the bar on load errors too, since onPageFinished is not the only exit from a
            // load.
            ReferAppActiity.this.progressBar.setVisibility(View.GONE);
        }
    }
}
