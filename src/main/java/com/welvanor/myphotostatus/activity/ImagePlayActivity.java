/*
 * Reads its extras, sets the toolbar title and an up arrow that finishes the activity, and then
 * pages through dataArrayList. The adapter builds one ImageView per page and loads the path at
 * that index as a local File with Glide. The pager opens at "position". "imagePath" is kept in a
 * field, but only the list decides what is shown.
 */
package com.welvanor.myphotostatus.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.welvanor.myphotostatus.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the images of "dataArrayList", starting at "position", with "title" in the
 * toolbar. The editors open it on the frame they just saved, the saved screen on a tapped image.
 */
public class ImagePlayActivity extends AppCompatActivity {
    ArrayList<String> dataArrayList;
    String imagePath;
    int position;
    String title;
    ViewPager viewPager;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_play);
        this.imagePath = getIntent().getStringExtra("imagePath");
        // The cast is unchecked: the extra must be an ArrayList<String> of file paths, as
        // ImageStatusFragment.open passes.
        this.dataArrayList = (ArrayList<String>) getIntent().getSerializableExtra("dataArrayList");
        this.title = getIntent().getStringExtra("title");
        // Falls back to the first page when the extra is absent.
        this.position = getIntent().getIntExtra("position", 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(this.title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The navigation arrow finishes this activity rather than starting a parent screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ImagePlayActivity.this.finish();
                }
            });
        }
        this.viewPager = findViewById(R.id.viewPager);
        this.viewPager.setAdapter(new ImagePagerAdapter());
        // This call comes after setAdapter, so the index refers to pages of the list; for example,
        // position 2 opens the third path.
        this.viewPager.setCurrentItem(this.position);
    }

    class ImagePagerAdapter extends PagerAdapter {

        public int getCount() {
            return dataArrayList.size();
        }

        /**
         * Each page's key object is the ImageView itself, as returned by instantiateItem.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePlayActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Every entry is loaded as a path on the device, not as a URL.
            Glide.with(ImagePlayActivity.this).load(new File(dataArrayList.get(position))).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        /**
         * Called when the pager drops a page outside its kept range; the view is removed and, if
         * the page comes back, a new one is built.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
