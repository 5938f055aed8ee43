package com.welvanor.myphotostatus.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvanor.myphotostatus.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the videos saved in the app's folder, newest first. A tap plays one in a video player.
 */
public class VideoStatusFragment extends Fragment {
    ArrayList<String> videoPaths = new ArrayList<>();
    RecyclerView recyclerView;
    TextView txtNoData;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_saved_status, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        this.videoPaths = ImageStatusFragment.savedFiles(getString(R.string.app_name), "mp4", "3gp", "mkv", "webm");
        this.txtNoData.setVisibility(this.videoPaths.isEmpty() ? View.VISIBLE : View.GONE);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        this.recyclerView.setAdapter(new VideoAdapter());
        return view;
    }

    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {

        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_status, parent, false));
        }

        public void onBindViewHolder(Holder holder, int position) {
            // Glide shows a frame of the video as its thumbnail.
            Glide.with(VideoStatusFragment.this).load(new File(videoPaths.get(position))).into(holder.imgThumb);
        }

        public int getItemCount() {
            return videoPaths.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView imgThumb;

            Holder(View view) {
                super(view);
                this.imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(videoPaths.get(getAdapterPosition()))), "video/*");
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
