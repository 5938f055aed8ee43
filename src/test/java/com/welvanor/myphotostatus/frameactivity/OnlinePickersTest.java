/*
 * Robolectric tests for two pickers: AddTextActivity, whose done button returns the typed text,
 * chosen colour and font path in its result Intent or cancels on blank text, and
 * FrameAllOnlineStickerActivity, which lists items of one type fetched from a MockWebServer and
 * returns the picked one. The shared pick helper points AppConstants.BASE_URL at the server before
 * starting the activity, waits for the list to fill, clicks the first row and waits for the
 * activity to finish. Text types return the item text itself, while image types return a file path
 * that the test decodes.
 */
package com.welvanor.myphotostatus.frameactivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.utils.AppConstants;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlinePickersTest {
    Activity start(Class<? extends Activity> c, Intent in) {
        // setup() takes the activity through create, start and resume; setClass aims the passed
        // Intent at c in the test application, so callers supply only extras.
        return Robolectric.buildActivity(c, in.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, idling the main looper and then sleeping 10 ms, which gives
        // background work about three seconds to post its results; on timeout it returns quietly
        // and leaves the caller's assertions to fail.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void addTextReturnsTextColourAndFontButNothingWhenEmpty() throws Exception {
        String[] fonts = RuntimeEnvironment.getApplication().getAssets().list("fonts");
        // Uses the last entry of the bundled fonts folder; an empty listing would make this index
        // -1 and throw.
        String font = "fonts/" + fonts[fonts.length - 1];
        Activity a = start(AddTextActivity.class, new Intent()
                .putExtra("edittext", "Hi").putExtra("type_face_path", font).putExtra("color", Color.RED));
        EditText et = (EditText) a.findViewById(R.id.et_text);
        assertEquals("Hi", et.getText().toString());
        et.setText("Hello");
        ((ViewGroup) a.findViewById(R.id.ll_colors)).getChildAt(3).performClick();
        a.findViewById(R.id.btn_done).performClick();
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Hello", r.getStringExtra("text"));
        assertEquals(Color.BLUE, r.getIntExtra("color", 0));
        assertEquals(font, r.getStringExtra("font_type"));

        // A second start with no extras checks the empty case: whitespace-only text finishes with
        // RESULT_CANCELED and no result Intent.
        a = start(AddTextActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.et_text)).setText(" ");
        a.findViewById(R.id.btn_done).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
    }

    /**
     * Runs one online pick: type selects the API query, body is the JSON list served for it, and
     * file holds the bytes served for /img/a.png, null for text types.
     */
    Intent pick(String type, String body, byte[] file) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest req) {
                // Only this exact path and query, and the single image path, get answers; any
                // other request gets 404.
                if (req.getPath().equals("/api/textstatus?type=" + type))
                    return new MockResponse().setBody(body);
                if (req.getPath().equals("/img/a.png"))
                    return new MockResponse().setBody(new Buffer().write(file));
                return new MockResponse().setResponseCode(404);
            }
        });
        // BASE_URL is a mutable static, so setting it sends the activity's requests to the mock
        // server; it stays changed after the test.
        AppConstants.BASE_URL = server.url("/").toString();
        Activity a = start(FrameAllOnlineStickerActivity.class, new Intent().putExtra("type", type).putExtra("title", "T"));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_online);
        // Rows appear only after the asynchronous fetch completes, so child 0 is read only after
        // this wait.
        await(() -> rv.getChildCount() > 0);
        if (file == null)
            assertEquals("Be kind", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());
        rv.getChildAt(0).performClick();
        // The result is read only once the activity is finishing, which also covers picks that
        // first download a file.
        await(a::isFinishing);
        // Shut down after finishing, because an image pick still needs this server for its
        // download.
        server.shutdown();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void onlineTextTypeReturnsThePickedText() throws Exception {
        // For text types the online_data_path extra carries the quote text itself, not a path.
        Intent r = pick(AppConstants.TYPE_TEXT_QUOTES, "{\"data\":[{\"text\":\"Be kind\"}]}", null);
        assertEquals("Be kind", r.getStringExtra("online_data_path"));
    }

    @Test
    public void onlineImageTypeDownloadsThePickedImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, so decoding the returned file to width 4 proves the downloaded bytes
        // arrived intact.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent r = pick(AppConstants.TYPE_STICKERS, "{\"data\":[{\"image\":\"img/a.png\"}]}", png.toByteArray());
        assertEquals(4, BitmapFactory.decodeFile(r.getStringExtra("online_data_path")).getWidth());
    }
}
