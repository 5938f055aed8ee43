package com.welvanor.myphotostatus.fragments;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Grid of the videos saved in the app's folder, newest first. A tap plays one in a video player.
 */
public class VideoStatusFragment extends ImageStatusFragment {
    @Override
    String[] extensions() {
        return new String[]{"mp4", "3gp", "mkv", "webm"};
    }

    @Override
    void open(int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(paths.get(position))), "video/*");
        startActivity(intent);
    }
}
