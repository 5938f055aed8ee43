/*
 * Fetches one list from the text-status endpoint on creation and shows it in a grid: one column of
 * text rows for the text types, three columns of images otherwise. The items list is shared
 * between the network callback, which refills it, and the adapter, which reads it. A tap goes to
 * onItemPicked, where text returns at once and an image is first downloaded in the background, the
 * activity finishing only if that succeeds.
 */
package com.welvanor.myphotostatus.frameactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.models.TextStatus;
import com.welvanor.myphotostatus.models.TextStatusResponse;
import com.welvanor.myphotostatus.retrolib.APIService;
import com.welvanor.myphotostatus.retrolib.RetrofitClient;
import com.welvanor.myphotostatus.retrolib.ServerFiles;
import com.welvanor.myphotostatus.utils.AppConstants;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The online items of one type (extra "type", shown under the extra "title"). A picked image is
 * downloaded to a cache file and its path returned as "online_data_path"; for the text types the
 * picked text itself is returned as "online_data_path".
 */
public class FrameAllOnlineStickerActivity extends AppCompatActivity {
    String type;
    /**
     * True for the four text types; it picks the column count, the row layout and how a pick is
     * returned.
     */
    boolean isText;
    RecyclerView rvOnline;
    TextView tvMessage;
    ProgressBar pbLoading;
    ArrayList<TextStatus> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_all_online_sticker);
        type = getIntent().getStringExtra("type");
        isText = AppConstants.TYPE_TEXT_STATUS.equals(type) || AppConstants.TYPE_TEXT_QUOTES.equals(type)
                || AppConstants.TYPE_TEXT_JOKE.equals(type) || AppConstants.TYPE_TEXT_SHAYARI.equals(type);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvOnline = findViewById(R.id.rv_online);
        tvMessage = findViewById(R.id.tv_message);
        pbLoading = findViewById(R.id.pb_loading);
        rvOnline.setLayoutManager(new GridLayoutManager(this, isText ? 1 : 3));
        rvOnline.setAdapter(new OnlineAdapter());
        // Called only here, so the list loads once per creation of the activity.
        loadItems();
    }

    void loadItems() {
        pbLoading.setVisibility(View.VISIBLE);
        APIService apiService = RetrofitClient.createService(APIService.class, AppConstants.BASE_URL);
        // catid is null, so items of every category of this type are asked for.
        apiService.getTextStatusList(type, null).enqueue(new Callback<TextStatusResponse>() {
            @Override
            public void onResponse(Call<TextStatusResponse> call, retrofit2.Response<TextStatusResponse> response) {
                pbLoading.setVisibility(View.GONE);
                // An error status or an empty body leaves the old items in place and shows the
                // failure text.
                if (!response.isSuccessful() || response.body() == null) {
                    showMessage(getString(R.string.msg_online_failed));
                    return;
                }
                // Cleared before adding so a reload does not duplicate entries; a null data array
                // yields an empty list.
                items.clear();
                if (response.body().getData() != null) {
                    items.addAll(response.body().getData());
                }
                rvOnline.getAdapter().notifyDataSetChanged();
                // An empty list is reported in the message view instead of an empty grid.
                if (items.isEmpty()) {
                    showMessage(getString(R.string.msg_no_data_found));
                }
            }

            @Override
            public void onFailure(Call<TextStatusResponse> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                // Network errors and unparseable bodies both end here with the same message.
                showMessage(getString(R.string.msg_online_failed));
            }
        });
    }

    void showMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
    }


    /**
     * Text items finish with the text itself under online_data_path, so callers must know from the
     * type whether it holds a path or text.
     */
    void onItemPicked(TextStatus item) {
        if (isText) {
            setResult(RESULT_OK, new Intent().putExtra("online_data_path", item.getText()));
            finish();
            return;
        }
        final String url = ServerFiles.fullUrl(item.getImage());
        // One cache file per type, so each image pick of a type overwrites the last download of
        // that type.
        final File file = new File(getCacheDir(), "online_" + type);
        pbLoading.setVisibility(View.VISIBLE);
        ServerFiles.download(url, file, new ServerFiles.Done() {
            @Override
            public void run(boolean ok) {
                pbLoading.setVisibility(View.GONE);
                if (ok) {
                    setResult(RESULT_OK, new Intent().putExtra("online_data_path", file.getAbsolutePath()));
                    finish();
                } else {
                    // On failure the activity stays open with the list, so another item can be
                    // tried.
                    Toast.makeText(FrameAllOnlineStickerActivity.this, R.string.msg_download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes without setting a result, so the caller gets a cancel.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class OnlineAdapter extends RecyclerView.Adapter<OnlineAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            ImageView ivItem;
            TextView tvItem;

            Holder(View itemView) {
                super(itemView);
                ivItem = itemView.findViewById(R.id.iv_item);
                tvItem = itemView.findViewById(R.id.tv_item);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both row kinds share one Holder; binding uses only the view that the current layout
            // is meant to fill.
            int layout = isText ? R.layout.item_online_text : R.layout.item_online_image;
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Captured final so the click listener picks this row's item.
            final TextStatus item = items.get(position);
            if (isText) {
                holder.tvItem.setText(item.getText());
            } else {
                // Glide bound to the activity stops the load when the activity is destroyed.
                Glide.with(FrameAllOnlineStickerActivity.this).load(ServerFiles.fullUrl(item.getImage())).into(holder.ivItem);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemPicked(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
