/*
 * Shows asset images as thumbnails. Each getView opens the path with the AssetManager, decodes it
 * at reduced size into a new ImageView from frame_list_item, and closes the stream. getItem
 * returns the asset path string.
 */
package com.welvanor.myphotostatus.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvanor.myphotostatus.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Thumbnails of images in the app's assets, given by their asset paths (e.g. "shape/shape_heart.png").
 */
public class ListImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> paths;

    public ListImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.frame_list_item, parent, false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes at a quarter of the width and height; for example, an 800x600
        // asset becomes a 200x150 bitmap, one sixteenth of the pixels.
        options.inSampleSize = 4;
        try (InputStream in = context.getAssets().open(paths.get(position))) {
            // decodeStream returns null for data it cannot decode, which leaves the view without
            // an image.
            view.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
        } catch (IOException e) {
            // A missing asset is only printed, and the row is still returned, empty.
            e.printStackTrace();
        }
        return view;
    }
}
