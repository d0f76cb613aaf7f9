/*
 * Robolectric tests, run with native graphics so bitmaps hold real pixels, that drive
 * MainActivity's image flow. Each test picks or builds an image, feeds the result back through
 * receiveResult as the system would, and checks the crop view, the saved file and the visible
 * controls. quarters and jpeg make images whose quarters have known colours, so rotations and
 * flips can be checked one pixel at a time. waitFor polls for work that MainActivity finishes
 * later.
 */
package com.elreria.reverseimagesearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.elreria.reverseimagesearch.Activities.MainActivity;
import com.elreria.reverseimagesearch.Activities.Search;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Gallery, camera, rotate and flip, crop and image search, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityImageTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A picture in four coloured quarters: red, green above; blue, white below. */
    private static Bitmap quarters(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // x * 2 / width is 0 for the left half and 1 for the right, and the y term adds 2
                // for the lower half. In a 40x20 bitmap, (30, 15) gives 1 + 2 = 3, which is white.
                bitmap.setPixel(x, y, colors[(x * 2 / width) + 2 * (y * 2 / height)]);
            }
        }
        return bitmap;
    }

    private File jpeg(int width, int height) throws Exception {
        File file = File.createTempFile("picked", ".jpg", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            quarters(width, height).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep, about five seconds, and idles the main looper in
        // each round so results posted back to it can run. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private IntentForResult click(int id) {
        // Returns the request the click started, with its intent and request code, for the
        // matching receiveResult.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void galleryImageShowsWithEditMenuAndSearchButton() throws Exception {
        IntentForResult request = click(R.id.idfabgallery);
        assertEquals(1, request.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Uri picked = Uri.fromFile(jpeg(60, 40));
        // The chooser's result carries the picked file's URI as data, which MainActivity must keep
        // as imageUri and load into the crop view.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, activity.imageUri);
        assertTrue(activity.cropView.getCroppedImage() != null);
        assertEquals(View.VISIBLE, activity.editMenu.getVisibility());
        assertEquals(View.VISIBLE, activity.searchButton.getVisibility());
    }

    @Test
    public void cameraPhotoIsSavedAsJpegInExternalCache() throws Exception {
        IntentForResult request = click(R.id.idfabcamera);
        assertEquals(1888, request.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The camera returns its picture as a bitmap in the "data" extra. MainActivity writes it
        // out itself, so the URI then points at a JPEG in the external cache dir with the same
        // 40-pixel width.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", quarters(40, 20)));
        File saved = new File(activity.imageUri.getPath());
        assertEquals(activity.getExternalCacheDir(), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(40, options.outWidth);
        // The crop view is filled later, hence the wait before checking the 20-pixel height.
        waitFor(() -> activity.cropView.getCroppedImage().getHeight() == 20);
    }

    @Test
    public void cameraPhotoWithNoCacheFileToastsAndHidesSearch() throws Exception {
        File cache = activity.getExternalCacheDir();
        // Replacing the cache directory with a plain file makes the save fail. The test then
        // expects the error message to be shown, the search button hidden and no URI kept.
        cache.delete();
        cache.createNewFile();
        IntentForResult request = click(R.id.idfabcamera);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", quarters(40, 20)));
        assertEquals("Not a directory", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.searchButton.getVisibility());
        assertNull(activity.imageUri);
    }

    @Test
    public void rotateAndFlipsTransformTheShownImage() {
        activity.cropView.setImageBitmap(quarters(40, 20));
        activity.rotateButton.performClick();
        Bitmap rotated = activity.cropView.getCroppedImage();
        // Rotating a 40x20 image makes it 20 wide, and the lower-left blue quarter moves to the
        // top left.
        assertEquals(20, rotated.getWidth());
        assertEquals(Color.BLUE, rotated.getPixel(5, 5));
        activity.cropView.setImageBitmap(quarters(40, 20));
        activity.flipXButton.performClick();
        // A horizontal flip brings green from the top right to (5, 5).
        assertEquals(Color.GREEN, activity.cropView.getCroppedImage().getPixel(5, 5));
        activity.flipYButton.performClick();
        // The vertical flip applies on top of the horizontal one, so (5, 5) now shows the original
        // lower-right white.
        assertEquals(Color.WHITE, activity.cropView.getCroppedImage().getPixel(5, 5));
    }

    @Test
    public void cropResultShowsTheCroppedImage() throws Exception {
        activity.imageUri = Uri.fromFile(jpeg(80, 60));
        IntentForResult request = click(R.id.idbtncrop);
        assertEquals(203, request.requestCode);
        // The crop activity is built from the very intent MainActivity started, so it opens the
        // same image.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        View view = crop.cropImageView;
        long now = SystemClock.uptimeMillis();
        // Dragging from the view's top-left to its centre sets the crop window that, for an 80x60
        // image, the asserts below expect to come out at 40x30.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        crop.cropButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        waitFor(() -> activity.cropView.getCroppedImage() != null);
        assertEquals(40, activity.cropView.getCroppedImage().getWidth());
        assertEquals(30, activity.cropView.getCroppedImage().getHeight());
        // imageUri must now point at a file holding the cropped image, not the original
        // 80-pixel-wide one.
        assertEquals(40, BitmapFactory.decodeFile(activity.imageUri.getPath()).getWidth());
    }

    @Test
    public void searchUploadsThePickedImageAndOpensSearchWithItsUrl() throws Exception {
        File picked = jpeg(30, 30);
        activity.imageUri = Uri.fromFile(picked);
        activity.searchButton.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        assertEquals("url", search.getStringExtra("source"));
        Uri url = Uri.parse(search.getStringExtra("textOrUrl"));
        // The URL must name a file with a numeric name under an Image_to_search folder, and its
        // bytes must equal the picked file's bytes.
        assertTrue(url.getPath().matches(".*/Image_to_search/\\d+\\.jpg"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(url.getPath()).toPath()));
    }

    @Test
    public void failedUploadToastsTheError() throws Exception {
        File gone = jpeg(10, 10);
        // Deleting the file before the click makes the upload fail. The toast must then carry the
        // exception's class name, nothing starts, and the progress dialog is dismissed.
        gone.delete();
        activity.imageUri = Uri.fromFile(gone);
        activity.searchButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"));
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
        assertFalse(activity.progressDialog.isShowing());
    }
}
