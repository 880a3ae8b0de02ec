/*
 * Robolectric tests drive SingleActivity, started through AppHost on the SVIEW200W camera type,
 * through capture to the album, the settings popup's flips, white balance and save-measure
 * switches, an album photo replacing the live view, the video viewer, and pinch and drag on the
 * ZoomLayout. Before each test the activity starts and the test waits until the live picture's
 * top-left quadrant reads red. After each test the activity is taken down and the camera stopped.
 * Colours are checked by sampling the centre of each quadrant with a per-channel tolerance.
 * Touches are built as raw MotionEvents and dispatched straight to the gesture view. The flip test
 * unchecks its switches in a finally block, because the camera keeps its flips into the next test.
 */
package com.selveno.sunnyscope.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.selveno.sunnyscope.AppHost;
import com.selveno.sunnyscope.R;
import com.selveno.sunnyscope.activity.SingleActivity;
import com.selveno.sunnyscope.activity.view.ZoomLayout;
import com.selveno.sunnyscope.measure.MeasureView;
import com.selveno.sunnyscope.util.ButtonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's jobs on the type-4 camera stand-in (red, green, blue, yellow quadrants). */
@RunWith(RobolectricTestRunner.class)
public class MicroScreenTest {

    /**
     * The application context used for strings, the "cameraConfig" preferences, the files
     * directory and the cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SingleActivity> controller;
    private SingleActivity activity;

    @Before
    public void startOnTheCamera() throws Exception {
        // The activity comes back already started, and controller keeps it so takeDown can run its
        // lifecycle to the end.
        controller = AppHost.start(SingleActivity.SVIEW200W_TYPE);
        activity = controller.get();
        // Waits up to 20 s until frames are drawn upright, with red in the top-left, so no test
        // starts on a blank or flipped view.
        assertTrue(AppHost.waitUntil(() -> topLeft(AppHost.picture(view(R.id.sview)), Color.RED), 20000));
    }

    @After
    public void takeDown() throws Exception {
        // Pause, stop and destroy run in lifecycle order before the camera is stopped.
        controller.pause().stop().destroy();
        AppHost.stopCamera();
    }

    /**
     * The result type is inferred at the call site, so a wrong type shows up as a
     * ClassCastException where the value is assigned.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(View view) {
        // Idling runs the work the click posted, so the asserts that follow see its effects.
        view.performClick();
        AppHost.idle();
    }

    /** Each channel within 48 of the expected colour (YUV and JPEG round trips). */
    private static boolean near(int colour, int expected) {
        // Each channel must differ by less than 48. For example, 0xFFD02020 is near RED: red
        // differs by 47 and green and blue by 32 each.
        return Math.abs(Color.red(colour) - Color.red(expected)) < 48 && Math.abs(Color.green(colour) - Color.green(expected)) < 48
                && Math.abs(Color.blue(colour) - Color.blue(expected)) < 48;
    }

