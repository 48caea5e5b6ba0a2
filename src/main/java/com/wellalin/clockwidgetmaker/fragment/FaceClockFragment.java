/*
 * Editor for the clock face: the user picks an image, cropped to an oval PNG on a transparent
 * background, or re-crops the stored frameless face, and the result becomes the clock's face. Crop
 * screens are started from the activity, which passes results here only while this editor is
 * visible and the crop succeeded.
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

import com.wellalin.clockwidgetmaker.R;
import com.wellalin.clockwidgetmaker.util.ImageUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class FaceClockFragment extends Fragment {
    static int updateTime = 1000 * 120;
    int reqCode = 103;
    CustomAnalogClock customAnalogClock;
    Button btnFaceImg, btnEdit;
    private static final int RESULT_OK = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity calls this only for a successful crop with data, so the result and its URI
        // are expected to be present.
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        Uri imageUri = result.getUri();
        try {
            // The same file path becomes the frameless face, the displayed face and the saved
            // face; an exception in any step is only printed and skips the later steps.
            customAnalogClock.setFaceNoFrame(imageUri.getPath());
            customAnalogClock.setFace(imageUri.getPath());
            customAnalogClock.saveFace(imageUri.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face_clock, container, false);
        customAnalogClock = view.findViewById(R.id.analog_clock);
        customAnalogClock.setAutoUpdate(true);
        customAnalogClock.setScale(1.0f);
        btnFaceImg = view.findViewById(R.id.btnFaceSelect);
        btnEdit = view.findViewById(R.id.btnEdit);

        btnFaceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImage();
            }
        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty path means no face has been chosen yet, so the button does nothing.
                if (!customAnalogClock.getFaceNoFrame().equals("")) {
                    // Re-editing starts from the frameless image, not from a framed one.
                    editImage(ImageUtil.getUriFromPath(customAnalogClock.getFaceNoFrame()));
                }
            }
        });

        return view;
    }

    private void getImage() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                .setBackgroundColor(getResources().getColor(R.color.transparent))
                .start(getActivity());

    }

    private void editImage(Uri imageUri) {
        // No crop shape is set here, unlike getImage, so the library's default shape is used.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                .setBackgroundColor(getResources().getColor(R.color.transparent))
                .start(getActivity());

    }

}
