/*
 * A sticker whose content is its drawable alone, sized by the drawable's intrinsic size. It also
 * holds a bitmap that drawing ignores.
 */
package com.welvanor.myphotostatus.stickerlib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** A picture sticker. The editors keep a gallery crop's unmasked bitmap on it, to mask it again. */
public class DrawableSticker extends Sticker {

    /**
     * Held for callers only: draw() uses the drawable, so setting this alone changes nothing on
     * screen.
     */
    private Bitmap bitmap;

    public DrawableSticker(Drawable drawable) {
        setDrawable(drawable);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
