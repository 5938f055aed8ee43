/*
 * Holds one int fixed at construction; nothing else in it changes.
 */
package com.welvanor.myphotostatus.model;

/**
 * One entry of the editors' effect list: the thumbnail shown for it.
 */
public class EffectItem {
    private final int imageId;

    public EffectItem(int imageId) {
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }
}
