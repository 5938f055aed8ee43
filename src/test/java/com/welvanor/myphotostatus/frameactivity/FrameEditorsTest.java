/*
 * Runs the portrait and landscape frame editors through the same scenarios by looping over both
 * classes, branching where only the portrait editor opens a menu grid first. Helpers start an
 * editor with its extras and then advance the looper. Others answer activities started for a
 * result by consuming the pending start and feeding back a result. Clicks reach items of the menu
 * lists through their inner row. Sticker checks draw one sticker alone into a bitmap the size of
 * the sticker layer and measure the box of its opaque pixels, so shapes and saved output can be
 * compared by pixel.
 */
package com.welvanor.myphotostatus.frameactivity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.activity.ImagePlayActivity;
import com.welvanor.myphotostatus.stickerlib.*;
import com.welvanor.myphotostatus.utils.AppConstants;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorsTest {
    /**
     * Every test runs its body once for each class in this list.
     */
    static final List<Class<? extends Activity>> EDITORS = Arrays.asList(ImageEditingPortraitActivity.class, ImageEditingLandscapeActivity.class);

    /**
     * A negative photoFrame or a null text leaves that extra out. After setup the looper is
     * advanced 600 ms so posted and delayed work has run before any check.
     */
    static Activity start(Class<? extends Activity> c, String path, int photoFrame, String text) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("imagepath", path);
        if (photoFrame >= 0) i.putExtra("is_photo_frame", photoFrame);
        if (text != null) i.putExtra("default_text", text);
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return a;
    }

    static boolean portrait(Activity a) {
        return a instanceof ImageEditingPortraitActivity;
    }

    /**
     * Item views are taken from the list's first child, so the position counts items within that
     * inner ViewGroup.
     */
    static void click(Activity a, int list, int position) {
        ((ViewGroup) ((ViewGroup) a.findViewById(list)).getChildAt(0)).getChildAt(position).performClick();
    }

    /**
     * Throws ClassCastException if the ImageView's drawable is not a BitmapDrawable.
     */
    static Bitmap bitmap(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Writes a solid red w by h PNG to a new temp file. Callers use the known size to check how
     * the image is scaled.
     */
    static File image(int w, int h) throws IOException {
        File f = File.createTempFile("img", ".png");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Peeks without consuming the next for-result start and asserts its target class, so a later
     * result() call still finds that start.
     */
    static Intent started(Activity a, Class<?> c) {
        Intent i = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Consumes the next for-result start, delivers RESULT_OK with the given data, and idles the
     * looper so the activity's handling completes.
     */
    static void result(Activity a, Intent data) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static StickerView stickers(Activity a) {
        return a.findViewById(R.id.sticker_view);
    }

    // The sticker drawn alone, and the box {left, top, right, bottom} of its visible pixels
    static Bitmap drawn(Activity a, Sticker s) {
        // The bitmap matches the sticker layer's size, so sticker coordinates map one to one onto
        // its pixels.
        Bitmap b = Bitmap.createBitmap(stickers(a).getWidth(), stickers(a).getHeight(), Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(b));
        return b;
    }

    static int[] box(Bitmap b) {
        // Starts inverted as {width, height, -1, -1}, so the first pixel with alpha above 128 sets
        // all four sides. A fully transparent bitmap returns this inverted box unchanged.
        int[] r = {b.getWidth(), b.getHeight(), -1, -1};
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) > 128) {
                    r[0] = Math.min(r[0], x); r[1] = Math.min(r[1], y); r[2] = Math.max(r[2], x); r[3] = Math.max(r[3], y);
                }
        return r;
    }

    @Test
    public void editorsStartWithAndWithoutImagePath() throws IOException {
        for (Class<? extends Activity> c : EDITORS) {
            // Even with an empty path the frame view has a drawable, and default_text becomes the
            // current sticker.
            Activity a = start(c, "", -1, "Hi");
            assertNotNull(((ImageView) a.findViewById(R.id.iv_frm)).getDrawable());
            assertEquals("Hi", ((TextSticker) stickers(a).getCurrentSticker()).getText());
            a = start(c, image(40, 30).getPath(), -1, null);
            assertEquals(40, bitmap(a, R.id.iv_frm).getWidth());
            // the sticker layer covers just the shown image
            ViewGroup.LayoutParams lp = stickers(a).getLayoutParams();
            // The layer is wider than the 40 x 30 image and keeps its 4:3 shape: width*30 and
            // height*40 must differ by under 80. E.g. 400 x 300 gives 12000 on both sides.
            assertTrue(lp.width > 40 && Math.abs(lp.width * 30 - lp.height * 40) < 80);
        }
    }

    @Test
    public void bundledBackgroundReplacesBaseImage() throws IOException {
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = start(c, image(40, 30).getPath(), 0, null);
            a.findViewById(R.id.iv_gallery).performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.grid_bg).getVisibility());
            // The two editors keep their background asset lists in differently named fields.
            List<String> names = portrait(a) ? ((ImageEditingPortraitActivity) a).bgNames : ((ImageEditingLandscapeActivity) a).bgPaths;
            int p = 0;
            while (!names.get(p).endsWith(".jpg")) p++;
            click(a, R.id.grid_bg, p);
            Bitmap bg = BitmapFactory.decodeStream(a.getAssets().open(names.get(p)));
            // The frame view takes the background asset's own size, not that of the 40 x 30 photo.
            assertEquals(bg.getWidth(), bitmap(a, R.id.iv_frm).getWidth());
            assertEquals(bg.getHeight(), bitmap(a, R.id.iv_frm).getHeight());
            if (portrait(a)) {
                // cropping the background starts from a copy in the app's cache
                click(a, R.id.grid_bg, names.indexOf("bgimages/b0000.png"));
                // The looper is advanced 400 ms before the crop start is looked up.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                Uri in = started(a, com.yalantis.ucrop.UCropActivity.class).getParcelableExtra(UCrop.EXTRA_INPUT_URI);
                File copy = new File(in.getPath());
                // The crop input is a non-empty file directly inside the cache directory.
                assertEquals(a.getCacheDir(), copy.getParentFile());
                assertTrue(copy.length() > 0);
            }
        }
    }

    @Test
    public void shapeMasksCroppedStickerFromItsOriginal() throws IOException {
        // With read permission already granted, the first sticker entry goes straight to picking a
        // photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = start(c, "", 0, null);
            a.findViewById(R.id.iv_sticker).performClick();
            click(a, R.id.grid_Sticker, 0);
            // Two results in turn: the picked photo, which starts the crop activity, then the crop
            // output.
            result(a, new Intent().setData(Uri.fromFile(image(60, 60))));
            started(a, com.yalantis.ucrop.UCropActivity.class);
            result(a, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(image(60, 60))));
            assertEquals(View.VISIBLE, a.findViewById(R.id.grid_shape).getVisibility());
            Sticker s = stickers(a).getCurrentSticker();
            Bitmap b = drawn(a, s);
            int[] r = box(b);
            // The first shape leaves a visible width above 20 px and a transparent top-left corner
            // of its box, so the photo is masked, not drawn as a plain square.
            assertTrue(r[2] > r[0] + 20);
            assertEquals(0, Color.alpha(b.getPixel(r[0], r[1])));
            List<String> shapes = portrait(a) ? ((ImageEditingPortraitActivity) a).shapeNames : ((ImageEditingLandscapeActivity) a).shapePaths;
            // a heart has a dip at its top middle, a circle does not
            click(a, R.id.grid_shape, shapes.indexOf("shape/shape_heart.png"));
            b = drawn(a, stickers(a).getCurrentSticker());
            r = box(b);
            // Sampled in the box's middle column two pixels below its top: clear for the heart,
            // opaque for the circle below.
            assertTrue(Color.alpha(b.getPixel((r[0] + r[2]) / 2, r[1] + 2)) < 128);
            click(a, R.id.grid_shape, shapes.indexOf("shape/shape_circle.png"));
            b = drawn(a, stickers(a).getCurrentSticker());
            r = box(b);
            assertTrue(Color.alpha(b.getPixel((r[0] + r[2]) / 2, r[1] + 2)) > 128);
            // The circle's box corner stays transparent as well.
            assertEquals(0, Color.alpha(b.getPixel(r[0], r[1])));
        }
    }

    @Test
    public void effectsAndBrightnessFilterThePhotoOrTheBackground() {
        for (Class<? extends Activity> c : EDITORS)
            for (int frame = 0; frame <= 1; frame++) {
                Activity a = start(c, "", frame, null);
                ImageView target = a.findViewById(frame == 1 ? R.id.iv_img : R.id.iv_frm);
                ImageView other = a.findViewById(frame == 1 ? R.id.iv_frm : R.id.iv_img);
                a.findViewById(R.id.iv_effect).performClick();
                Set<String> filters = new HashSet<>();
                // Effects 1 to 18 must each set a different colour matrix on the target, giving 18
                // distinct array strings.
                for (int i = 1; i <= 18; i++) {
                    click(a, R.id.hvEffect, i);
                    ColorMatrix m = new ColorMatrix();
                    ((ColorMatrixColorFilter) target.getColorFilter()).getColorMatrix(m);
                    filters.add(Arrays.toString(m.getArray()));
                }
                assertEquals(18, filters.size());
                assertNull(other.getColorFilter());
                ((SeekBar) a.findViewById(R.id.seek_brightness)).setProgress(0);
                ColorMatrix m = new ColorMatrix();
                ((ColorMatrixColorFilter) target.getColorFilter()).getColorMatrix(m);
                // Brightness 0 must put -155 at index 4 of the 4x5 matrix array, the red offset.
                assertEquals(-155f, m.getArray()[4], 0f);
                click(a, R.id.hvEffect, 0);
                // Effect 0 removes the filter altogether.
                assertNull(target.getColorFilter());
            }
    }

    /**
     * Down and up at the layer's centre, 20 ms apart; two calls in a row make a double tap.
     */
    static void tap(StickerView v) {
        long t = SystemClock.uptimeMillis();
        int x = v.getWidth() / 2, y = v.getHeight() / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void textResultAddsStickerAndEditReplacesIt() {
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = start(c, "", -1, null);
            a.findViewById(R.id.iv_text).performClick();
            // The portrait editor opens a text menu grid first, while the landscape editor goes
            // straight to AddTextActivity.
            if (portrait(a)) click(a, R.id.grid_text, ((ImageEditingPortraitActivity) a).textMenuNames.indexOf("textmenu/t0.png"));
            started(a, AddTextActivity.class);
            result(a, new Intent().putExtra("text", "Hello").putExtra("color", Color.BLUE).putExtra("font_type", "fonts/DejaVuSansMono-Bold.ttf"));
            TextSticker t = (TextSticker) stickers(a).getCurrentSticker();
            assertEquals("Hello", t.getText());
            assertEquals(Color.BLUE, t.getTextColor());
            // a double tap on the sticker (added at the layer's centre) offers to edit it
            tap(stickers(a));
            tap(stickers(a));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent edit = started(a, AddTextActivity.class);
            // The edit request hands back the sticker's current text, font path and colour.
            assertEquals("Hello", edit.getStringExtra("edittext"));
            assertEquals("fonts/DejaVuSansMono-Bold.ttf", edit.getStringExtra("type_face_path"));
            assertEquals(Color.BLUE, edit.getIntExtra("color", 0));
            result(a, new Intent().putExtra("text", "Bye").putExtra("color", Color.GREEN));
            // The edit result changes the same sticker object in place rather than adding a new
            // one.
            assertSame(t, stickers(a).getCurrentSticker());
            assertEquals("Bye", t.getText());
            // backing out of a second edit leaves the next text a new sticker
            tap(stickers(a));
            tap(stickers(a));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The edit activity returns RESULT_CANCELED with no data.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            a.findViewById(R.id.iv_text).performClick();
            if (portrait(a)) click(a, R.id.grid_text, ((ImageEditingPortraitActivity) a).textMenuNames.indexOf("textmenu/t0.png"));
            result(a, new Intent().putExtra("text", "New"));
            // The new text is a separate sticker, and the edited one keeps "Bye".
            assertNotSame(t, stickers(a).getCurrentSticker());
            assertEquals("Bye", t.getText());
        }
    }

    @Test
    public void storageGrantRunsTheActionThatAskedAndDenialAsksNoMore() {
        for (Class<? extends Activity> c : EDITORS) {
            // Both storage permissions are denied first, so saving has to ask.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
            Activity a = start(c, "", -1, null);
            a.findViewById(R.id.ivSave).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            assertEquals(WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
            // an interrupted request has no results; a denial raises no new prompt
            a.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            // No new request was made; the last recorded one is still the first.
            assertSame(asked, shadowOf(a).getLastRequestedPermission());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
            // Only this grant, made after the permission is really granted, runs the save, and
            // within a second of looper time the viewer opens.
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(ImagePlayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // the sticker list's gallery entry, once allowed, picks a sticker photo (request 3)
            a.findViewById(R.id.iv_sticker).performClick();
            click(a, R.id.grid_Sticker, 0);
            // The sticker gallery entry makes a new permission request, which is then granted.
            asked = shadowOf(a).getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(3, shadowOf(a).getNextStartedActivityForResult().requestCode);
        }
    }

    @Test
    public void onlineTextResultAddsItsText() {
        ImageEditingPortraitActivity a = (ImageEditingPortraitActivity) start(ImageEditingPortraitActivity.class, "", -1, null);
        a.findViewById(R.id.iv_text).performClick();
        click(a, R.id.grid_text, a.textMenuNames.indexOf("textmenu/t1.png"));
        // The online list is opened with the text-status type. Its online_data_path result string
        // becomes the new sticker's text.
        assertEquals(AppConstants.TYPE_TEXT_STATUS, started(a, FrameAllOnlineStickerActivity.class).getStringExtra("type"));
        result(a, new Intent().putExtra("online_data_path", "Good morning"));
        assertEquals("Good morning", ((TextSticker) stickers(a).getCurrentSticker()).getText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesJpegIntoAppFolderAndOpensViewer() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        for (Class<? extends Activity> c : EDITORS) {
            Activity a = start(c, "", -1, null);
            a.findViewById(R.id.iv_sticker).performClick();
            // Item 2 of the sticker grid adds a bundled DrawableSticker.
            click(a, R.id.grid_Sticker, 2);
            Sticker s = stickers(a).getCurrentSticker();
            assertTrue(s instanceof DrawableSticker);
            a.findViewById(R.id.ivSave).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent play = shadowOf(a).getNextStartedActivity();
            assertEquals(ImagePlayActivity.class.getName(), play.getComponent().getClassName());
            File f = new File(play.getStringExtra("imagePath"));
            assertEquals(new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name)), f.getParentFile());
            try (InputStream in = new FileInputStream(f)) {
                // A JPEG file begins with the bytes FF D8.
                assertEquals(0xFF, in.read());
                assertEquals(0xD8, in.read());
            }
            Bitmap saved = BitmapFactory.decodeFile(f.getPath());
            // The saved picture is as wide as the main_frm container.
            assertEquals(a.findViewById(R.id.main_frm).getWidth(), saved.getWidth());
            // the bundled sticker is in the picture
            int x = stickers(a).getWidth() / 2, y = stickers(a).getHeight() / 2, want = drawn(a, s).getPixel(x, y), got = saved.getPixel(x, y);
            assertEquals(255, Color.alpha(want));
            // Compares the blue, green and red bytes (shifts 0, 8 and 16) of the drawn and saved
            // pixel, allowing 24 per channel for JPEG loss.
            for (int shift = 0; shift <= 16; shift += 8) assertEquals(want >> shift & 255, got >> shift & 255, 24);
            // a folder that can't be written opens no viewer
            File dir = f.getParentFile();
            // Puts a plain file where the folder was, so the next save cannot write there; the
            // file is removed after the check.
            assertTrue(f.delete() && dir.delete() && dir.createNewFile());
            a.findViewById(R.id.ivSave).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // No viewer starts when the save cannot write.
            assertNull(shadowOf(a).getNextStartedActivity());
            assertTrue(dir.delete());
        }
    }
}
