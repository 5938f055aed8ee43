/*
 * data stays null when the key is absent, so callers check before use.
 */
package com.welvanor.myphotostatus.models;

import java.util.ArrayList;

/**
 * The server's answer to the text-status list: {"data":[...]}.
 */
public class TextStatusResponse {
    private ArrayList<TextStatus> data;

    public ArrayList<TextStatus> getData() { return data; }
}
