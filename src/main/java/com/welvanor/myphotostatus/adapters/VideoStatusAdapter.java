package com.welvanor.myphotostatus.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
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
import com.welvanor.myphotostatus.utils.DialogUtils;
import com.welvanor.myphotostatus.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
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
        final String videoUrl = AdSlotHolder.fullUrl(item.getVideo());
        VideoHolder h = (VideoHolder) holder;
        h.txtTitle.setText(item.getTitle());
        Glide.with(context).load(AdSlotHolder.fullUrl(item.getThumb())).into(h.imgThumb);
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
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        folder.mkdirs();
        final File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
        DialogUtils.showProgressDialog(context, context.getString(R.string.msg_downloading), false);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                boolean ok = true;
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
                final boolean done = ok;
                handler.post(new Runnable() {
                    public void run() {
                        DialogUtils.dismissProgressDialog(context);
                        Toast.makeText(context, done ? R.string.msg_downloaded : R.string.msg_download_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        ImageView imgThumb;
        TextView txtTitle;
        Button btnPlay;
        Button btnDownload;

        VideoHolder(View view) {
            super(view);
            imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            btnPlay = (Button) view.findViewById(R.id.btnPlay);
            btnDownload = (Button) view.findViewById(R.id.btnDownload);
        }
    }
}
