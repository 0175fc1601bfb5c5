/*
 * Drives the Framedesign activity under Robolectric with native graphics so pixels can be read. It
 * covers photo loading and sampling, gallery picking through a fake media provider, the frame
 * strip, saving and sharing the framed image, and touch gestures on the photo. Each test rebuilds
 * external storage in setUp, writes solid-colour JPEGs into it and opens the activity with a
 * picturePath extra. It then clicks views and reads back drawables, toasts, started intents and
 * files. Saving finishes later than the click, so save tests sleep in real time before idling the
 * main looper.
 */
package com.brideza.allah.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramedesignTest {
    /**
     * Solid grey that the test photos are filled with; checked where the photo shows through the
     * frame.
     */
    private static final int PHOTO = Color.rgb(128, 128, 128);
    /**
     * Border colour expected after choosing frame 1, read near the left edge of saved and shared
     * images.
     */
    private static final int RED_FRAME = Color.rgb(229, 57, 53);
    /**
     * External storage root from TestStorage.reset, rebuilt before every test.
     */
    private File storage;

    /** Stands in for the system's media store: answers its column with the path it holds, if any. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Read on every query, so a test can change them between results; static because the test
         * never holds the provider instance Robolectric creates.
         */
        static String column;
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // One-column cursor named after column; with path null it stays empty, so any lookup
            // finds no row.
            MatrixCursor cursor = new MatrixCursor(new String[]{column});
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Wipes and re-points external storage so files from earlier tests never show up in folder
        // listings.
        storage = TestStorage.reset();
    }

    private static Framedesign open(String picturePath) {
        // A null path still puts the extra, holding null.
        Intent intent = new Intent().putExtra("picturePath", picturePath);
        // setup runs create, start and resume, and visible attaches the window so views are laid
        // out and sized; the save test relies on that for framesLayout's width.
        return Robolectric.buildActivity(Framedesign.class, intent).setup().visible().get();
    }

    private static Bitmap shownPhoto(Framedesign activity) {
        Drawable drawable = activity.mainImageView.getDrawable();
        // Null when no photo is set; otherwise assumes the activity shows a BitmapDrawable.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    private static void chooseFrame(Framedesign activity, int number) {
        // The thumbnails are reached by their Image#n tags once the strip is open.
        activity.frameButton.performClick();
        activity.frameButtonsLayout.findViewWithTag("Image#" + number).performClick();
    }

    private static void waitForSave() throws InterruptedException {
        // Real-time wait for the save to finish, then idling the main looper so whatever it posted
        // back, such as closing the dialog and the toast, runs.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertColor(int expected, int actual) {
        // Each channel may drift by up to 11, enough for JPEG compression and scaling; the failure
        // message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void opensThePhotoHandedInSampledDownOrNoPhoto() throws Exception {
        // 3000 by 2000 comes back as 750 by 500, a quarter of each side.
        Bitmap shown = shownPhoto(open(TestStorage.jpeg("big.jpg", 3000, 2000, PHOTO)));
        assertEquals(750, shown.getWidth());
        assertEquals(500, shown.getHeight());

        // Built with no intent at all, the activity shows no photo.
        Framedesign empty = Robolectric.buildActivity(Framedesign.class).setup().visible().get();
        assertNull(shownPhoto(empty));
    }

    @Test
    public void galleryShowsThePickedPhotoAndCancelOrNoPathKeepsIt() throws Exception {
        // The provider answers the DATA column with the picked file's path.
        MediaProvider.column = MediaStore.Images.Media.DATA;
        MediaProvider.path = TestStorage.jpeg("picked.jpg", 1000, 800, PHOTO);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Framedesign activity = open(null);

        activity.galleryButton.performClick();
        // Gallery opens a chooser with request code 1 wrapping an ACTION_PICK intent.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The result comes back for the chooser intent; the 1000 by 800 file is shown halved at
        // 500 by 400.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap shown = shownPhoto(activity);
        assertEquals(500, shown.getWidth());
        assertEquals(400, shown.getHeight());

        // Cancel leaves the very same bitmap instance, not just an equal one.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertSame(shown, shownPhoto(activity));

        // An empty cursor for the picked URI leaves the photo unchanged.
        MediaProvider.path = null;
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertSame(shown, shownPhoto(activity));
        // A cursor whose only column is _ID, with no DATA column, also leaves it unchanged.
        MediaProvider.column = MediaStore.Images.Media._ID;
        MediaProvider.path = "7";
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertSame(shown, shownPhoto(activity));
    }

    @Test
    public void frameButtonTogglesAStripOfSixThumbnails() {
        Framedesign activity = open(null);
        // The strip starts hidden.
        assertEquals(View.GONE, activity.frameButtonsLayout.getVisibility());

        activity.frameButton.performClick();
        assertEquals(View.VISIBLE, activity.frameButtonsLayout.getVisibility());
        // Six thumbnails, tagged Image#1 to Image#6.
        assertEquals(6, activity.frameButtonsLayout.getChildCount());
        for (int i = 1; i <= 6; i++) {
            assertNotNull(activity.frameButtonsLayout.findViewWithTag("Image#" + i));
        }

        // A second click hides it again.
        activity.frameButton.performClick();
        assertEquals(View.GONE, activity.frameButtonsLayout.getVisibility());
    }

    @Test
    public void thumbnailSetsItsFrameAndHidesTheStrip() {
        Framedesign activity = open(null);
        chooseFrame(activity, 3);

        // The frame is set as frameImageView's background; frame 3 has a blue border and a
        // transparent centre where the photo shows through.
        Bitmap frame = ((BitmapDrawable) activity.frameImageView.getBackground()).getBitmap();
        assertColor(Color.rgb(30, 136, 229), frame.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        // Choosing a frame hides the strip, and the frame button still reopens it.
        assertEquals(View.GONE, activity.frameButtonsLayout.getVisibility());

        activity.frameButton.performClick();
        assertEquals(View.VISIBLE, activity.frameButtonsLayout.getVisibility());
    }

    @Test
    public void saveDrawsTheFramedPhotoToAJpegOrSaysItFailed() throws Exception {
        Framedesign activity = open(TestStorage.jpeg("big.jpg", 3000, 2000, PHOTO));
        chooseFrame(activity, 1);

        activity.saveButton.performClick();
        // The dialog shows at once, before the save finishes.
        assertTrue(activity.progressDialog.isShowing());
        waitForSave();

        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Image Saved in PhotoFrames", ShadowToast.getTextOfLatestToast());
        File folder = new File(storage, "PhotoFrames");
        File[] saved = folder.listFiles();
        // Exactly one file, named by digits only with a .jpg suffix.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved image has framesLayout's laid-out width: red border two pixels in from the
        // left, grey photo in the centre.
        assertEquals(activity.framesLayout.getWidth(), image.getWidth());
        assertColor(RED_FRAME, image.getPixel(2, image.getHeight() / 2));
        assertColor(PHOTO, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        // Controls are visible again after the save.
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());

        // Replacing the folder with a plain file of the same name makes the next save fail, which
        // must show the failure toast and still bring the controls back.
        saved[0].delete();
        folder.delete();
        folder.createNewFile();
        activity.saveButton.performClick();
        waitForSave();
        assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
    }

    @Test
    public void shareSendsTheFramedPhotoThroughTheProvider() {
        Framedesign activity = open(null);
        chooseFrame(activity, 1);

        // Share writes temp.jpg at the storage root and sends it through the FileProvider
        // authority under its external_files root.
        activity.shareButton.performClick();
        File temp = new File(storage, "temp.jpg");
        assertColor(RED_FRAME, BitmapFactory.decodeFile(temp.getPath()).getPixel(2, 2));
        assertEquals(Uri.parse("content://com.brideza.allah.photoframes.provider/external_files/temp.jpg"),
                TestStorage.sentStream(activity));
    }

    @Test
    public void withoutAFrameSaveAndShareOnlyAskForOne() throws Exception {
        Framedesign activity = open(TestStorage.jpeg("big.jpg", 3000, 2000, PHOTO));

        // With no frame chosen, share only toasts: no intent starts and no temp.jpg is written.
        activity.shareButton.performClick();
        assertEquals("Please Select Frame", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(storage, "temp.jpg").exists());

        // Clears toasts so the next assertion can only see the save's toast.
        ShadowToast.reset();
        activity.saveButton.performClick();
        waitForSave();
        assertEquals("Please Select Frame", ShadowToast.getTextOfLatestToast());
        // Save writes nothing either, not even the folder.
        assertFalse(new File(storage, "PhotoFrames").exists());
    }

    /**
     * Builds a motion event from x, y pairs, one pointer per pair with ids 0, 1 and so on; an odd
     * trailing value is dropped by the halving. Times, meta and button state, device, edge flags,
     * source and flags are zero, and precision is 1.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] liftAndReadMatrix(View view) {
        float[] values = new float[9];
        // ACTION_UP ends the gesture before the matrix is read.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
        ((ImageView) view).getImageMatrix().getValues(values);
        return values;
    }

    /**
     * from and to each hold two x, y pairs. The first finger goes down, then ACTION_POINTER_DOWN
     * with pointer index 1 packed above ACTION_POINTER_INDEX_SHIFT adds the second, then both move
     * to their to positions.
     */
    private static float[] twoFingers(View photo, float[] from, float[] to) {
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, from[0], from[1]));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, to));
        return liftAndReadMatrix(photo);
    }

    @Test
    public void touchDragsPinchZoomsAndRotatesThePhoto() throws Exception {
        View photo = open(TestStorage.jpeg("small.jpg", 400, 400, PHOTO)).mainImageView;

        // A drag from (10, 10) to (40, 50) moves the photo by (30, 40).
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 50));
        float[] dragged = liftAndReadMatrix(photo);
        assertEquals(30f, dragged[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, dragged[Matrix.MTRANS_Y], 0.01f);

        // Fingers 100 apart spread to 150 apart along one axis: scale 1.5 with no turn, so skew
        // stays 0.
        float[] zoomed = twoFingers(photo, new float[]{100, 100, 200, 100}, new float[]{75, 100, 225, 100});
        assertEquals(1.5f, zoomed[Matrix.MSCALE_X], 0.001f);
        assertEquals(1.5f, zoomed[Matrix.MSCALE_Y], 0.001f);
        assertEquals(0f, zoomed[Matrix.MSKEW_Y], 0.001f);

        // The vector between the fingers turns from (100, 0) to (0, 100) at the same length, a 90
        // degree turn. Scale x becomes 1.5 × cos 90 = 0 and skew y becomes 1.5 × sin 90 = 1.5, so
        // the matrix keeps the earlier zoom.
        float[] turned = twoFingers(photo, new float[]{200, 100, 100, 100}, new float[]{100, 200, 100, 100});
        assertEquals(0f, turned[Matrix.MSCALE_X], 0.001f);
        assertEquals(1.5f, turned[Matrix.MSKEW_Y], 0.001f);
    }
}
