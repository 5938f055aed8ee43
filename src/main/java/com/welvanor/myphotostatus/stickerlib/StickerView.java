/*
 * Keeps an ordered list of stickers, later ones drawn on top, and turns touches into changes of
 * the current sticker's matrix. The first finger picks a mode: ICON on a corner icon of the
 * current sticker, DRAG on a sticker, NONE elsewhere. Each later move copies downMatrix, the
 * matrix saved when the gesture or pinch began, and applies the offset, pinch or icon transform to
 * it. Icon events call back into removeCurrentSticker, flipCurrentSticker, transformCurrentSticker
 * and zoomFinished. Every change goes to the StickerListener without a null check, so it must be
 * set before stickers are added or touched.
 */
package com.welvanor.myphotostatus.stickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The editors' sticker layer. A touch selects the topmost sticker under it; one finger moves it,
 * two fingers zoom and turn it, and the icons at the current sticker's corners run their events.
 * While locked it takes no touch and draws only the stickers, so a capture of it is clean.
 */
public class StickerView extends FrameLayout {

    public interface StickerListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerUp(Sticker sticker);
    }

    /**
     * The mode set at ACTION_DOWN, or ZOOM after a second finger, decides what moves and the lift
     * do until the gesture ends.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    // Stickers added before the view has a size; they are placed once it has one.
    private final List<Sticker> unplaced = new ArrayList<>();
    /**
     * Drawn at the current sticker's corners and hit-tested in list order, so where two icons
     * overlap the earlier one in the list wins.
     */
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Every move rebuilds the matrix from this copy, so the result depends only on the gesture's
     * start and the latest touch; errors never pile up across events.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * How far in pixels a finger must travel before a press counts as a drag rather than a click.
     */
    private final int touchSlop;
    private StickerListener listener;
    private Sticker currentSticker;
    /**
     * The icon the current gesture started on; it is read only while mode is ICON.
     */
    private StickerIcon currentIcon;
    private boolean locked;
    private int mode = NONE;
    /**
     * Set once a drag passes touchSlop and kept for the rest of the gesture, so the sticker keeps
     * following even when the finger comes back inside the slop.
     */
    private boolean moved;
    /**
     * downX/downY hold the first finger at down; oldDistance, oldAngle and midX/midY hold the two
     * fingers when the pinch began.
     */
    private float downX, downY, oldDistance, oldAngle, midX, midY;
    /**
     * The last single-clicked sticker and the time of that click's lift, used to spot a second
     * click that makes a double tap.
     */
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke converted to pixels; density 3 gives a 6px border.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** Adds the sticker centred at half the view's size and makes it the current one. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        // A width of 0 means no layout yet, and placing then would compute scale 0 (0 divided by
        // the sticker size). The sticker instead waits in unplaced until onSizeChanged.
        if (getWidth() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        // The new sticker becomes current even while it is unplaced, when its matrix is still the
        // identity.
        currentSticker = sticker;
        // Called without a null check, so setStickerListener must come first.
        listener.onStickerAdded(sticker);
        invalidate();
    }

    /** Puts the sticker in the current sticker's place (its matrix and order) and makes it current. */
    public void replaceSticker(Sticker sticker) {
        // With no current sticker, nothing happens and the given sticker is not added either.
        if (currentSticker == null) {
            return;
        }
        // Passing the current sticker itself only redraws, which shows changes made to it in
        // place.
        if (sticker != currentSticker) {
            // Copying the matrix and the flip keeps position, size factor, angle and mirroring. A
            // sticker with another intrinsic size will still cover a different area.
            sticker.matrix.set(currentSticker.matrix);
            sticker.flipped = currentSticker.flipped;
            // Setting at the same index keeps the stacking order. No listener call is made for a
            // replacement.
            stickers.set(stickers.indexOf(currentSticker), sticker);
            currentSticker = sticker;
        }
        invalidate();
    }

    private void place(Sticker sticker) {
        // Scales to half the largest fit, then centres. A 500x200 sticker in a 1080x1920 view gets
        // min(2.16, 9.6)/2 = 1.08, becomes 540x216 and moves to (270, 852).
        float scale = Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()) / 2;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on the first layout and on any resize. Only waiting stickers are placed; stickers
        // already placed keep their matrix.
        for (Sticker sticker : unplaced) {
            place(sticker);
        }
        unplaced.clear();
    }

    void removeCurrentSticker() {
        // From an icon there is always a current sticker, since findIcon needs one. Afterwards
        // nothing is current, so the border and icons disappear.
        Sticker sticker = currentSticker;
        stickers.remove(sticker);
        currentSticker = null;
        listener.onStickerDeleted(sticker);
        invalidate();
    }

    void flipCurrentSticker() {
        // Only the flag changes; the matrix is untouched, and Sticker.draw applies the mirror.
        currentSticker.flipped = !currentSticker.flipped;
        listener.onStickerFlipped(currentSticker);
        invalidate();
    }

    /** Scales and/or turns the current sticker about its centre as the touch moves from where it went down. */
    void transformCurrentSticker(MotionEvent event, boolean scale, boolean rotate) {
        // The centre comes from downMatrix, so the pivot stays fixed while the sticker scales and
        // turns during the drag.
        float[] centre = {currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f};
        downMatrix.mapPoints(centre);
        // With the centre at (500,500), a down at (600,500) and a touch at (500,700), the distance
        // goes from 100 to 200, giving factor 2, and the angle goes from 0 to 90, giving 90
        // degrees.
        float factor = distance(centre[0], centre[1], event.getX(), event.getY()) / distance(centre[0], centre[1], downX, downY);
        float degrees = angle(centre[0], centre[1], event.getX(), event.getY()) - angle(centre[0], centre[1], downX, downY);
        // Resetting to downMatrix on every move keeps the transform absolute, so it is not
        // multiplied again per event.
        currentSticker.matrix.set(downMatrix);
        if (scale) {
            // Scaling and rotating about the same pivot give the same result in either order.
            currentSticker.matrix.postScale(factor, factor, centre[0], centre[1]);
        }
        if (rotate) {
            currentSticker.matrix.postRotate(degrees, centre[0], centre[1]);
        }
        invalidate();
    }

    /**
     * Both icon events use this to report the end of a scale or turn.
     */
    void zoomFinished() {
        listener.onStickerZoomFinished(currentSticker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked lets the touch reach the views behind this layer.
        if (locked) {
            return false;
        }
        // Taken from the first pointer; pinch code reads both pointers itself.
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // Icons are tested before stickers, so a corner icon wins over any sticker under
                // it, even one stacked above the current sticker.
                currentIcon = findIcon(x, y);
                if (currentIcon != null) {
                    mode = ICON;
                    // Saved for transformCurrentSticker, which rebuilds from it on every icon
                    // move.
                    downMatrix.set(currentSticker.matrix);
                    currentIcon.iconEvent.onActionDown(this, event);
                    return true;
                }
                // A down on empty space clears the current sticker, hiding its border and icons.
                currentSticker = findSticker(x, y);
                invalidate();
                if (currentSticker == null) {
                    mode = NONE;
                    // Returning false on ACTION_DOWN means Android sends the rest of this gesture
                    // elsewhere.
                    return false;
                }
                mode = DRAG;
                downMatrix.set(currentSticker.matrix);
                listener.onStickerTouchedDown(currentSticker);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a drag turns into a pinch. A second finger during an icon gesture, or after
                // a pinch has ended, is ignored.
                if (mode == DRAG) {
                    mode = ZOOM;
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // The midpoint is fixed when the pinch starts, so fingers sliding together
                    // scale and turn the sticker but do not carry it along.
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    // Restarting from the current matrix keeps any drag offset made before the
                    // second finger.
                    downMatrix.set(currentSticker.matrix);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == ICON) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (mode == DRAG && (moved || distance(downX, downY, x, y) > touchSlop)) {
                    moved = true;
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(x - downX, y - downY);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // Fingers 100px apart at the start and 150px apart now give factor 1.5. The
                    // change in their angle is turned about the same fixed midpoint.
                    float factor = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance;
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postScale(factor, factor, midX, midY);
                    currentSticker.matrix.postRotate(angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldAngle, midX, midY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    // The sticker stays where the two fingers left it; the last finger no longer drags.
                    mode = NONE;
                    listener.onStickerZoomFinished(currentSticker);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // An icon gesture reports through its own event, a drag that moved reports
                // drag-finished, and a press that never passed the slop counts as a click.
                if (mode == ICON) {
                    currentIcon.iconEvent.onActionUp(this, event);
                } else if (mode == DRAG && moved) {
                    listener.onStickerDragFinished(currentSticker);
                } else if (mode == DRAG) {
                    listener.onStickerClicked(currentSticker);
                    // Compares this press's down time with the previous click's lift time. A lift
                    // at 1000 ms followed by a down at 1200 ms is a double tap under a 300 ms
                    // timeout.
                    if (currentSticker == lastClicked && event.getDownTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        // Cleared so a third quick tap starts a new pair instead of firing another
                        // double tap.
                        lastClicked = null;
                        listener.onStickerDoubleTapped(currentSticker);
                    } else {
                        lastClicked = currentSticker;
                        lastClickTime = event.getEventTime();
                    }
                }
                // The delete icon may have left no current sticker, and then onStickerUp is
                // skipped.
                if (currentSticker != null) {
                    listener.onStickerUp(currentSticker);
                }
                // Reset so that moves after the lift cannot continue the finished gesture.
                mode = NONE;
                invalidate();
                return true;
        }
        return true;
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        float[] corners = currentSticker.corners();
        for (StickerIcon icon : icons) {
            // Corner c reads entries 2c and 2c+1; corner 3 (bottom-right) reads entries 6 and 7.
            if (icon.isHit(x, y, corners[2 * icon.corner], corners[2 * icon.corner + 1])) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Searched from the end, where the latest and topmost sticker is, so the sticker drawn on
        // top wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        // Returns −180..180 degrees. Screen y grows downward, so positive angles turn clockwise. A
        // jump from 170 to −170 gives −340, which looks the same as +20.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child views are drawn first, so stickers always sit above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // Locked or with nothing current, only the stickers are drawn, with no border or icons.
        if (locked || currentSticker == null) {
            return;
        }
        float[] p = currentSticker.corners();
        // Corners 0, 1, 3, 2 are joined in that order (entries 0, 2, 6, 4), so the border runs
        // round the edge instead of crossing a diagonal, since corner 2 is bottom-left.
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
        for (StickerIcon icon : icons) {
            // Each icon is centred on the same mapped corner that findIcon tests against.
            icon.draw(canvas, p[2 * icon.corner], p[2 * icon.corner + 1]);
        }
    }
}
