/*
 * A screen that lets the user replace, crop, recolor or reset the hour and minute hand images of
 * an analog clock preview. The select and edit buttons first set currentCode to hourCode or
 * minuteCode and then open the cropper, either on a fresh pick or on a bitmap of the current hand.
 * When a crop result arrives in onActivityResult, currentCode decides which hand is resized,
 * placed on a 392x392 transparent canvas, saved and applied. The color buttons open a chooser
 * dialog aimed back at this fragment, and its result recolors a hand image. Every path works on
 * the customAnalogClock found in onCreateView, so that view must be created first.
 */
package com.wellalin.clockwidgetmaker.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import clock.CustomAnalogClock;

import com.wellalin.clockwidgetmaker.Constants;
import com.wellalin.clockwidgetmaker.R;
import com.wellalin.clockwidgetmaker.dialogue.ColorChooserDialogue;
import com.wellalin.clockwidgetmaker.util.ImageUtil;
import com.pixplicity.easyprefs.library.Prefs;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class HandFragmentFragment extends Fragment{
    int reqCode = 103;
    Button btnHourImg;
    Button btnHourEdit;
    Button btnHandHourColor;

    Button btnMinuteImg;
    Button btnMinuteEdit;
    Button btnHandMinuteColor;

    Button btnResetHands;

    CustomAnalogClock customAnalogClock;
    int hourCode = 101;
    int minuteCode = 201;
    /**
     * Holds which hand the next crop result belongs to; it stays -1 until a select or edit button
     * sets it, and while it is -1 a crop result is ignored.
     */
    int currentCode = -1;

    public HandFragmentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Color dialogs come back under Constants.DIALOGUE_COLOR; any other request code is
        // handled as a crop result.
        if (requestCode == Constants.DIALOGUE_COLOR) {
            // The dialog returns the color under the key it was opened with, so only the hand
            // whose key is present is recolored.
            if (data.getExtras().containsKey(Constants.DIALOGUE_HAND_MINUTES_COLOR)) {
                int color = data.getExtras().getInt(Constants.DIALOGUE_HAND_MINUTES_COLOR);
                changeHandMinuteColor(color);
            }
            if (data.getExtras().containsKey(Constants.DIALOGUE_HAND_HOURS_COLOR)) {
                int color = data.getExtras().getInt(Constants.DIALOGUE_HAND_HOURS_COLOR);
                changeHandHourColor(color);
            }
        }else {
            // The cropped image's uri is read from the cropper library's result.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Uri imageUri = result.getUri();
            try {
                // The exception from any step below is caught, so a failure leaves the hand as it
                // was.
                if (currentCode != -1) { //in edit or select min hour
                    if (currentCode == hourCode) {
                        // A shorter hand than the minute hand that ends at the same point.
                        Uri resizedImageUri = ImageUtil.resizeImage(getContext(), 6, 100, imageUri, "tempHour.png");
                        // The 99 passed here is 40 more than the minute hand's 59, and the 100
                        // passed to resizeImage is 40 less than the minute hand's 140, so both
                        // pairs sum to 199.
                        Bitmap bitmapFinal = ImageUtil.bitmapOverlay(Bitmap.createBitmap(392, 392, Bitmap.Config.ARGB_8888), ImageUtil.loadImageFromStorage(resizedImageUri.getPath()), 192, 99);
                        // The composed bitmap is written under the hour path resource string, then
                        // applied to the view and persisted through saveHandHour.
                        Uri bitmapFinalUri = ImageUtil.createUriFromImage(getContext(), bitmapFinal, getResources().getString(R.string.hand_hour_path_image));
                        customAnalogClock.setHandHour(getContext(), bitmapFinalUri.getPath());
                        customAnalogClock.saveHandHour(bitmapFinalUri.getPath());
                    }
                    if (currentCode == minuteCode) {
                        // Same steps as the hour hand, but with 140 instead of 100, the file
                        // "tempMin.png" and the minute path resource.
                        Uri resizedImageUri = ImageUtil.resizeImage(getContext(), 6, 140, imageUri, "tempMin.png");

                        Bitmap originalBitmap = ImageUtil.loadImageFromStorage(resizedImageUri.getPath());
                        Bitmap bitmapFinal = ImageUtil.bitmapOverlay(Bitmap.createBitmap(392, 392, Bitmap.Config.ARGB_8888), originalBitmap, 192, 59);
                        Uri bitmapFinalUri = ImageUtil.createUriFromImage(getContext(), bitmapFinal, getResources().getString(R.string.hand_minute_path_image));
                        customAnalogClock.setHandMinute(getContext(), bitmapFinalUri.getPath());
                        customAnalogClock.saveHandMinute(bitmapFinalUri.getPath());
                    }
                }
            } catch (Exception e) {
                // On any failure the clock keeps its previous hand.
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog's target is this fragment with request code DIALOGUE_COLOR, so its result reaches
     * the first branch of onActivityResult; colorKey tells which hand it is for.
     */
    void showColorChooser(String colorKey) {
        ColorChooserDialogue dialog = ColorChooserDialogue.newInstance(colorKey);
        dialog.setTargetFragment(this, Constants.DIALOGUE_COLOR);
        dialog.show(getActivity().getSupportFragmentManager(), "chooseColor");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hand, container, false);

        customAnalogClock = view.findViewById(R.id.analog_clock);
        customAnalogClock.setDrawingCacheEnabled(true);

        btnHourImg = view.findViewById(R.id.btnHandHourSelect);
        btnHourEdit = view.findViewById(R.id.btnEditHandHour);
        btnHourImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCode = hourCode;
                getImage();
            }
        });

        btnHourEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCode = hourCode;
                // The hand the clock currently draws is turned into a bitmap and written to a
                // file, so the cropper can open it from a uri; the result comes back as a crop
                // result for the hour hand.
                Bitmap bitmap = ImageUtil.drawableToBitmap(customAnalogClock.getHandHourImage(getContext()));
                editImage(ImageUtil.createUriFromImage(getContext(), bitmap));
            }
        });

        btnHandHourColor = view.findViewById(R.id.btnHourHandColor);
        btnHandHourColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorChooser(Constants.DIALOGUE_HAND_HOURS_COLOR);
            }
        });

        btnMinuteImg = view.findViewById(R.id.btnSelectMinuteHand);
        btnMinuteEdit = view.findViewById(R.id.btnEditMinuteHand);
        btnMinuteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCode = minuteCode;
                getImage();
            }
        });

        btnMinuteEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCode = minuteCode;
                // Mirrors the hour edit button: the current minute hand is written out and
                // reopened in the cropper with currentCode set to the minute hand.
                Bitmap bitmap = ImageUtil.drawableToBitmap(customAnalogClock.getHandMinuteImage(getContext()));
                editImage(ImageUtil.createUriFromImage(getContext(), bitmap));
            }
        });

        btnHandMinuteColor = view.findViewById(R.id.btnMinuteHandColor);
        btnHandMinuteColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorChooser(Constants.DIALOGUE_HAND_MINUTES_COLOR);
            }
        });

        btnResetHands = view.findViewById(R.id.btnResetHands);
        btnResetHands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetClockHands();
            }
        });

        return view;
    }

    /**
     * Overwrites both stored hand paths, then re-runs init and invalidates so the view reloads and
     * redraws its hands.
     */
    private void resetClockHands() {
        Prefs.putString(getContext().getString(R.string.hand_hour_path_image), "");
        Prefs.putString(getContext().getString(R.string.hand_minute_path_image), "");
        customAnalogClock.init(getContext());
        customAnalogClock.invalidate();
    }

    /**
     * The stored hour path is cleared and init runs before the bitmap is read, so the color is
     * applied to what init loads with the path cleared, not to the hand last shown. The recolored
     * bitmap is saved under the same path resource, applied and persisted, and init runs again
     * before the redraw.
     */
    void changeHandHourColor(int color) {
        Prefs.putString(getContext().getString(R.string.hand_hour_path_image), "");
        customAnalogClock.init(getContext());

        Bitmap currentHand = customAnalogClock.getHandHourImageBitmap();
        Bitmap newHand = ImageUtil.changeBitmapColor(currentHand, color);
        Uri savedUri = ImageUtil.createUriFromImage(getContext(), newHand, getResources().getString(R.string.hand_hour_path_image));

        customAnalogClock.setHandHour(getContext(), savedUri.getPath());
        customAnalogClock.saveHandHour(savedUri.getPath());
        customAnalogClock.init(getContext());
        customAnalogClock.invalidate();
    }

    /**
     * Same sequence as changeHandHourColor, using the minute path resource and minute hand
     * accessors.
     */
    void changeHandMinuteColor(int color) {
        Prefs.putString(getContext().getString(R.string.hand_minute_path_image), "");
        customAnalogClock.init(getContext());

        Bitmap currentHand = customAnalogClock.getHandMinuteImageBitmap();
        Bitmap newHand = ImageUtil.changeBitmapColor(currentHand, color);
        Uri savedUri = ImageUtil.createUriFromImage(getContext(), newHand, getResources().getString(R.string.hand_minute_path_image));

        customAnalogClock.setHandMinute(getContext(), savedUri.getPath());
        customAnalogClock.saveHandMinute(savedUri.getPath());
        customAnalogClock.init(getContext());
        customAnalogClock.invalidate();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The cropper starts without a source uri, so the library asks the user to pick an image; PNG
     * output and a transparent background keep the hand's transparency.
     */
    private void getImage() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                .setBackgroundColor(getResources().getColor(R.color.transparent))
                .start(getActivity());
    }

    /**
     * Opens the cropper on an existing image; of the two setGuidelines calls, the later ON_TOUCH
     * value is the one passed last to the builder.
     */
    private void editImage(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                .setBackgroundColor(getResources().getColor(R.color.transparent))
                .start(getActivity());
    }
}
