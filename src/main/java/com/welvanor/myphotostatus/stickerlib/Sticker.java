/*
 * The base of every sticker. The matrix maps the content box, 0..width x 0..height, onto the view,
 * and draw, corners and contains all go through it. Moving, scaling or turning a sticker is
 * therefore only a matrix change. Subclasses change what is drawn by overriding drawContent.
 */
package com.welvanor.myphotostatus.stickerlib;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * One item of a StickerView: a drawable placed on the view by its matrix. A flip mirrors the
 * content about its own middle, so the corners (and the icons drawn there) stay where they are.
 */
public abstract class Sticker {

    /**
     * Maps sticker coordinates to view coordinates. StickerView sets it directly when it places,
     * drags, pinches or replaces a sticker.
     */
    final Matrix matrix = new Matrix();
    boolean flipped;
    protected Drawable drawable;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // Mirrors about x = width/2, so x becomes width − x. With width 200, x 50 lands at
            // 150, and the content stays inside its box.
            canvas.scale(-1, 1, getWidth() / 2f, 0);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /** Draws in the sticker's own coordinates, 0..width x 0..height. */
    protected void drawContent(Canvas canvas) {
        // Bounds are set on every draw, so the drawable always fills its intrinsic box whatever
        // bounds it had before.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }

    /** The corners 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right in view coordinates, as x,y pairs. */
    float[] corners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    boolean contains(float x, float y) {
        // Maps the touch back into the sticker's own box, so a turned or scaled sticker is
        // hit-tested by its real outline, not its bounding rectangle.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Edges count as inside. The flip needs no handling here because mirroring keeps the same
        // box.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
