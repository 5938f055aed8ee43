/*
 * Fills TextStoryActivity's banner_container, story_con and text_story_msg fields from the given
 * root view by id. Each lookup uses Utils.findRequiredViewAsType, which throws naming the field
 * when a view is missing or has another type. unbind clears only the target reference and leaves
 * the fields set.
 */
package com.welvanor.myphotostatus.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvanor.myphotostatus.R;

public class TextStoryActivity_ViewBinding implements Unbinder {
    private TextStoryActivity target;

    public TextStoryActivity_ViewBinding(TextStoryActivity target, View source) {
        this.target = target;
        target.banner_container = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
        target.story_con = Utils.findRequiredViewAsType(source, R.id.story_con, "field 'story_con'", RelativeLayout.class);
        target.text_story_msg = Utils.findRequiredViewAsType(source, R.id.text_story_msg, "field 'text_story_msg'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
