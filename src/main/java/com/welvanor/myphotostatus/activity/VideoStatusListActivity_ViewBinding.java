/*
 * Copies four views from the given root into VideoStatusListActivity's fields by id, which is what
 * ButterKnife.bind does for that activity. Each lookup uses Utils.findRequiredViewAsType, which
 * throws naming the field when the id is missing or the view has another type, so the layout must
 * contain all four. unbind drops only the target reference.
 */
package com.welvanor.myphotostatus.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvanor.myphotostatus.R;

public class VideoStatusListActivity_ViewBinding implements Unbinder {
    private VideoStatusListActivity target;

    public VideoStatusListActivity_ViewBinding(VideoStatusListActivity target, View source) {
        this.target = target;
        target.msgLayout = Utils.findRequiredViewAsType(source, R.id.msgLayout, "field 'msgLayout'", LinearLayout.class);
        target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
        target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
        target.rvListing = Utils.findRequiredViewAsType(source, R.id.rvListing, "field 'rvListing'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
