/*
 * Hosts the clock editors for face, frame and hands behind a bottom navigation bar, and starts the
 * repeating alarm that redraws the widget. onCreate schedules the alarm, shows the face editor
 * when there is no saved state, and asks for storage write permission. Tab selections swap in a
 * fresh editor under a tag. Crop screens are started from the activity, so their results land here
 * and are passed on to the face or hand editor, whichever is visible.
 */
package com.wellalin.clockwidgetmaker;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.Toast;

import clock.CustomAnalogClock;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.wellalin.clockwidgetmaker.fragment.FaceClockFragment;
import com.wellalin.clockwidgetmaker.fragment.FrameClockFragment;
import com.wellalin.clockwidgetmaker.fragment.HandFragmentFragment;
import com.orhanobut.logger.Logger;
import com.theartofdev.edmodo.cropper.CropImage;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements BottomNavigation.OnMenuItemSelectionListener, PermissionListener {
    /**
     * 1000 * 120 ms is two minutes, the repeat interval of the widget redraw alarm.
     */
    static int updateTime = 1000 * 120;
    int reqCode = 103;
    BottomNavigation bottomNavigation;
    String fragmentTagFace = "FACE", fragmentTagHand = "HAND", fragmentTagFrame = "FRAME";
    CustomAnalogClock customAnalogClock;
    Button btnFaceImg, btnEdit;
    private AlarmManager alarmMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = new Intent(this, UpdateClock.class);
        // Request code 0 and no flags, the same as in OnBootUp, so both build an equal
        // PendingIntent and a new schedule replaces the earlier alarm rather than adding a second
        // one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; the first redraw is due now and then about every two
        // minutes, which the system may shift to batch alarms.
        alarmMgr.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), updateTime, alarmIntent);

        bottomNavigation = findViewById(R.id.BottomNavigation);
        bottomNavigation.setOnMenuItemClickListener(this);
        // Show the face editor on launch; fromUser is false because no tab was tapped. After a
        // rotation the fragment manager restores the editor that was shown.
        if (savedInstanceState == null) {
            onMenuItemSelect(R.id.bbn_face, 0, false);
        }
        // The grant and deny callbacks below are empty, so the answer does not change what the
        // activity does.
        askPermission();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data or from other requests are ignored here.
        if (data != null) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {

                    FaceClockFragment faceFragment = (FaceClockFragment) getSupportFragmentManager().findFragmentByTag(fragmentTagFace);
                    // isVisible keeps the result from reaching an editor that is attached but not
                    // shown.
                    if (faceFragment != null && faceFragment.isVisible()) {
                        faceFragment.onActivityResult(requestCode, resultCode, data);
                    }

                    HandFragmentFragment handFragment = (HandFragmentFragment) getSupportFragmentManager().findFragmentByTag(fragmentTagHand);
                    if (handFragment != null && handFragment.isVisible()) {
                        handFragment.onActivityResult(requestCode, resultCode, data);
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // On a crop error only a toast with the library's message is shown; no editor
                    // is told.
                    Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    public void askPermission() {
        TedPermission.with(this)
                .setPermissionListener(this)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();

    }

    @Override
    public void onMenuItemSelect(@IdRes int menuItemId, int position, boolean fromUser) {
        Logger.d("click");
        // Each selection builds a new fragment, so editor state that lives only in the old
        // fragment is dropped; unknown ids do nothing.
        switch (menuItemId) {
            case R.id.bbn_face:
                replaceFragment(new FaceClockFragment(), fragmentTagFace);
                break;
            case R.id.bbn_frame:
                replaceFragment(new FrameClockFragment(), fragmentTagFrame);
                break;
            case R.id.bbn_hands:
                replaceFragment(new HandFragmentFragment(), fragmentTagHand);
                break;

        }

    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
    }


    @Override
    public void onMenuItemReselect(@IdRes int menuItemId, int position, boolean fromUser) {

    }

    /**
     * The tag lets onActivityResult find the fragment again. Each swap goes on the back stack, so
     * back returns to the previous editor; the first editor does not, so back from it leaves.
     */
    public void replaceFragment(Fragment fragment, String TAG) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentViewer, fragment, TAG);
        if (fragmentManager.findFragmentById(R.id.fragmentViewer) != null) {
            // The back stack entry is named by the incoming fragment's toString.
            fragmentTransaction.addToBackStack(fragment.toString());
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

}
