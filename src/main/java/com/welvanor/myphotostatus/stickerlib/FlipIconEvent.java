/*
 * Toggles the current sticker's mirrored flag when the touch on this icon lifts, so pressing it
 * twice restores the original. Down and move are ignored.
 */
package com.welvanor.myphotostatus.stickerlib;

import android.view.MotionEvent;

/** Mirrors the current sticker horizontally. */
public class FlipIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
