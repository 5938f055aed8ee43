/*
 * Keeps an edit flag, requesting a redraw on every change; drawing itself is left to the base
 * View.
 */
package com.welvanor.myphotostatus.frameviews;

import android.content.Context;
import android.view.View;

/**
 * A frame layer of the editors; they only ever take it out of edit mode.
 */
public class FrameView extends View {
    private boolean inEdit;

    public FrameView(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }
}
