/*
 * Filled by Gson by field name through the empty constructor; with no setters, fields absent from
 * the JSON stay null.
 */
package com.welvanor.myphotostatus.models;

/**
 * One record of the video-status list. video and thumb are paths on the server (relative to
 * AppConstants.BASE_URL) or full URLs.
 */
public class VideoStatus {
    private String id;
    private String catid;
    private String title;
    /**
     * Resolve with ServerFiles.fullUrl before use.
     */
    private String video;
    private String thumb;

    public VideoStatus() {
    }

    public String getId() { return id; }
    public String getCatid() { return catid; }
    public String getTitle() { return title; }
    public String getVideo() { return video; }
    public String getThumb() { return thumb; }
}
