/*
 * Callbacks for a gesture that began on a StickerIcon. StickerView sends that gesture's moves and
 * lift here instead of dragging the sticker.
 */
package com.welvanor.myphotostatus.stickerlib;

import android.view.MotionEvent;

/** What a touch on a StickerIcon does; the view passes the touch's down, moves and up. */
public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
