/*
 * Editor for the face frame. It previews the saved frameless face in a circular image view, lets
 * the user set border width, shadow radius and a border and shadow color, and on the save button
 * renders the preview to a bitmap, writes it and stores it as the clock face with the two widths.
 * Color comes back from a dialog through onActivityResult; the save runs on a background thread
 * and reports back through showToast.
 */
package com.wellalin.clockwidgetmaker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import clock.CustomAnalogClock;

import com.wellalin.clockwidgetmaker.Constants;
import com.wellalin.clockwidgetmaker.R;
import com.wellalin.clockwidgetmaker.dialogue.ColorChooserDialogue;
import com.wellalin.clockwidgetmaker.util.ImageUtil;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.pixplicity.easyprefs.library.Prefs;

public class FrameClockFragment extends Fragment {
    private CircularImageView circularImageView;
    private Button btnFrameColor;
    private SeekBar seekBarWidthFrame, seekBarShadowWidth;
    private CustomAnalogClock customAnalogClock;
    FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_frame, container, false);
    }

    /**
     * Views and listeners are wired here, not in onCreateView, so they are found and set again
     * each time the fragment starts, with a new clock view each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        // This clock is never shown; it is used only to save the face and widths and to supply a
        // context and display metrics.
        customAnalogClock = new CustomAnalogClock(getContext());
        circularImageView = getView().findViewById(R.id.circularImageView);
        // The cache lets the save button read the preview as it is drawn.
        circularImageView.setDrawingCacheEnabled(true);
        // The stored frameless face path is read by a string resource key; an empty default means
        // none was saved, so the preview keeps its layout image.
        String faceNoFramePath = Prefs.getString(getContext().getResources().getString(R.string.no_frame_face_path_image), "");
        if (!faceNoFramePath.equals("")) {
            Bitmap bitmap = ImageUtil.loadImageFromStorage(faceNoFramePath);
            circularImageView.setImageDrawable(ImageUtil.bitmapToDrawable(getContext(), bitmap));
        }

        fab = getView().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar stays up until showToast hides it after the save.
                getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                // The preview is read here, on the UI thread that draws it.
                final Bitmap cropped = ImageUtil.cropBitmapTransparency(circularImageView.getDrawingCache());
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread. The seek bars are assigned later in onStart,
                        // which has finished before any click can arrive. The user may leave the
                        // screen meanwhile, so the clock's context is used, not the fragment's.
                        Uri uri = ImageUtil.createUriFromImage(customAnalogClock.getContext(), cropped);
                        customAnalogClock.saveFace(uri.getPath());
                        customAnalogClock.setFaceShadowWidth(seekBarShadowWidth.getProgress());
                        // Density is truncated before multiplying, matching the preview: progress
                        // 5 on a density of 2.75 gives 5 * 2 = 10 pixels.
                        customAnalogClock.setFaceFrameWidth(seekBarWidthFrame.getProgress() * (int)customAnalogClock.getResources().getDisplayMetrics().density);
                        showToast("saved");
                    }
                });
            }
        });

        seekBarWidthFrame = getView().findViewById(R.id.seekBarBorderWidth);
        seekBarWidthFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same conversion as the saved width, so the preview and the saved frame agree.
                int width = progress * (int)getResources().getDisplayMetrics().density;
                circularImageView.setBorderWidth(width);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarShadowWidth = getView().findViewById(R.id.seekBarShadowRadius);
        seekBarShadowWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shadow radius uses raw progress, as does the saved shadow width.
                circularImageView.setShadowRadius(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        btnFrameColor = getView().findViewById(R.id.btnFrameColor);
        btnFrameColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same key is read back from the result extras in onActivityResult.
                showColorChooser(Constants.DIALOGUE_COLOR_OUTPUT);

            }
        });
    }


    void showColorChooser(String colorKey) {
        ColorChooserDialogue dialog = ColorChooserDialogue.newInstance(colorKey);
        // Request code 232 ties the dialog's result to this fragment's onActivityResult.
        dialog.setTargetFragment(this, Constants.DIALOGUE_COLOR);
        dialog.show(getActivity().getSupportFragmentManager(), "chooseColor");
    }

    void showToast(final String msg) {
        // Toast and view changes must run on the UI thread, because the save finishes on a
        // background thread. By then the activity may be gone, or this editor's view.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                if (getView() != null) {
                    getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the color dialog's result is handled; the dialog is expected to return extras
        // holding the color.
        if (requestCode == Constants.DIALOGUE_COLOR) {
            int color = data.getExtras().getInt(Constants.DIALOGUE_COLOR_OUTPUT);
            // One color drives both border and shadow; it changes only the preview until the save
            // button captures it.
            circularImageView.setBorderColor(color);
            circularImageView.setShadowColor(color);
        }
    }
}
