/*
 * A text sticker drawn over a background drawable. The setters only store values: the text on
 * screen changes only after rebuild() has made a new layout and the view redraws. The size search
 * starts at the box height and shrinks 10% at a time until the wrapped layout fits.
 */
package com.welvanor.myphotostatus.stickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.welvanor.myphotostatus.R;

/**
 * A text sticker: the background drawable's size is the box, and rebuild() lays the text out in
 * the largest text size whose lines fit the box.
 */
public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so a rebuild before setText lays out no visible text.
     */
    private String text = "";
    private String typefacePath;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Null until the first rebuild; until then drawContent draws only the background.
     */
    StaticLayout layout;

    public TextSticker(Context context) {
        setDrawable(ContextCompat.getDrawable(context, R.drawable.sticker_transparent_bg_100));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /**
     * The drawable's intrinsic size is the text box, so the box changes too, and rebuild must run
     * again.
     */
    public void setBackgroundDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public String getTypefacePath() {
        return typefacePath;
    }

    public void setTypefacePath(String typefacePath) {
        this.typefacePath = typefacePath;
    }

    public void rebuild() {
        // Starts at the box height, the largest size a single line could use.
        float size = getHeight();
        do {
            paint.setTextSize(size);
            // Wraps at the box width, so only the height has to be tested.
            layout = new StaticLayout(text, paint, getWidth(), alignment, 1f, 0f, false);
            // Shrinks 10% per try: a 100px box tries 100, 90, 81, 72.9 and so on.
            size *= 0.9f;
        } while (layout.getHeight() > getHeight() && size > 1);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        if (layout != null) {
            // Centres vertically: a 300px box with 180px of text shifts it down by 60. A taller
            // layout gets a negative shift and spills above and below.
            canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
            layout.draw(canvas);
        }
    }
}
