/*
 * Shows bundled stickers from a list of drawable resource ids. Each row is a new ImageView from
 * frame_list_item, and getItem returns the Integer id.
 */
package com.welvanor.myphotostatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvanor.myphotostatus.R;

import java.util.ArrayList;

/**
 * The bundled stickers, given by their image resource ids.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> resIds;

    public StickerAdapter(Context context, ArrayList<Integer> resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        return resIds.size();
    }

    @Override
    public Object getItem(int position) {
        return resIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, not the resource id stored at that position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.frame_list_item, parent, false);
        // The Integer element is unboxed into the resource id that is shown.
        view.setImageResource(resIds.get(position));
        return view;
    }
}
