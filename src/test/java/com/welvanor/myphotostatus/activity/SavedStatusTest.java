/*
 * Tests the saved-status screen and the refer page. The saved-status screen lists files from the
 * app folder on external storage in an image tab and a video tab. Files are created empty with
 * chosen modification times, and each tab's RecyclerView is found through the fragment manager.
 * Taps are followed through the intents they start: the image viewer, an ACTION_VIEW for video
 * checked under a strict file-Uri policy, and the refer page's winner-list and share actions.
 */
package com.welvanor.myphotostatus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.fragments.ImageStatusFragment;
import com.welvanor.myphotostatus.fragments.VideoStatusFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStatusTest {

    /**
     * Creates an empty file and sets its modification time, which the newest-first order of the
     * lists is checked against.
     */
    private static File save(File dir, String name, long time) throws Exception {
        File f = new File(dir, name);
        new FileOutputStream(f).close();
        f.setLastModified(time);
        return f;
    }

    /**
     * Returns the RecyclerView of the first fragment of the given class, or null if none is
     * attached. That fragment must already have its view.
     */
    private static RecyclerView grid(SavedStatusActivityMain a, Class<?> kind) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f)) return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
        return null;
    }

    @Test
    public void savedImagesAndVideoInTheirTabs_imageOpensViewer() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "My Photo Status");
        dir.mkdirs();
        File older = save(dir, "frame_1.jpg", 1000000L);
        File newer = save(dir, "frame_2.png", 2000000L);
        // The .mp4 fills the video tab, and notes.txt checks that other files appear in neither
        // tab.
        save(dir, "clip.mp4", 3000000L);
        save(dir, "notes.txt", 4000000L);
        SavedStatusActivityMain a = Robolectric.buildActivity(SavedStatusActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView images = grid(a, ImageStatusFragment.class), videos = grid(a, VideoStatusFragment.class);
        // Two images (.jpg and .png) and one video; notes.txt is counted nowhere.
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals(1, videos.getAdapter().getItemCount());
        View noImages = ((View) images.getParent()).findViewById(R.id.txtNoData);
        assertEquals(View.GONE, noImages.getVisibility());

        // newest first: the second image is the older one
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), open.getStringExtra("imagePath"));
        ImagePlayActivity viewer = Robolectric.buildActivity(ImagePlayActivity.class, open).setup().get();
        // The viewer opens on index 1, the same position that was tapped, and titles itself
        // Images.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("Images", ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString());

        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // a content Uri from the app's FileProvider, readable by the player, that passes the file-Uri check
        assertEquals("content://com.welvanor.myphotostatus.fileprovider/saved/clip.mp4", play.getData().toString());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeath().build());
        play.prepareToLeaveProcess(a);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void emptyFolderShowsMessage() {
        // No files are written in this test, and the video list must be empty with the no-data
        // text shown.
        SavedStatusActivityMain a = Robolectric.buildActivity(SavedStatusActivityMain.class).setup().get();
        RecyclerView videos = grid(a, VideoStatusFragment.class);
        assertEquals(0, videos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((View) videos.getParent()).findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void referPageLoadsUrl_winnerListAndShare() {
        // The URL and title arrive as extras, and only the URL handed to the WebView is checked.
        Intent start = new Intent().putExtra("mainUrl", "http://127.0.0.1:1/refer").putExtra("title", "Refer");
        ReferAppActiity a = Robolectric.buildActivity(ReferAppActiity.class, start).setup().get();
        assertEquals("http://127.0.0.1:1/refer", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_winner_list).isVisible());

        // The winner-list item starts this same activity with is_winnerlist = 1. In that new
        // instance the item is hidden once the looper has run.
        shadowOf(a).clickMenuItem(R.id.action_winner_list);
        Intent winners = shadowOf(a).getNextStartedActivity();
        assertEquals(1, winners.getIntExtra("is_winnerlist", 0));
        ReferAppActiity w = Robolectric.buildActivity(ReferAppActiity.class, winners).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Toolbar) w.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_winner_list).isVisible());

        // Sharing goes through a chooser. The wrapped ACTION_SEND must carry a stream extra and
        // text containing details?id= with the package name.
        a.findViewById(R.id.share_app_fab).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.welvanor.myphotostatus"));
    }
}
