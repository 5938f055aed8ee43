/*
 * Gson fills the private fields by name through the empty constructor; there are no setters, and
 * absent keys stay null.
 */
package com.welvanor.myphotostatus.models;

/**
 * One record of the text-status list: a text status, a text card, an image card, or an online
 * sticker/background/text for the editors. image is a path on the server (relative to
 * AppConstants.BASE_URL) or a full URL.
 */
public class TextStatus {
    private String id;
    private String type;
    private String catid;
    private String text;
    /**
     * Pass through ServerFiles.fullUrl before loading, which keeps full URLs and prefixes the
     * rest.
     */
    private String image;

    public TextStatus() {
    }

    public String getId() { return id; }
    public String getType() { return type; }
    public String getCatid() { return catid; }
    public String getText() { return text; }
    public String getImage() { return image; }
}
