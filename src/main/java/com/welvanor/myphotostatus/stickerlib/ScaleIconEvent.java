/*
 * While the icon is dragged, resizes the current sticker from the touch's distance to its centre,
 * then reports the end of the change.
 */
package com.welvanor.myphotostatus.stickerlib;

import android.view.MotionEvent;

/** Dragging the icon away from / towards the current sticker's centre enlarges / shrinks it. */
public class ScaleIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        // Only scaling: a touch 200px from the centre that went down 100px away doubles the size,
        // and the angle is ignored.
        stickerView.transformCurrentSticker(event, true, false);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        // Reports the end through the zoom-finished call, the same one rotation and pinch use.
        stickerView.zoomFinished();
    }
}
