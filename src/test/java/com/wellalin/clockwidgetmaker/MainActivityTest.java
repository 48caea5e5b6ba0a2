/*
 * Drives MainActivity under Robolectric as a user would: tapping bottom navigation tabs and
 * buttons, answering the crop activity and picking colours. It then checks what lands in Prefs, on
 * disk and on the clock view. Each test gets a newly set-up activity from launch. The helpers at
 * the end idle the main looper after every action, so fragment transactions and posted work finish
 * before the next assertion. crop is the shared path for every picture choice: it finds the crop
 * request the editor started, runs that activity and returns its result.
 */
package com.wellalin.clockwidgetmaker;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import clock.CustomAnalogClock;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.pixplicity.easyprefs.library.Prefs;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.wellalin.clockwidgetmaker.util.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The editors' jobs, each through MainActivity as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() {
        // Created, started and resumed, so the first editor is already in place.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Launch alone must leave the editor tagged FACE, a repeating alarm every 120000 ms (two
     * minutes) aimed at UpdateClock, and a toast about permission.
     */
    @Test
    public void launchShowsFaceEditorSetsAlarmAndAsksPermission() {
        assertEquals("FACE", editor().getTag());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(120000, alarm.getIntervalMs());
        assertEquals(UpdateClock.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("If you reject permission"));
    }

    /**
     * Each tab adds a transaction to the back stack; back pops them in reverse, and a last back
     * with an empty stack finishes the activity.
     */
    @Test
    public void bottomNavigationSwitchesEditorsOnTheBackStack() {
        tab(1);
        assertEquals("FRAME", editor().getTag());
        tab(2);
        assertEquals("HAND", editor().getTag());
        back();
        assertEquals("FRAME", editor().getTag());
        back();
        assertEquals("FACE", editor().getTag());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsTheEditorShownAndBackStillLeaves() {
        // Its own controller lets the activity be recreated as on rotation; the back stack must
        // survive, so one back returns to FACE and the next leaves.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tab(1);
        activity = controller.recreate().get();
        // Lets the restored fragments settle before the container is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("FRAME", editor().getTag());
        back();
        assertEquals("FACE", editor().getTag());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * draw clears the dirty flag, and one second later the auto-update post has marked the clock
     * dirty again. After moving to the frame editor, a draw must not lead to another repaint
     * within two seconds.
     */
    @Test
    public void clockRedrawsWhileShown() {
        CustomAnalogClock clock = clock();
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        clock.draw(canvas);
        assertFalse(clock.isDirty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clock.isDirty());
        tab(1);
        clock.draw(canvas);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(clock.isDirty());
    }

    /**
     * The crop picker is answered with a 40 x 40 file; the cropped result, kept in the cache
     * directory, becomes both the face path and the no-frame path.
     */
    @Test
    public void chosenFaceIsShownAndStored() throws Exception {
        click(R.id.btnFaceSelect);
        String cropped = crop(Uri.fromFile(picture("face.png", 40, 40)));
        assertTrue(cropped.startsWith(activity.getCacheDir().getPath()));
        assertEquals(cropped, Prefs.getString(activity.getString(R.string.face_path_image), ""));
        assertEquals(cropped, clock().getFaceNoFrame());
    }

    /**
     * With no no-frame path stored, the edit button starts nothing. Once one is stored, the crop
     * opens on that file directly, so no picker is answered, and the new crop replaces the stored
     * path.
     */
    @Test
    public void editFaceCropsTheStoredFaceAndNothingWithoutOne() throws Exception {
        click(R.id.btnEdit);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        String unframed = picture("unframed.png", 40, 40).getPath();
        clock().setFaceNoFrame(unframed);
        click(R.id.btnEdit);
        String cropped = crop(null);
        assertFalse(cropped.equals(unframed));
        assertEquals(cropped, clock().getFaceNoFrame());
    }

    /**
     * A stored path to a file that does not exist makes the crop activity finish with its error
     * code and an error in the result; passing that back must leave the face path empty.
     */
    @Test
    public void unreadablePictureComesBackAsErrorAndStoresNothing() {
        clock().setFaceNoFrame(new File(activity.getFilesDir(), "missing.png").getPath());
        click(R.id.btnEdit);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(cropActivity).getResultCode());
        assertTrue(CropImage.getActivityResult(shadowOf(cropActivity).getResultIntent()).getError() != null);
        shadowOf(activity).receiveResult(started.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        assertEquals("", Prefs.getString(activity.getString(R.string.face_path_image), ""));
    }

    /**
     * After a hand is picked, the hour hand is 392 px wide while the untouched minute hand keeps
     * the default width of 49; the next test checks the mirror case.
     */
    @Test
    public void chosenHourHandIsShownAndStored() throws Exception {
        chooseHand(R.id.btnHandHourSelect, R.string.hand_hour_path_image);
        assertEquals(392, clock().getHandHourImageBitmap().getWidth());
        assertEquals(49, clock().getHandMinuteImageBitmap().getWidth());
    }

    @Test
    public void chosenMinuteHandIsShownAndStored() throws Exception {
        chooseHand(R.id.btnSelectMinuteHand, R.string.hand_minute_path_image);
        assertEquals(392, clock().getHandMinuteImageBitmap().getWidth());
        assertEquals(49, clock().getHandHourImageBitmap().getWidth());
    }

    /**
     * With no picker, the crop works on the current hand picture; the result is stored in the
     * files directory under a file named after the key.
     */
    @Test
    public void editHourHandCropsThePictureOfTheCurrentHand() {
        tab(2);
        click(R.id.btnEditHandHour);
        crop(null);
        assertEquals(392, clock().getHandHourImageBitmap().getWidth());
        assertEquals(new File(activity.getFilesDir(), "hand_hour_path_image").getPath(),
                Prefs.getString(activity.getString(R.string.hand_hour_path_image), ""));
    }

    /**
     * Colour item 2 turns the hand's visible pixels to that colour, keeps its transparent corner
     * transparent, writes the recoloured picture to the stored hour path and leaves the minute
     * path empty.
     */
    @Test
    public void recolouredHourHandIsStoredAndShown() {
        tab(2);
        click(R.id.btnHourHandColor);
        pickColor(2);
        Bitmap hand = clock().getHandHourImageBitmap();
        assertEquals(0xFFD32F2F, hand.getPixel(24, 20));
        assertEquals(0, hand.getPixel(0, 0));
        assertEquals(0xFFD32F2F, ImageUtil.loadImageFromStorage(Prefs.getString(activity.getString(R.string.hand_hour_path_image), "")).getPixel(24, 20));
        assertEquals("", Prefs.getString(activity.getString(R.string.hand_minute_path_image), ""));
    }

    @Test
    public void resetHandsShowsTheDefaults() throws Exception {
        // Paths are stored before the hands tab opens, so the clock there loads them.
        Prefs.putString(activity.getString(R.string.hand_hour_path_image), picture("hour.png", 392, 392).getPath());
        Prefs.putString(activity.getString(R.string.hand_minute_path_image), picture("minute.png", 392, 392).getPath());
        tab(2);
        assertEquals(392, clock().getHandHourImageBitmap().getWidth());
        click(R.id.btnResetHands);
        // The default "x" shows the keys hold an empty string rather than being removed.
        assertEquals("", Prefs.getString(activity.getString(R.string.hand_hour_path_image), "x"));
        assertEquals("", Prefs.getString(activity.getString(R.string.hand_minute_path_image), "x"));
        assertEquals(49, clock().getHandHourImageBitmap().getWidth());
        assertEquals(49, clock().getHandMinuteImageBitmap().getWidth());
    }

    @Test
    public void savedFrameIsStoredForTheClock() throws Exception {
        // Seek bar positions 6 and 4 become the frame and shadow widths the clock insets its dial
        // by, and the framed face is written into the files directory.
        Prefs.putString(activity.getString(R.string.no_frame_face_path_image), picture("unframed.png", 40, 40).getPath());
        tab(1);
        ((SeekBar) activity.findViewById(R.id.seekBarBorderWidth)).setProgress(6);
        ((SeekBar) activity.findViewById(R.id.seekBarShadowRadius)).setProgress(4);
        click(R.id.fab);
        // The save runs off the main thread: this polls up to 100 times at 50 ms for its toast,
        // idling the looper so its completion callback can run.
        for (int i = 0; i < 100 && !"saved".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // The progress bar must be hidden once saving ends.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        File face = new File(Prefs.getString(activity.getString(R.string.face_path_image), ""));
        assertEquals(activity.getFilesDir(), face.getParentFile());
        assertTrue(face.exists());
        assertEquals(6, Prefs.getInt("face_frame_width", 0));
        assertEquals(4, Prefs.getInt("face_shadow_width", 0));
    }

    @Test
    public void frameSaveFinishingAfterLeavingTheEditorOrTheAppStillStores() throws Exception {
        // A background save must still store its result after the user has moved to another tab,
        // and even after the activity is destroyed.
        List<Runnable> saves = new ArrayList<>();
        // Queues AsyncTask work instead of running it, so each save can be run by hand at a chosen
        // moment.
        AsyncTask.setDefaultExecutor(saves::add);
        try {
            Prefs.putString(activity.getString(R.string.no_frame_face_path_image), picture("unframed.png", 40, 40).getPath());
            tab(1);
            click(R.id.fab);
            tab(0);
            // Run only once the face editor is back in place.
            saves.remove(0).run();
            assertEquals("saved", ShadowToast.getTextOfLatestToast());
            String face = Prefs.getString(activity.getString(R.string.face_path_image), "");
            assertTrue(new File(face).exists());

            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            tab(1);
            click(R.id.fab);
            controller.pause().stop().destroy();
            // Runs after the activity is gone and must still write a new face file.
            saves.remove(0).run();
            assertFalse(face.equals(Prefs.getString(activity.getString(R.string.face_path_image), "")));
            assertTrue(new File(Prefs.getString(activity.getString(R.string.face_path_image), "")).exists());
        } finally {
            // Restored so later tests run background work normally.
            AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    @Test
    public void pickedFrameColourSetsBorderAndShadow() {
        // Colour item 4 must set both the preview's shadow colour and its border paint, read
        // through the library's private fields.
        tab(1);
        click(R.id.btnFrameColor);
        pickColor(4);
        CircularImageView preview = activity.findViewById(R.id.circularImageView);
        assertEquals(0xFF1976D2, (int) ReflectionHelpers.getField(preview, "shadowColor"));
        assertEquals(0xFF1976D2, ((android.graphics.Paint) ReflectionHelpers.getField(preview, "paintBorder")).getColor());
    }

    private Fragment editor() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentViewer);
    }

    private CustomAnalogClock clock() {
        return (CustomAnalogClock) activity.findViewById(R.id.analog_clock);
    }

    /** Taps a tab of the bottom navigation. */
    private void tab(int index) {
        // The navigation view's last child is taken as the row of tab items, tapped by position: 0
        // face, 1 frame, 2 hands, as the other tests expect.
        View navigation = activity.findViewById(R.id.BottomNavigation);
        ViewGroup items = (ViewGroup) ((ViewGroup) navigation).getChildAt(((ViewGroup) navigation).getChildCount() - 1);
        items.getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void back() {
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void pickColor(int index) {
        // Clicks a row of the latest dialog, the colour list the editor just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(getMainLooper()).idle();
    }

    private File picture(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Solid and opaque, so any crop of it holds visible pixels.
        bitmap.eraseColor(0xFF3366CC);
        return new File(ImageUtil.createUriFromImage(activity, bitmap, name).getPath());
    }

    private void chooseHand(int button, int key) throws Exception {
        tab(2);
        click(button);
        // A 20 x 200 picture answers the picker; the stored path must be the files directory file
        // named after the key.
        crop(Uri.fromFile(picture("hand.png", 20, 200)));
        assertEquals(new File(activity.getFilesDir(), activity.getString(key)).getPath(), Prefs.getString(activity.getString(key), ""));
    }

    /**
     * Runs the crop activity that the editor started, answering its picker with the picture when
     * one is given, and hands its result back to MainActivity; returns the cropped file's path.
     */
    private String crop(Uri picked) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Only crop requests are expected here; any other started activity fails the test.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, started.requestCode);
        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        if (picked != null) {
            Intent picker = shadowOf(cropActivity).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            // Answers the picker as if the user had chosen the file.
            shadowOf(cropActivity).receiveResult(picker, RESULT_OK, new Intent().setData(picked));
        }
        assertEquals(RESULT_OK, shadowOf(cropActivity).getResultCode());
        Intent result = shadowOf(cropActivity).getResultIntent();
        // Delivered with the original request intent so MainActivity sees the crop request code.
        shadowOf(activity).receiveResult(started.intent, RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
        // The path of the cropped output Uri in the crop result.
        return CropImage.getActivityResult(result).getUri().getPath();
    }
}
