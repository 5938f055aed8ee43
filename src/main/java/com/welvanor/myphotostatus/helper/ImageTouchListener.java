/*
 * Handles one gesture at a time as a small state machine: DOWN starts a drag, a second pointer far
 * enough away switches to zoom, and any UP ends it. Every move rebuilds the image matrix from the
 * snapshot taken when the current mode began, so offsets and scales never pile up within a
 * gesture.
 */
package com.welvanor.myphotostatus.helper;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welvanor.myphotostatus.listener.EditModeListener;

/**
 * Moves an ImageView's image with one finger and scales it with two, through the view's image
 * matrix. With a listener, every touch first tells it to leave edit mode.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final EditModeListener listener;
    private final Matrix startMatrix = new Matrix();
    private float startX, startY, startDistance, midX, midY;
    private int mode = NONE;

    public ImageTouchListener() {
        this(null);
    }

    public ImageTouchListener(EditModeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        if (listener != null) {
            // Called for every event, moves included, not just on the first touch.
            listener.exitEditMode();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The image stays where the view's scale type has drawn it.
                startMatrix.set(view.getImageMatrix());
                // Copying the current matrix before switching to MATRIX keeps the image from
                // jumping when the scale type changes.
                view.setScaleType(ImageView.ScaleType.MATRIX);
                view.setImageMatrix(startMatrix);
                startX = event.getX();
                startY = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Under 10 pixels the pinch is ignored and the drag goes on, which also avoids
                // dividing by a near-zero distance later.
                if (startDistance > 10f) {
                    startMatrix.set(view.getImageMatrix());
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix matrix = new Matrix(startMatrix);
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                    view.setImageMatrix(matrix);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // Fingers starting 100 pixels apart and now 150 give 1.5, scaled about their
                    // starting midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, midX, midY);
                    view.setImageMatrix(matrix);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger stops all movement until a new gesture or a new second
                // finger.
                mode = NONE;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
