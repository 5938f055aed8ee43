/*
 * Lists video statuses and interleaves ad slots. A content row loads its thumbnail from
 * ServerFiles.fullUrl. Play hands the full video URL to any app that handles video. Download
 * checks the storage permission, then writes the file into a folder named after app_name on
 * external storage, with a progress dialog shown and a toast reporting the outcome. Empty items
 * become AdSlotHolder rows.
 */
package com.welvanor.myphotostatus.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.models.VideoStatus;
import com.welvanor.myphotostatus.retrolib.ServerFiles;
import com.welvanor.myphotostatus.utils.DialogUtils;
import com.welvanor.myphotostatus.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Video statuses: thumbnail, play (a video player app) and download into the app's folder
 * <external storage>/<app_name>/, where the Saved screen lists videos. Empty placeholder items
 * are ad slots.
 */
public class VideoStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<VideoStatus> statusList;
    private final MyApplication app;

    public VideoStatusAdapter(Context context, ArrayList<VideoStatus> statusList, MyApplication app) {
        this.context = context;
        this.statusList = statusList;
        this.app = app;
    }

    @Override
    public int getItemViewType(int position) {
        VideoStatus item = statusList.get(position);
        // Uses its own test because VideoStatus has video and thumb in place of text and image;
        // all three fields must be null for an ad slot.
        return item.getId() == null && item.getVideo() == null && item.getThumb() == null
                ? AdSlotHolder.VIEW_TYPE : 0;
    }

    @Override
    public int getItemCount() {
        return statusList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AdSlotHolder.VIEW_TYPE) {
            return new AdSlotHolder(parent);
        }
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_video_status, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdSlotHolder) {
            ((AdSlotHolder) holder).fill(context, app);
            return;
        }
        final VideoStatus item = statusList.get(position);
        // Built once per bind and shared by the play and download listeners.
        final String videoUrl = ServerFiles.fullUrl(item.getVideo());
        VideoHolder h = (VideoHolder) holder;
        h.txtTitle.setText(item.getTitle());
        Glide.with(context).load(ServerFiles.fullUrl(item.getThumb())).into(h.imgThumb);
        h.btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                context.startActivity(intent);
            }
        });
        h.btnDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                download(videoUrl);
            }
        });
    }

    void download(final String url) {
        // The permission is asked only when it is missing and the context is an Activity. After
        // asking, the method returns, so the download happens on a later tap. A non-Activity
        // context skips the request and goes on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            return;
        }
        // Same folder name that ImageStatusFragment.savedFiles lists, so downloads show up on the
        // saved screen.
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        // The result is ignored, and false is returned also when the folder already exists.
        folder.mkdirs();
        // The file keeps the URL's last path segment; for example, "videos/clip.mp4" becomes
        // clip.mp4 in the folder, so a second download with that name targets the same file.
        final File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
        DialogUtils.showProgressDialog(context, context.getString(R.string.msg_downloading), false);
        ServerFiles.download(url, file, new ServerFiles.Done() {
            public void run(boolean ok) {
                // Dismissed before the toast, and the toast picks its message from ok.
                DialogUtils.dismissProgressDialog(context);
                Toast.makeText(context, ok ? R.string.msg_downloaded : R.string.msg_download_failed,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the views of one video row; the listeners are set in onBindViewHolder, not here.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView txtTitle;
        Button btnPlay;
        Button btnDownload;

        VideoHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);
            txtTitle = view.findViewById(R.id.txtTitle);
            btnPlay = view.findViewById(R.id.btnPlay);
            btnDownload = view.findViewById(R.id.btnDownload);
        }
    }
}
