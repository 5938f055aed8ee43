/*
 * Shared by the three status adapters. Each one returns VIEW_TYPE for an empty item, creates this
 * holder in onCreateViewHolder and calls fill in onBindViewHolder. A row stays empty until
 * MyApplication adds views to adContainer.
 */
package com.welvanor.myphotostatus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.utils.MyApplication;

/**
 * The row of an empty placeholder item in the status lists: a container that MyApplication fills
 * with a native ad (AdMob, else Facebook, else an affiliate card).
 */
class AdSlotHolder extends RecyclerView.ViewHolder {
    /**
     * Differs from the 0 that the adapters return for content rows, which keeps ad rows and
     * content rows in separate recycling pools.
     */
    static final int VIEW_TYPE = 1;
    final LinearLayout adContainer;

    AdSlotHolder(ViewGroup parent) {
        // The row is inflated against the parent without attaching it, so it gets the
        // RecyclerView's layout params; the RecyclerView adds it itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_slot, parent, false));
        adContainer = itemView.findViewById(R.id.adContainer);
    }

    // Asks for an ad once per row; a recycled row keeps the ad it has.
    void fill(Context context, MyApplication app) {
        if (adContainer.getChildCount() == 0) {
            app.showNativeAdOfType("list", null, context, adContainer);
        }
    }
}
