/*
 * Hosts the image and video status fragments in a ViewPager with matching tabs, after setting the
 * full-screen flag and applying the app language. setupViewPager gives each fragment a "type"
 * argument and registers it with its tab title in TabPagerAdapter. The adapter's two parallel
 * lists keep the fragment and title for a given position together, and TabLayout reads the titles
 * from it. Back requests an interstitial before closing, while the toolbar's up arrow only
 * finishes.
 */
package com.welvanor.myphotostatus.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.fragments.ImageStatusFragment;
import com.welvanor.myphotostatus.fragments.VideoStatusFragment;
import com.welvanor.myphotostatus.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Two tabs of saved statuses, images then videos.
 */
public class SavedStatusActivityMain extends AppCompatActivity {
    /**
     * Assigned in onCreate before any back press can reach onBackPressed.
     */
    MyApplication app;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putString("type", "Image");
        ImageStatusFragment imageStatusFragment = new ImageStatusFragment();
        imageStatusFragment.setArguments(bundle);
        tabPagerAdapter.addFragment(imageStatusFragment, getResources().getString(R.string.images));
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "Video");
        VideoStatusFragment videoStatusFragment = new VideoStatusFragment();
        videoStatusFragment.setArguments(bundle2);
        tabPagerAdapter.addFragment(videoStatusFragment, getResources().getString(R.string.videos));
        // The adapter is attached here, before onCreate calls setupWithViewPager, because the tabs
        // are built from this adapter's pages and titles.
        viewPager.setAdapter(tabPagerAdapter);
    }

    public void onBackPressed() {
        this.app.showInterstitialWithCooldown(1);
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The full-screen window flag hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_all_type_status);
        this.app = (MyApplication) getApplication();
        // Called before the title and tab strings are looked up from resources.
        this.app.applyAppLanguage();
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Uses the "title" extra when present, otherwise the default title string.
        toolbar.setTitle(getIntent().hasExtra("title") ? getIntent().getExtras().getString("title") : getResources().getString(R.string.activity_savedstatus_main_title));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SavedStatusActivityMain.this.finish();
                }
            });
        }
        this.viewPager = findViewById(R.id.viewpager);
        setupViewPager(this.viewPager);
        this.tabLayout = findViewById(R.id.tabs);
        // Creates one tab for each adapter page, labelled by getPageTitle.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel to titles: addFragment appends to both lists, so index i of each describes the
         * same page.
         */
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the instance built in setupViewPager rather than a new fragment.
            return this.fragments.get(i);
        }

        public void addFragment(Fragment fragment, String str) {
            this.fragments.add(fragment);
            this.titles.add(str);
        }

        @Override
        public int getCount() {
            // Two here, one image page and one video page.
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }
    }
}
