/*
 * Lists video statuses for one category, reading a cached JSON file when possible and the server
 * otherwise. onCreate reads catid and title, creates the cache and refresh helpers, and calls
 * loadStatuses. That either passes the cached text to parseAndShow or calls fetchFromServer, whose
 * callback stores fresh JSON and also ends in parseAndShow. parseAndShow shuffles, inserts empty
 * placeholders and attaches a VideoStatusAdapter. Empty, unparsable or failed results all end in
 * showError.
 */
package com.welvanor.myphotostatus.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.adapters.VideoStatusAdapter;
import com.welvanor.myphotostatus.models.VideoStatus;
import com.welvanor.myphotostatus.models.VideoStatusResponse;
import com.welvanor.myphotostatus.retrolib.APIService;
import com.welvanor.myphotostatus.retrolib.RetrofitClient;
import com.welvanor.myphotostatus.utils.AppConstants;
import com.welvanor.myphotostatus.utils.MyApplication;
import com.welvanor.myphotostatus.utils.RefreshHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoStatusListActivity extends AppCompatActivity {
    MyApplication app;
    /**
     * Names the cache file, keys the refresher and is the only server parameter.
     */
    String catId;
    @BindView(R.id.imgError)
    ImageView imgError;
    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;
    @BindView(R.id.rvListing)
    RecyclerView rvListing;
    ArrayList<VideoStatus> statusList;
    String title;
    @BindView(R.id.txtError)
    TextView txtError;
    APIService apiService;
    /**
     * Created in onCreate; loadStatuses and fetchFromServer build the same path from cache.a() and
     * catId.
     */
    com.d.a.b_2 cache;
    RefreshHelper refresher;


    void loadStatuses() {
        // Matches the path that fetchFromServer writes.
        final String filePath = cache.a() + "/" + catId + ".json";
        // use the cached file unless it has expired
        if (!refresher.isExpired(catId) && cache.a(filePath)) {
            String cached = cache.c(filePath);
            // Null, "null", empty or "[]" content is ignored, and a server fetch follows.
            if (cached != null && !cached.equals("null") && cached.length() > 0
                    && !cached.equals("[]")) {
                parseAndShow(cached);
                return;
            }
        }
        // Reached when the refresher reports expiry, when cache.a(filePath) is false, or when the
        // cached text is empty.
        fetchFromServer();
    }

    void parseAndShow(String json) {
        // Fresh server JSON goes through the same emptiness checks as cached text.
        if (json == null || json.equals("null") || json.length() == 0 || json.equals("[]")) {
            showError();
            return;
        }
        try {
            // A JSONArray parse makes non-array text throw into the catch; the TypeToken subclass
            // keeps the ArrayList<VideoStatus> element type for Gson.
            JSONArray array = new JSONArray(json);
            Type listType = new TypeToken<ArrayList<VideoStatus>>() {
            }.getType();
            statusList = new Gson().fromJson(array.toString(), listType);
        } catch (Exception e) {
            showError();
            e.printStackTrace();
            return;
        }

        Collections.shuffle(statusList);

        // Covers Gson returning null as well as an empty array.
        if (statusList == null || statusList.size() <= 0) {
            showError();
            return;
        }

        msgLayout.setVisibility(View.GONE);
        ArrayList<VideoStatus> adapterList = new ArrayList<>();
        // A start of 8 puts placeholders before items 3, 13, 23 and so on; for example, 15 items
        // become 17 entries.
        int count = 8;
        // an empty placeholder item goes in before every tenth count
        for (VideoStatus item : statusList) {
            if (count % 10 == 0) {
                // A default-constructed VideoStatus with no data takes the slot.
                adapterList.add(new VideoStatus());
            }
            adapterList.add(item);
            count++;
        }
        rvListing.setAdapter(new VideoStatusAdapter(this, adapterList, app));
    }

    void fetchFromServer() {
        apiService = RetrofitClient.createService(APIService.class, AppConstants.BASE_URL);
        Call<VideoStatusResponse> call = apiService.getVideoStatusList(catId);
        call.enqueue(new Callback<VideoStatusResponse>() {
            @Override
            public void onResponse(Call<VideoStatusResponse> call, Response<VideoStatusResponse> response) {
                // A non-successful HTTP response shows the error view.
                if (response.isSuccessful()) {
                    // The response data is re-serialized so both paths hand parseAndShow a JSON
                    // string.
                    String json = new Gson().toJson(response.body().getData());
                    String filePath = cache.a() + "/" + catId + ".json";
                    // Gson writes "null" for null data, which is not cached but still leads to the
                    // error view.
                    if (json != null && !json.equals("null")) {
                        cache.a(filePath, json);
                        // The expiry is set only after a write, so a null reply keeps the earlier
                        // expiry.
                        refresher.setExpiry(catId, 6f);
                    }
                    parseAndShow(json);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<VideoStatusResponse> call, Throwable t) {
                // A network failure shows the same error view, and no retry follows.
                showError();
            }
        });
    }

    void showError() {
        imgError.setImageResource(R.drawable.no_data);
        // The message joins the videos label with the not-found text.
        txtError.setText(getResources().getString(R.string.videos)
                + " " + getResources().getString(R.string.msg_status_not_found));
        msgLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, getResources().getString(R.string.msg_no_data_found), Toast.LENGTH_SHORT).show();
    }

    public void onBackPressed() {
        app.showInterstitialWithCooldown(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_status_list);
        // Must follow setContentView so the bound ids exist in the layout.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // getStringExtra returns null for an absent key, so catId and title stay null without
        // these extras.
        if (getIntent().getStringExtra("catid") != null) {
            catId = getIntent().getStringExtra("catid");
        }
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        if (title != null) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        app = (MyApplication) getApplication();
        app.applyAppLanguage();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The up arrow goes through onBackPressed, so it makes the same interstitial
                    // request as back.
                    onBackPressed();
                }
            });
        }
        // Both helpers must exist before loadStatuses runs.
        cache = new com.d.a.b_2(getApplicationContext());
        refresher = new RefreshHelper(getApplicationContext());
        // A span count of 1 gives a single column.
        rvListing.setLayoutManager(new GridLayoutManager(this, 1));
        rvListing.setItemAnimator(new DefaultItemAnimator());
        statusList = new ArrayList<>();
        loadStatuses();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
