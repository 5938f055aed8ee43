/*
 * As with the text list, data is null if the key is missing.
 */
package com.welvanor.myphotostatus.models;

import java.util.ArrayList;

/**
 * The server's answer to the video-status list: {"data":[...]}.
 */
public class VideoStatusResponse {
    private ArrayList<VideoStatus> data;

    public ArrayList<VideoStatus> getData() { return data; }
}
