/*
 * Backs a list or grid of effect thumbnails. Each row is a fresh ImageView from frame_list_item
 * that shows the item's image resource. The row's background is the primary colour when its
 * position equals selectedPosition. setSelectedPosition only stores the index, so the owner must
 * refresh the adapter for the frame to move.
 */
package com.welvanor.myphotostatus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.model.EffectItem;

import java.util.ArrayList;

/**
 * The effect thumbnails; the selected one is framed in the primary colour.
 */
public class EffectAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<EffectItem> items;
    /**
     * -1 matches no row, so nothing is framed until a position is set.
     */
    private int selectedPosition = -1;

    public EffectAdapter(Context context, ArrayList<EffectItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Stores the index without redrawing; rows already on screen keep their old background until
     * they are bound again.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a new view; the cast requires
        // frame_list_item's root to be an ImageView.
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.frame_list_item, parent, false);
        view.setImageResource(items.get(position).getImageId());
        // A background is set on both branches, so an unselected row is cleared to transparent
        // rather than left as it was.
        view.setBackgroundColor(position == selectedPosition ? ContextCompat.getColor(context, R.color.colorPrimary) : Color.TRANSPARENT);
        return view;
    }
}