    private static boolean topLeft(Bitmap picture, int colour) {
        // A quarter of the width and height is the centre of the top-left quadrant, for example
        // (320, 180) in a 1280x720 frame.
        return near(picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 4), colour);
    }

    private static void assertQuadrants(Bitmap picture, int... colours) {
        int w = picture.getWidth(), h = picture.getHeight();
        // Four x,y pairs for the quadrant centres in the order top-left, top-right, bottom-left,
        // bottom-right. The colours argument must follow that order and hold at least four values.
        int[] points = {w / 4, h / 4, w * 3 / 4, h / 4, w / 4, h * 3 / 4, w * 3 / 4, h * 3 / 4};
        for (int i = 0; i < 4; i++) {
            int c = picture.getPixel(points[2 * i], points[2 * i + 1]);
            // The message carries the pixel in hex and the quadrant index, so a failure shows
            // which quadrant was off and by how much.
            assertTrue(Integer.toHexString(c) + " in quadrant " + i, near(c, colours[i]));
        }
    }

    private static File[] album() {
        // listFiles returns null when the Pictures directory does not exist, and that is turned
        // into an empty album so the length checks still work.
        File[] photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return photos == null ? new File[0] : photos;
    }

    /** Waits for the n-th photo in the album and its toast; returns the newest photo, a scanned JPEG. */
    private Bitmap awaitPhoto(int n) {
        // The album size and the toast count must both equal n at once, so awaitPhoto(2) only
        // passes after exactly one earlier capture.
        assertTrue(AppHost.waitUntil(() -> album().length == n && ShadowToast.shownToastCount() == n, 20000));
        assertEquals(app.getString(R.string.Capture_success), ShadowToast.getTextOfLatestToast());
        File[] photos = album();
        // Files are sorted by path, and entry n-1 is taken as the newest photo.
        Arrays.sort(photos);
        File photo = photos[n - 1];
        // The saved file must also have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with options fills in outMimeType, which shows the file is a JPEG whatever its
        // name.
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        return bitmap;
    }

    /**
     * The private preferences where the flip and save-measure switches are stored under their
     * od200 keys.
     */
    private SharedPreferences cameraConfig() {
        return app.getSharedPreferences("cameraConfig", Context.MODE_PRIVATE);
    }

    @Test
    public void captureSavesTheNextFrameToTheAlbumWithTheMeasurementsOnlyWhenSaveMeasureIsOn() throws Exception {
        // Opening the toolbox and adding a straight line puts a red line on the measure overlay.
        click(view(R.id.openinstrument));
        click(view(R.id.instr_straight));
        MeasureView measureView = view(R.id.measureView);
        Bitmap overlay = measureView.screenshot(measureView.getWidth(), measureView.getHeight());
        // the line's pixels in the picture's grey band, where the frame alone shows no red
        List<int[]> line = new ArrayList<>();
        // Scans the middle eighth of the overlay's height, less 2 px at each edge. For a 360 px
        // overlay that is rows 159 to 199.
        for (int y = overlay.getHeight() * 7 / 16 + 2; y < overlay.getHeight() * 9 / 16 - 2; y++) {
            for (int x = 0; x < overlay.getWidth(); x++) {
                // Exact equality keeps only fully opaque pure-red pixels and leaves out
                // antialiased edges.
                if (overlay.getPixel(x, y) == Color.RED) {
                    line.add(new int[]{x, y});
                }
            }
        }
        // More than 100 pixels are needed so the 90 % check below rests on a real sample.
        assertTrue(line.size() > 100);

        // The first capture has save-measure off.
        click(view(R.id.micro_photograph));
        Bitmap frame = awaitPhoto(1);
        assertEquals(1280, frame.getWidth());
        assertEquals(720, frame.getHeight());
        assertQuadrants(frame, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);

        // The popup's save-measure switch is turned on before the second capture.
        click(AppHost.popup(view(R.id.micro_set)).findViewById(R.id.sview_save_measure));
        click(view(R.id.micro_photograph));
        Bitmap merged = awaitPhoto(2);
        assertQuadrants(merged, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        int redInFrame = 0, redInMerged = 0;
        for (int[] p : line) {
            // Overlay coordinates are doubled to reach the 1280x720 frame. For example, overlay
            // (320, 180) maps to frame (640, 360).
            redInFrame += near(frame.getPixel(2 * p[0], 2 * p[1]), Color.RED) ? 1 : 0;
            redInMerged += near(merged.getPixel(2 * p[0], 2 * p[1]), Color.RED) ? 1 : 0;
        }
        // The plain frame has no red on the line's pixels, while the merged one must be red on
        // more than nine tenths of them. With 150 pixels that means more than 135.
        assertEquals(0, redInFrame);
        assertTrue(redInMerged + " of " + line.size(), redInMerged > line.size() * 9 / 10);
    }

    @Test
    public void settingsPopupFlipsTheCameraSendsTheWhiteBalanceAndSavesTheSwitches() throws Exception {
        // One popup is reused for every switch, and the finally block unchecks its flips.
        View popup = AppHost.popup(view(R.id.micro_set));
        try {
            // Running inside try means the flips are undone even when an assert fails.
            flipsWhiteBalanceAndSaveMeasure(popup);
        } finally {
            // the camera keeps its flips for the next test
            for (int id : new int[]{R.id.sview_hflip, R.id.sview_vflip}) {
                ((Switch) popup.findViewById(id)).setChecked(false);
            }
        }
    }

    private void flipsWhiteBalanceAndSaveMeasure(View popup) throws Exception {
        View sview = view(R.id.sview);

        // The horizontal flip swaps left and right: red, green over blue, yellow becomes green,
        // red over yellow, blue.
        click(popup.findViewById(R.id.sview_hflip));
        assertTrue(AppHost.waitUntil(() -> topLeft(AppHost.picture(sview), Color.GREEN), 10000));
        assertQuadrants(AppHost.picture(sview), Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE);
        // The switch is stored as soon as it is clicked.
        assertTrue(cameraConfig().getBoolean("od200hflip", false));

        // Adding the vertical flip turns the picture half a turn: yellow, blue over green, red.
        click(popup.findViewById(R.id.sview_vflip));
        assertTrue(AppHost.waitUntil(() -> topLeft(AppHost.picture(sview), Color.YELLOW), 10000));
        assertQuadrants(AppHost.picture(sview), Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED);
        assertTrue(cameraConfig().getBoolean("od200vflip", false));

        // Save-measure is stored in the preferences and also sets MicroFragment's static flag.
        click(popup.findViewById(R.id.sview_save_measure));
        assertTrue(cameraConfig().getBoolean("od200saveMeasure", false));
        assertTrue(MicroFragment.isSaveMeasure);

        // the one-shot balance, after auto balance is switched off: the camera's answers (0: done)
        click(popup.findViewById(R.id.sview_awb));
        // Waits until the second answer is logged, then reads the first entry under each tag.
        assertTrue(AppHost.waitUntil(() -> !ShadowLog.getLogsForTag("SViewWCamret2").isEmpty(), 10000));
        assertEquals("0", ShadowLog.getLogsForTag("SViewWCamret").get(0).msg);
        assertEquals("0", ShadowLog.getLogsForTag("SViewWCamret2").get(0).msg);

        // back to the upright picture
        click(popup.findViewById(R.id.sview_hflip));
        click(popup.findViewById(R.id.sview_vflip));
        assertTrue(AppHost.waitUntil(() -> topLeft(AppHost.picture(sview), Color.RED), 10000));
        // The default is true, so reading false proves false was written.
        assertFalse(cameraConfig().getBoolean("od200hflip", true));
        assertFalse(cameraConfig().getBoolean("od200vflip", true));
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "log.txt").toPath()));
        // A limit of -1 keeps trailing empty pieces, so pieces minus one counts every occurrence.
        // For example, "x hflipSet:0" splits into 2 pieces, which is 1 occurrence.
        assertEquals(2, log.split("hflipSet:0", -1).length - 1);
        assertEquals(2, log.split("vflipSet:0", -1).length - 1);
    }

    @Test
    public void anAlbumPhotoReplacesTheLiveViewFlipsAndIsSavedUntilTheSecondPress() throws Exception {
        // cyan, magenta / white, black quadrants; square, as Robolectric's MediaStore.Images.Media.getBitmap
        // (which gives the area its ratio) answers a blank 100x100 bitmap whatever the picture
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The colours follow the quadrant order top-left, top-right, bottom-left, bottom-right.
        int[] colours = {Color.CYAN, Color.MAGENTA, Color.WHITE, Color.BLACK};
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // The index adds 2 for the bottom half and 1 for the right half. For example,
                // (200, 50) gives 0 + 1, which is magenta.
                picture.setPixel(x, y, colours[(y >= 150 ? 2 : 0) + (x >= 150 ? 1 : 0)]);
            }
        }
        // The PNG's file URI is later returned as the pick result.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the last counted press is static; Robolectric's clock starts again with each test
        ReflectionHelpers.setStaticField(ButtonUtil.class, "lastClickTime", -1000L);
        // The shadow records started activities and delivers results back to the activity.
        ShadowActivity shadowActivity = shadowOf(activity);
        ImageView photo = view(R.id.photo_image);
        View area = view(R.id.zoomlayout);

        click(view(R.id.micro_add_photo));
        ShadowActivity.IntentForResult pick = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());
        // A cancelled pick must leave the live view as it was.
        shadowActivity.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        AppHost.idle();
        assertEquals(View.GONE, photo.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.sview).getVisibility());
        // 640 is the area's width with the live view showing.
        assertEquals(640, area.getLayoutParams().width);

        // Advances Robolectric's clock by a second before the next press, as with the
        // lastClickTime reset above.
        SystemClock.sleep(1000);
        click(view(R.id.micro_add_photo));
        pick = shadowActivity.getNextStartedActivityForResult();
        assertNotNull(pick);
        // Returns the PNG's file URI as a successful pick.
        shadowActivity.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.idle();
        assertEquals(View.VISIBLE, photo.getVisibility());
        // The live view becomes INVISIBLE rather than GONE while the photo is shown.
        assertEquals(View.INVISIBLE, view(R.id.sview).getVisibility());
        // The square picture gives a square area that fills the 360 px height.
        assertEquals(360, area.getLayoutParams().width);
        assertEquals(360, area.getLayoutParams().height);
        assertQuadrants(((BitmapDrawable) photo.getDrawable()).getBitmap(), Color.CYAN, Color.MAGENTA, Color.WHITE, Color.BLACK);

        View popup = AppHost.popup(view(R.id.micro_set));
        // The photo has its own flip switches, sw_hflip and sw_vflip, and they flip the shown
        // bitmap itself: cyan, magenta over white, black becomes magenta, cyan over black, white.
        click(popup.findViewById(R.id.sw_hflip));
        assertQuadrants(((BitmapDrawable) photo.getDrawable()).getBitmap(), Color.MAGENTA, Color.CYAN, Color.BLACK, Color.WHITE);
        // Both flips together give black, white over magenta, cyan.
        click(popup.findViewById(R.id.sw_vflip));
        assertQuadrants(((BitmapDrawable) photo.getDrawable()).getBitmap(), Color.BLACK, Color.WHITE, Color.MAGENTA, Color.CYAN);

        click(view(R.id.micro_photograph));
        // Capture saves the flipped album photo at its 300 px width, not a camera frame.
        Bitmap saved = awaitPhoto(1);
        assertEquals(300, saved.getWidth());
        assertQuadrants(saved, Color.BLACK, Color.WHITE, Color.MAGENTA, Color.CYAN);

        SystemClock.sleep(1000);
        // A second press on add-photo goes back to the live view and restores the 640 px width.
        click(view(R.id.micro_add_photo));
        assertEquals(View.GONE, photo.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.sview).getVisibility());
        assertEquals(640, area.getLayoutParams().width);
    }

    /**
     * Builds one event with one finger per x,y pair, with pointer ids 0 to n-1. An odd trailing
     * value is dropped because n is length / 2.
     */
    private static MotionEvent touch(long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Arguments after the coordinates are meta state 0, button state 0, x and y precision 1,
        // then device, edge flags, source and flags all 0. Down time and event time are the same.
        return MotionEvent.obtain(time, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /*
     * The touches keep off the scale bar (bottom right): a finger put down on a measuring tool
     * drags the tool, not the picture.
     */

    /** Two fingers near the top, 200 px apart, spread to 400 px apart. */
    private static void pinch(ZoomLayout gestureView) {
        // Every event in the gesture carries the same time t.
        long t = SystemClock.uptimeMillis();
        // Pointer index 1 shifted into the action marks the POINTER_DOWN or POINTER_UP as the
        // second finger's.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        gestureView.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 220, 40));
        gestureView.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | second, 220, 40, 420, 40));
        for (int i = 1; i <= 10; i++) {
            // Each step moves each finger 10 px outward, so after ten steps they sit at 120 and
            // 520.
            gestureView.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 220 - 10 * i, 40, 420 + 10 * i, 40));
        }
        // The second finger lifts first, then the first finger ends the gesture with ACTION_UP.
        gestureView.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_UP | second, 120, 40, 520, 40));
        gestureView.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, 120, 40));
    }

    /** One finger from (x, y) moved by (dx, dy) in ten steps. */
    private static void drag(ZoomLayout gestureView, float x, float y, int dx, int dy) {
        // As in pinch, all events carry one time.
        long t = SystemClock.uptimeMillis();
        gestureView.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x, y));
        for (int i = 1; i <= 10; i++) {
            // Step i sits at i tenths of the way. For example, dx = -100 moves the finger 10 px
            // left per step.
            gestureView.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f));
        }
        gestureView.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, x + dx, y + dy));
    }

    @Test
    public void openFileStartsTheVideoViewerAndPinchAndDragZoomAndPanThePicture() {
        click(view(R.id.micro_open_file));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/*", viewer.getType());

        ZoomLayout gestureView = view(R.id.gestureview);
        pinch(gestureView);
        // 1.67 on a device (span 240 at the start, 400 at the end); Robolectric's MotionEvent copies
        // share their pointers, so the children's transformed copy of the zoomed picture moves the
        // event's second finger before the layout's detector reads it: the zoom grows less here
        assertTrue(gestureView.getmCurrentZoom() > 1.2f);
        // Zooming alone leaves the horizontal scroll at 0.
        assertEquals(0, gestureView.getScrollX());

        drag(gestureView, 300, 150, -100, -80);
        // The scroll moves against the finger: a drag of (-100, -80) scrolls by (100, 80).
        assertEquals(100, gestureView.getScrollX());
        assertEquals(80, gestureView.getScrollY());
    }

    @Test
    public void theZoomedPictureOnlyPansWithinItsOverhangAndNotWhileAToolIsDragged() {
        ZoomLayout gestureView = view(R.id.gestureview);
        View picture = view(R.id.zoomlayout);
        // At zoom 1 the picture has no overhang, so a drag leaves the scroll at 0.
        drag(gestureView, 300, 150, -100, -80);
        assertEquals(0, gestureView.getScrollX());
        assertEquals(0, gestureView.getScrollY());

        pinch(gestureView);
        // A drag far past the overhang stops at the overhang's edge.
        drag(gestureView, 300, 150, -400, -300);
        float zoom = gestureView.getmCurrentZoom();
        // The overhang is the zoomed size less the window. For example, a 640 px picture at zoom
        // 1.5 in a 640 px window gives 960 - 640 = 320.
        int maxX = (int) (picture.getWidth() * zoom) - gestureView.getWidth();
        int maxY = (int) (picture.getHeight() * zoom) - gestureView.getHeight();
        assertEquals(maxX, gestureView.getScrollX());
        assertEquals(maxY, gestureView.getScrollY());

        // a finger on the scale bar's end (100 px in from the picture's bottom-right) drags the bar
        float barX = (picture.getWidth() - 100) * zoom - maxX, barY = (picture.getHeight() - 100) * zoom - maxY;
        // The finger starts on the bar's end as it appears on screen, which is its zoomed position
        // less the scroll.
        drag(gestureView, barX, barY, 100, 80);
        // While a tool is dragged, the layout's isScroll stays false and the scroll does not
        // change.
        assertFalse(ZoomLayout.isScroll);
        assertEquals(maxX, gestureView.getScrollX());
        assertEquals(maxY, gestureView.getScrollY());

        // Dragging back past the start stops the scroll at 0, 0.
        drag(gestureView, 300, 150, 380, 200);
        assertEquals(0, gestureView.getScrollX());
        assertEquals(0, gestureView.getScrollY());
    }
}
