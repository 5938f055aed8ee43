/*
 * Lists text or card statuses for one category, from a cached JSON file when possible and from the
 * server otherwise. onCreate reads type, catid, title and is_portrait from the intent, creates the
 * cache and refresh helpers, and then calls loadStatuses. That either passes the cached string to
 * parseAndShow or calls fetchFromServer, whose callback stores the new JSON and also ends in
 * parseAndShow. parseAndShow shuffles the list, inserts empty placeholder items and picks
 * PortraitStatusAdapter for the two card types or TextStatusAdapter for the rest. An empty,
 * unparsable or failed result ends in showError.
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
import com.welvanor.myphotostatus.adapters.TextStatusAdapter;
import com.welvanor.myphotostatus.adapters.PortraitStatusAdapter;
import com.welvanor.myphotostatus.models.TextStatus;
import com.welvanor.myphotostatus.models.TextStatusResponse;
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

public class TextStatusListActivity extends AppCompatActivity {
    MyApplication app;
    /**
     * Created in onCreate; loadStatuses and fetchFromServer build the same file path from
     * cache.a() and catId.
     */
    com.d.a.b_2 cache;
    /**
     * Taken from the "catid" extra; it names the JSON file, keys the refresher and is sent to the
     * server.
     */
    String catId;
    /**
     * Stays 0 unless the intent carries a nonzero "is_portrait"; only PortraitStatusAdapter
     * receives it.
     */
    int isPortrait = 0;
    @BindView(R.id.imgError)
    ImageView imgError;
    @BindView(R.id.msgLayout)
    LinearLayout msgLayout;
    @BindView(R.id.rvListing)
    RecyclerView rvListing;
    ArrayList<TextStatus> statusList;
    String title;
    @BindView(R.id.txtError)
    TextView txtError;
    /**
     * Defaults to TYPE_TEXT_STATUS; it is sent to the server and selects both the placeholder
     * offset and the adapter.
     */
    String type;
    APIService apiService;
    RefreshHelper refresher;


    void loadStatuses() {
        // Matches the path that fetchFromServer writes, so reads and writes share one file per
        // category.
        final String filePath = cache.a() + "/" + catId + ".json";
        // use the cached file unless it has expired
        if (!refresher.isExpired(catId) && cache.a(filePath)) {
            String cached = cache.c(filePath);
            // Content that is null, "null", empty or "[]" is ignored, and the screen falls through
            // to a server fetch.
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
        // Repeats the emptiness checks because fresh server JSON also arrives here.
        if (json == null || json.equals("null") || json.length() == 0 || json.equals("[]")) {
            showError();
            return;
        }
        try {
            // Parsing as a JSONArray first makes any non-array text throw into the catch; the
            // TypeToken subclass keeps the ArrayList<TextStatus> element type for Gson.
            JSONArray array = new JSONArray(json);
            Type listType = new TypeToken<ArrayList<TextStatus>>() {
            }.getType();
            statusList = new Gson().fromJson(array.toString(), listType);
        } catch (Exception e) {
            showError();
            e.printStackTrace();
            return;
        }

        // Covers Gson returning null as well as an empty array.
        if (statusList == null || statusList.size() <= 0) {
            showError();
            return;
        }

        // Shuffled on every display, so the order changes between loads, including loads from the
        // cache.
        Collections.shuffle(statusList);
        msgLayout.setVisibility(View.GONE);
        ArrayList<TextStatus> adapterList = new ArrayList<>();
        // With count starting at 8, placeholders go before items 3, 13, 23, and so on. For example,
        // 25 items give 28 entries. Card types start at 6, giving items 5, 15, 25.
        int count = 8;
        if (type.equals(AppConstants.CARD_TEXT_TYPE) || type.equals(AppConstants.CARD_IMAGE_TYPE)) {
            count = 6;
        }
        // an empty placeholder item goes in before every tenth count
        for (TextStatus item : statusList) {
            if (count % 10 == 0) {
                // A default-constructed TextStatus with no data takes the slot.
                adapterList.add(new TextStatus());
            }
            adapterList.add(item);
            count++;
        }

        RecyclerView.Adapter adapter;
        if (type.equals(AppConstants.CARD_TEXT_TYPE) || type.equals(AppConstants.CARD_IMAGE_TYPE)) {
            adapter = new PortraitStatusAdapter(this, adapterList, app, type, isPortrait);
        } else {
            adapter = new TextStatusAdapter(this, adapterList, app);
        }
        rvListing.setAdapter(adapter);
    }

    void fetchFromServer() {
        // A new service is created for each fetch.
        apiService = RetrofitClient.createService(APIService.class, AppConstants.BASE_URL);
        Call<TextStatusResponse> call = apiService.getTextStatusList(type, catId);
        call.enqueue(new Callback<TextStatusResponse>() {
            @Override
            public void onResponse(Call<TextStatusResponse> call, Response<TextStatusResponse> response) {
                // A non-successful HTTP response shows the error view.
                if (response.isSuccessful()) {
                    // The response data is turned back into JSON so the cached and fresh paths
                    // both hand parseAndShow a string.
                    String json = new Gson().toJson(response.body().getData());
                    String filePath = cache.a() + "/" + catId + ".json";
                    // Gson writes "null" for null data; that text is not cached but still reaches
                    // parseAndShow, which shows the error.
                    if (json != null && !json.equals("null")) {
                        cache.a(filePath, json);
                        // The expiry is set only when a file was written, so a null reply leaves
                        // the earlier expiry in place.
                        refresher.setExpiry(catId, 24f);
                    }
                    parseAndShow(json);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<TextStatusResponse> call, Throwable t) {
                // A network failure shows the same error view, and no retry follows.
                showError();
            }
        });
    }

    void showError() {
        // Shows the no-data image and message; any adapter already on the list stays as it was.
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText(getResources().getString(R.string.texts)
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
        setContentView(R.layout.activity_text_status_list);
        // Must follow setContentView, since the bound views are looked up in that layout.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        type = (getIntent().hasExtra("type") && getIntent().getStringExtra("type") != null)
                ? getIntent().getStringExtra("type") : AppConstants.TYPE_TEXT_STATUS;
        if (getIntent().hasExtra("catid") && getIntent().getStringExtra("catid") != null) {
            catId = getIntent().getStringExtra("catid");
        }
        if (getIntent().hasExtra("title") && getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        // Only a nonzero value is stored, so 0 remains the default.
        if (getIntent().hasExtra("is_portrait") && getIntent().getIntExtra("is_portrait", 0) != 0) {
            isPortrait = getIntent().getIntExtra("is_portrait", 0);
        }
        // With no title extra, the toolbar keeps the title it already had.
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
                    // request as the back button.
                    onBackPressed();
                }
            });
        }
        // Both helpers must exist before loadStatuses, which uses them at once.
        cache = new com.d.a.b_2(getApplicationContext());
        refresher = new RefreshHelper(getApplicationContext());
        // A span count of 1 gives a single column.
        rvListing.setLayoutManager(new GridLayoutManager(this, 1));
        rvListing.setItemAnimator(new DefaultItemAnimator());
        // Replaced by parseAndShow once data is parsed.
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
