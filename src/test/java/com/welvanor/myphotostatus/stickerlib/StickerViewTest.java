/*
 * Robolectric tests, with native graphics, of StickerView's touch handling, corner icons,
 * replaceSticker, locking and drawing. setUp builds a fresh view whose listener is a dynamic proxy
 * that records each callback's method name in events, so a test can assert the exact order of
 * calls. Touches go through dispatchTouchEvent with a fake clock that advances 20 ms per event,
 * which keeps gestures quick enough to count as taps unless a test adds a pause. Geometry is
 * checked through corners(): eight floats, x then y for the top-left, top-right, bottom-left and
 * bottom-right corners in that order.
 */
package com.welvanor.myphotostatus.stickerlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.welvanor.myphotostatus.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The editors' sticker layer in a plain activity, 400x400, icons set up as the editors do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    private Activity activity;
    private StickerView view;
    /**
     * Callback names in call order; tests clear it before the gesture they check.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Fake event clock in ms, advanced by touch() so a tap's down and up are 20 ms apart.
     */
    private long now = 1000;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new StickerView(activity, null);
        // Every listener call only appends its method name; the ternary discards add's result and
        // returns null.
        view.setStickerListener((StickerView.StickerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{StickerView.StickerListener.class}, (p, m, a) -> events.add(m.getName()) ? null : null));
        // The second argument is the corner index: delete sits at 0 (top-left), flip at 1
        // (top-right), scale at 3 (bottom-right), matching where the tests touch.
        StickerIcon delete = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_close_white_18dp), 0);
        delete.setIconEvent(new DeleteIconEvent());
        StickerIcon scale = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_scale_white_18dp), 3);
        scale.setIconEvent(new ScaleIconEvent());
        StickerIcon flip = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.sticker_ic_flip_white_18dp), 1);
        flip.setIconEvent(new FlipIconEvent());
        view.setIcons(Arrays.asList(delete, scale, flip));
    }

    private void layOut() {
        // Stickers are fitted to the view's size, which exists only after this layout pass runs on
        // the idled looper.
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(400, view.getWidth());
    }

    /** A 100x50 picture sticker: fitted to 200x100 in the middle, (100,150)-(300,250). */
    private DrawableSticker picture() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.BLUE);
        d.setSize(100, 50);
        return new DrawableSticker(d);
    }

    private TextSticker text(String s) {
        TextSticker t = new TextSticker(activity);
        t.setText(s);
        t.setTextColor(Color.RED);
        t.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.sticker_transparent_bg_50));
        t.setAlignment(Layout.Alignment.ALIGN_CENTER);
        // Called after all the setters so the layout reflects the text, colour and alignment; the
        // first test reads its line count.
        t.rebuild();
        return t;
    }

    private boolean touch(int action, float x, float y, long down) {
        // Each event advances now by 20 ms, while down, the gesture's start time, is shared by all
        // events of one gesture.
        return view.dispatchTouchEvent(MotionEvent.obtain(down, now += 20, action, x, y, 0));
    }

    private boolean drag(float x1, float y1, float x2, float y2) {
        long down = now;
        // Only the down event's result is kept, since it tells whether the view took the gesture.
        boolean taken = touch(MotionEvent.ACTION_DOWN, x1, y1, down);
        // Two moves, halfway and at the end, so the drag passes through an intermediate position
        // before the up.
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, down);
        touch(MotionEvent.ACTION_MOVE, x2, y2, down);
        touch(MotionEvent.ACTION_UP, x2, y2, down);
        return taken;
    }

    private boolean tap(float x, float y) {
        long down = now;
        boolean taken = touch(MotionEvent.ACTION_DOWN, x, y, down);
        touch(MotionEvent.ACTION_UP, x, y, down);
        return taken;
    }

    @Test
    public void addedStickersAreFittedAndTouchSelectsAndMovesTheTopmost() {
        DrawableSticker picture = picture();
        view.addSticker(picture); // before layout, as the landscape editor's starting caption
        layOut();
        assertArrayEquals(new float[]{100, 150, 300, 150, 100, 250, 300, 250}, picture.corners(), 0.01f);

        TextSticker text = text("A long status that needs several lines to fit in its box");
        // The long text must wrap onto several lines, and the wrapped layout must still fit within
        // the sticker's height.
        assertTrue(text.layout.getLineCount() > 1);
        assertTrue(text.layout.getHeight() <= text.getHeight());
        view.addSticker(text);
        assertSame(text, view.getCurrentSticker());
        assertEquals(Arrays.asList("onStickerAdded", "onStickerAdded"), events);

        events.clear();
        assertTrue(drag(200, 200, 200, 320)); // both sit in the middle: the text is on top
        assertEquals(Arrays.asList("onStickerTouchedDown", "onStickerDragFinished", "onStickerUp"), events);
        // Dragging from y 200 to 320 moves the text by 120, so its top edge goes from 150 to 270.
        assertEquals(270, text.corners()[1], 0.01f);

        events.clear();
        // The text has moved away from (200,200), so the picture is now the topmost sticker at
        // that point and a quick tap selects it.
        tap(200, 200);
        assertSame(picture, view.getCurrentSticker());
        assertEquals(Arrays.asList("onStickerTouchedDown", "onStickerClicked", "onStickerUp"), events);

        assertFalse(tap(20, 20)); // nothing there: deselected, the touch goes to the views below
        assertNull(view.getCurrentSticker());
    }

    @Test
    public void cornerIconsScaleFlipAndDeleteTheCurrentSticker() {
        layOut();
        DrawableSticker picture = picture();
        view.addSticker(picture);

        drag(300, 250, 400, 300); // scale icon at corner 3, twice as far from the centre (200,200)
        // Twice the distance doubles the size about the fixed centre (200,200): 200x100 becomes
        // 400x200, spanning (0,100)-(400,300).
        assertArrayEquals(new float[]{0, 100, 400, 100, 0, 300, 400, 300}, picture.corners(), 0.01f);

        tap(400, 100); // flip icon at corner 1
        assertTrue(picture.flipped);

        events.clear();
        tap(0, 100); // delete icon at corner 0
        assertNull(view.getCurrentSticker());
        assertEquals(Arrays.asList("onStickerDeleted"), events);
        // With its only sticker deleted, the view no longer takes a touch in the middle.
        assertFalse(tap(200, 200));
    }

    @Test
    public void doubleTapReachesListenerAndReplaceKeepsThePlace() {
        layOut();
        TextSticker text = text("Hello");
        view.addSticker(text);
        drag(200, 200, 150, 100);
        float[] moved = text.corners();

        events.clear();
        // The first tap and the second, 1000 ms later, are single taps; the third starts 20 ms
        // after the second ends, so those two form a double tap.
        tap(150, 100);
        now += 1000;
        tap(150, 100);
        assertFalse(events.contains("onStickerDoubleTapped")); // a slow second tap is a single tap
        tap(150, 100);
        // Next to last, because onStickerUp follows the double-tap callback.
        assertEquals("onStickerDoubleTapped", events.get(events.size() - 2));

        TextSticker edited = text("Edited");
        // The replacement takes the current sticker's corners, including the dragged position, as
        // the assertion below shows.
        view.replaceSticker(edited);
        assertSame(edited, view.getCurrentSticker());
        assertArrayEquals(moved, edited.corners(), 0.01f);
        // Tapping the old spot hits the replacement, so it is hit-tested where it is drawn.
        tap(150, 100);
        assertSame(edited, view.getCurrentSticker());
    }

    @Test
    public void lockedViewIgnoresTouchesAndDrawsNoBorderOrIcons() {
        layOut();
        DrawableSticker picture = picture();
        view.addSticker(picture);
        assertEquals(0xFFE53935, capture().getPixel(92, 150)); // delete icon beside corner 0

        view.setLocked(true);
        Bitmap clean = capture();
        // Once locked, the same pixel is transparent because no icons or border are drawn, yet the
        // sticker itself still draws.
        assertEquals(0, clean.getPixel(92, 150));
        assertEquals(Color.BLUE, clean.getPixel(200, 200));
        // The locked view refuses the drag, so the sticker stays at x 100.
        assertFalse(drag(200, 200, 300, 300));
        assertEquals(100, picture.corners()[0], 0.01f);
    }

    private Bitmap capture() {
        // A fresh ARGB_8888 bitmap starts fully transparent, so any pixel the view does not draw
        // reads 0.
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }
}
