/*
 * ImageTouchListener calls it on every touch event, before moving the image.
 */
package com.welvanor.myphotostatus.listener;

/**
 * Told by the editors' image touch handling to leave the frame views' edit mode.
 */
public interface EditModeListener {
    void exitEditMode();
}
