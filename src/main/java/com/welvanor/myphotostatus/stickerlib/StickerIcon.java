/*
 * A corner control that draws its drawable centred on one corner point and tests touches against a
 * box of the same size. StickerView passes in the point from corners() and routes hits to the
 * event.
 */
package com.welvanor.myphotostatus.stickerlib;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A control drawn centred on a corner of the current sticker (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right). */
public class StickerIcon {

    final Drawable drawable;
    final int corner;
    StickerIconEvent iconEvent;

    /**
     * corner must be 0..3, since StickerView uses it to index the x,y pairs of corners().
     */
    public StickerIcon(Drawable drawable, int corner) {
        this.drawable = drawable;
        this.corner = corner;
    }

    /**
     * StickerView calls this event on every touch of the icon, so it must be set before the icon
     * can be touched.
     */
    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void draw(Canvas canvas, float x, float y) {
        int halfWidth = drawable.getIntrinsicWidth() / 2, halfHeight = drawable.getIntrinsicHeight() / 2;
        // Integer halves: a 48px icon at (100.7, 200.2) gets bounds 76,176 to 124,224.
        drawable.setBounds((int) x - halfWidth, (int) y - halfHeight, (int) x + halfWidth, (int) y + halfHeight);
        drawable.draw(canvas);
    }

    boolean isHit(float touchX, float touchY, float x, float y) {
        return Math.abs(touchX - x) <= drawable.getIntrinsicWidth() / 2f
                && Math.abs(touchY - y) <= drawable.getIntrinsicHeight() / 2f;
    }
}
