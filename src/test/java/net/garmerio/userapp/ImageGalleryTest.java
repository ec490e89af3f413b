/*
 * Opens the chat image gallery dialog on a Robolectric activity with image URLs from a fresh test
 * backend, then pages through it with the next, previous and close buttons while checking the
 * index label and the previous button's alpha. Image loading completes asynchronously, so
 * awaitImage polls the main looper until a drawable is shown at full opacity.
 */
package net.garmerio.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.BaseActivity;
import app.ui.ChatUi;

/** The chat's image gallery over an activity, with images served by the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {
    /**
     * Runs even when an assertion fails, so the backend is stopped after every test.
     */
    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void galleryLoadsEachImageAndPagesBetweenThem() throws Exception {
        String base = TestBackend.fresh();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        // A blank entry is dropped, so two pages remain.
        ChatUi.showImageGallery(activity, Arrays.asList(base + "/media/covers/first.png", " ", base + "/media/covers/second.png"), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView index = dialog.findViewById(R.id.galleryIndexText);
        ZoomableImageView image = dialog.findViewById(R.id.galleryImageView);
        View prev = dialog.findViewById(R.id.galleryPrevBtn);
        assertEquals("1 / 2", index.getText().toString());
        // On the first page the previous button is dimmed to 0.42 alpha, not hidden.
        assertEquals(0.42f, prev.getAlpha(), 0.001f);
        Drawable first = awaitImage(image);
        assertEquals(96, first.getIntrinsicWidth());

        dialog.findViewById(R.id.galleryNextBtn).performClick();
        assertEquals("2 / 2", index.getText().toString());
        assertEquals(1f, prev.getAlpha(), 0.001f);
        // Compared by reference, so the second page must replace the first page's drawable.
        assertTrue(awaitImage(image) != first);

        prev.performClick();
        assertEquals("1 / 2", index.getText().toString());
        dialog.findViewById(R.id.galleryCloseBtn).performClick();
        assertTrue(!dialog.isShowing());
    }

    private static Drawable awaitImage(ZoomableImageView image) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, waiting for both a drawable and full
        // opacity.
        for (int i = 0; i < 200 && (image.getDrawable() == null || image.getAlpha() < 1f); i++) {
            // Idling runs callbacks posted to the main thread, such as delivering a loaded image.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(image.getDrawable());
        assertEquals(1f, image.getAlpha(), 0.001f);
        return image.getDrawable();
    }
}
