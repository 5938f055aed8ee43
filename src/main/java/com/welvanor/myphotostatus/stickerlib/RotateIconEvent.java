/*
 * While the icon is dragged, turns the current sticker by the angle the touch sweeps around its
 * centre, then reports the end of the turn.
 */
package com.welvanor.myphotostatus.stickerlib;

import android.view.MotionEvent;

/** Dragging the icon turns the current sticker about its centre. */
public class RotateIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        // With scale false and rotate true, only the angle is applied and the size stays as it was
        // at down.
        stickerView.transformCurrentSticker(event, false, true);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Uses the same zoom-finished listener call that a two-finger pinch ends with.
        stickerView.zoomFinished();
    }
}
