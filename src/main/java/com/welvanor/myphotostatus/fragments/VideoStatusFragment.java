/*
 * Narrows the parent's grid to video files by overriding the listed extensions and the tap action,
 * which opens the tapped path in an outside player.
 */
package com.welvanor.myphotostatus.fragments;

import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Grid of the videos saved in the app's folder, newest first. A tap plays one in a video player,
 * handed a content Uri from the app's FileProvider.
 */
public class VideoStatusFragment extends ImageStatusFragment {
    @Override
    String[] extensions() {
        return new String[]{"mp4", "3gp", "mkv", "webm"};
    }

    @Override
    void open(int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".fileprovider", new File(paths.get(position))), "video/*");
        // The player gets read access to the content Uri only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
