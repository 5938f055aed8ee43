/*
 * Lists saved images in a two-column grid. onCreateView collects matching files from the folder
 * named app_name through savedFiles and shows txtNoData when none are found. Each grid cell loads
 * its file with Glide. A tap passes the whole path list and the tapped index to ImagePlayActivity.
 * extensions() is the only place the file types are chosen, which lets a subclass list other files
 * with the same code.
 */
package com.welvanor.myphotostatus.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import com.welvanor.myphotostatus.activity.ImagePlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Grid of the images saved in the app's folder, newest first. A tap opens them all in
 * ImagePlayActivity at the tapped one. VideoStatusFragment shows the videos the same way.
 */
public class ImageStatusFragment extends Fragment {
    /**
     * Replaced on every onCreateView; the adapter and open both index into this list, so they
     * always refer to the same order.
     */
    ArrayList<String> paths = new ArrayList<>();
    RecyclerView recyclerView;
    TextView txtNoData;

    /**
     * Files of the app's folder (where the editors save and the video list downloads) whose names
     * end with one of the extensions, newest first.
     */
    static ArrayList<String> savedFiles(String folder, String... extensions) {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, and the result is
        // then an empty list.
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        if (files == null) {
            return paths;
        }
        // Compares f2 before f1, so the order is descending; for example, files modified at 100
        // and 200 come out as the 200 one first.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        for (File file : files) {
            // Lower-casing lets "PHOTO.JPG" match "jpg".
            String name = file.getName().toLowerCase();
            for (String extension : extensions) {
                // isFile excludes a folder whose name ends like an image, and break adds each file
                // once even if several extensions could match.
                if (file.isFile() && name.endsWith("." + extension)) {
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
        return paths;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_saved_status, container, false);
        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.txtNoData = view.findViewById(R.id.txtNoData);
        // extensions() is called here, so an override decides which files this instance lists.
        this.paths = savedFiles(getString(R.string.app_name), extensions());
        this.txtNoData.setVisibility(this.paths.isEmpty() ? View.VISIBLE : View.GONE);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        this.recyclerView.setAdapter(new SavedAdapter());
        return view;
    }

    /**
     * Matched against lower-cased names with a leading dot, so the entries must be lower case and
     * have no dot.
     */
    String[] extensions() {
        return new String[]{"jpg", "jpeg", "png"};
    }

    void open(int position) {
        // The ArrayList is Serializable, so the whole list travels as an extra, and position
        // selects the first page.
        startActivity(new Intent(getActivity(), ImagePlayActivity.class)
                .putExtra("imagePath", paths.get(position))
                .putExtra("dataArrayList", paths)
                .putExtra("title", getString(R.string.images))
                .putExtra("position", position));
    }

    class SavedAdapter extends RecyclerView.Adapter<SavedAdapter.Holder> {

        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_status, parent, false));
        }

        public void onBindViewHolder(Holder holder, int position) {
            // For a video, Glide shows one of its frames.
            Glide.with(ImageStatusFragment.this).load(new File(paths.get(position))).into(holder.imgThumb);
        }

        public int getItemCount() {
            return paths.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView imgThumb;

            Holder(View view) {
                super(view);
                this.imgThumb = view.findViewById(R.id.imgThumb);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The position is read at tap time, so it matches the row as it is bound
                        // now.
                        open(getAdapterPosition());
                    }
                });
            }
        }
    }
}
