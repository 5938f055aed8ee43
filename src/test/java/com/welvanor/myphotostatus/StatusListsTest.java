/*
 * Tests the text and video status list screens against a MockWebServer that each test fills with
 * canned JSON. One helper builds a data array from a record template. Another starts a list
 * activity and pumps the looper until the adapter is attached or the error layout is visible. A
 * third lists the adapter positions with a non-zero view type. The shared fetch helper checks the
 * first request, the cached file and its expiry preference, a second launch served with no
 * request, and a new request once the expiry is moved.
 */
package com.welvanor.myphotostatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.myphotostatus.activity.TextStatusListActivity;
import com.welvanor.myphotostatus.activity.TextStoryActivity;
import com.welvanor.myphotostatus.activity.VideoStatusListActivity;
import com.welvanor.myphotostatus.adapters.PortraitStatusAdapter;
import com.welvanor.myphotostatus.adapters.TextStatusAdapter;
import com.welvanor.myphotostatus.adapters.VideoStatusAdapter;
import com.welvanor.myphotostatus.frameactivity.ImageEditingPortraitActivity;
import com.welvanor.myphotostatus.utils.AppConstants;
import com.welvanor.myphotostatus.utils.RefreshHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusListsTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own server and
     * queued responses never carry over.
     */
    MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The activities' requests reach this server through the static base URL, which each setUp
        // overwrites.
        AppConstants.BASE_URL = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Wraps n copies of the record in {"data":[...]}, replacing every '#' with the copy's index.
     * E.g. body(2, {"id":"#"}) gives {"data":[{"id":"0"},{"id":"1"}]}. With n = 0 it gives an
     * empty array.
     */
    static String body(int n, String record) {
        StringBuilder sb = new StringBuilder("{\"data\":[");
        for (int i = 0; i < n; i++) sb.append(i > 0 ? "," : "").append(record.replace("#", "" + i));
        return sb.append("]}").toString();
    }

    /**
     * Names the activity by class, always sets catid and is_portrait = 1, and adds type only when
     * it is non-null.
     */
    static Intent list(Class<?> c, String type, String catid) {
        Intent i = new Intent(Intent.ACTION_MAIN).setClassName("com.welvanor.myphotostatus", c.getName())
                .putExtra("catid", catid).putExtra("is_portrait", 1);
        return type == null ? i : i.putExtra("type", type);
    }

    // Starts the activity and waits until the list or the error view shows
    static <T extends Activity> T start(Class<T> c, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvListing);
        // Waits up to 300 rounds of 10 ms, about 3 s. A timeout is not itself an error; the
        // caller's assertions then fail.
        for (int k = 0; k < 300 && rv.getAdapter() == null
                && a.findViewById(R.id.msgLayout).getVisibility() != View.VISIBLE; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The very tall layout binds every row, so findViewHolderForAdapterPosition returns a
        // holder for any position, not just the first screenful.
        rv.measure(1080, 100000);
        rv.layout(0, 0, 1080, 100000);
        return a;
    }

    static List<Integer> adSlots(RecyclerView.Adapter<?> ad) {
        List<Integer> slots = new ArrayList<>();
        // Positions whose view type is not 0; the tests treat these as ad rows.
        for (int i = 0; i < ad.getItemCount(); i++) if (ad.getItemViewType(i) != 0) slots.add(i);
        return slots;
    }

    // Shown with ad slots before the 3rd and 13th item, cached, reused without a request until expiry
    Activity fetchCacheReuse(Class<? extends Activity> c, String type, String catid, String record,
                             String path, float hours, Class<?> adapterClass) throws Exception {
        // Two responses are queued. The first launch uses one, and the launch after the expiry is
        // moved uses the other.
        server.enqueue(new MockResponse().setBody(body(13, record)));
        server.enqueue(new MockResponse().setBody(body(13, record)));
        Activity a = start(c, list(c, type, catid));
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(R.id.rvListing)).getAdapter();
        assertEquals(adapterClass, ad.getClass());
        // 13 records plus 2 ad rows make 15 items. Positions 0 and 1 are records 0 and 1, position
        // 2 is an ad, positions 3 to 12 are records 2 to 11, position 13 is an ad, and position 14
        // is record 12.
        assertEquals(15, ad.getItemCount());
        assertEquals("[2, 13]", adSlots(ad).toString());
        assertEquals(path, server.takeRequest().getPath());
        assertTrue(new File(a.getFilesDir(), catid + ".json").exists());
        long expiry = a.getSharedPreferences("myphotostatus_prefs", 0).getLong("expiry_" + catid, 0);
        // Stored expiry must be now plus the given hours in milliseconds, within one minute; e.g.
        // 6 hours is 21,600,000 ms.
        assertEquals(System.currentTimeMillis() + (long) (hours * 3600000), expiry, 60000);

        Activity again = start(c, list(c, type, catid));
        assertEquals(15, ((RecyclerView) again.findViewById(R.id.rvListing)).getAdapter().getItemCount());
        // Still one request, so the second launch was served from the cached file.
        assertEquals(1, server.getRequestCount());
        // After setExpiry with -1 the next launch must send a second request, which the assertion
        // below checks.
        new RefreshHelper(a).setExpiry(catid, -1f);
        start(c, list(c, type, catid));
        assertEquals(2, server.getRequestCount());
        return a;
    }

    @Test
    public void videoListFetchedCachedAndReused() throws Exception {
        fetchCacheReuse(VideoStatusListActivity.class, null, "8",
                "{\"id\":\"#\",\"catid\":\"8\",\"title\":\"v#\",\"video\":\"v/#.mp4\"}",
                "/api/videostatus?catid=8", 6f, VideoStatusAdapter.class);
    }

    @Test
    public void videoDownloadSavesIntoAppFolderOrSaysItFailed() throws Exception {
        // A single record, so row 0 holds the download button and no ad row comes before it.
        server.enqueue(new MockResponse().setBody(body(1, "{\"id\":\"1\",\"title\":\"v\",\"video\":\"v/1.mp4\"}")));
        Activity a = start(VideoStatusListActivity.class, list(VideoStatusListActivity.class, null, "d"));
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View download = ((RecyclerView) a.findViewById(R.id.rvListing)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.btnDownload);
        // Responses are served in order: the first click receives the 4-byte body "clip", and the
        // second receives a 404.
        server.enqueue(new MockResponse().setBody("clip"));
        server.enqueue(new MockResponse().setResponseCode(404));
        String[] toasts = {"Video saved", "Download failed"};
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            download.performClick();
            // Waits about 3 s at most for a toast. The reset before each click keeps an earlier
            // toast from ending the wait.
            for (int k = 0; k < 300 && ShadowToast.getLatestToast() == null; k++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // The file is named from the record's id and holds exactly the four bytes of "clip".
            if (i == 0) assertEquals(4, new File(Environment.getExternalStorageDirectory(), "My Photo Status/1.mp4").length());
        }
    }

    @Test
    public void textListFetchedCachedAndReusedAndTapOpensStory() throws Exception {
        Activity a = fetchCacheReuse(TextStatusListActivity.class, "textstatus", "7",
                "{\"id\":\"#\",\"type\":\"textstatus\",\"catid\":\"7\",\"text\":\"status #\"}",
                "/api/textstatus?type=textstatus&catid=7", 24f, TextStatusAdapter.class);
        RecyclerView rv = a.findViewById(R.id.rvListing);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        String text = ((TextView) row.findViewById(R.id.txtStatus)).getText().toString();
        assertTrue(text.startsWith("status "));
        row.performClick();
        // The row's click starts the story screen. Building that activity from the captured intent
        // checks that it shows the same text.
        Intent story = shadowOf(a).getNextStartedActivity();
        TextStoryActivity s = Robolectric.buildActivity(TextStoryActivity.class, story).setup().get();
        assertEquals(text, ((TextView) s.findViewById(R.id.text_story_msg)).getText().toString());
    }

    @Test
    public void cardTypesUseCardAdapterAndTextCardOpensEditor() throws Exception {
        // With type cardtext the list uses PortraitStatusAdapter, and its only ad row among five
        // records is at position 4.
        server.enqueue(new MockResponse().setBody(body(5, "{\"id\":\"#\",\"type\":\"cardtext\",\"text\":\"card #\"}")));
        Activity a = start(TextStatusListActivity.class, list(TextStatusListActivity.class, "cardtext", "9"));
        RecyclerView rv = a.findViewById(R.id.rvListing);
        assertTrue(rv.getAdapter() instanceof PortraitStatusAdapter);
        assertEquals("[4]", adSlots(rv.getAdapter()).toString());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        String text = ((TextView) row.findViewById(R.id.txtCard)).getText().toString();
        row.performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageEditingPortraitActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets an empty imagepath and the card's text as default_text.
        assertEquals("", editor.getStringExtra("imagepath"));
        assertTrue(text.startsWith("card "));
        assertEquals(text, editor.getStringExtra("default_text"));
    }

    @Test
    public void failureOrEmptyListShowsErrorView() throws Exception {
        // Both screens run the same checks with their own error words, and distinct catids keep
        // their cached files apart.
        Class<?>[] screens = {TextStatusListActivity.class, VideoStatusListActivity.class};
        String[] words = {"Texts not found", "Videos not found"};
        for (int i = 0; i < 2; i++) {
            // An empty data array must show the error layout just as a failed request does.
            server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
            Activity a = start((Class<Activity>) screens[i], list(screens[i], null, "e" + i));
            assertEquals(View.VISIBLE, a.findViewById(R.id.msgLayout).getVisibility());
            assertEquals(words[i], ((TextView) a.findViewById(R.id.txtError)).getText().toString());
        }
        // With the server shut down every request fails, and catid f has no cached file, so each
        // screen can only show the error layout.
        server.shutdown();
        for (Class<?> c : screens) {
            Activity a = start((Class<Activity>) c, list(c, null, "f"));
            assertEquals(View.VISIBLE, a.findViewById(R.id.msgLayout).getVisibility());
        }
    }
}
