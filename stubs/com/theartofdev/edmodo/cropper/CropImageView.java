// Stand-in for the image cropper library: the option types the app passes to CropImage.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    /**
     * The real library's OFF value is missing here.
     */
    public enum Guidelines {
        ON, ON_TOUCH
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }
}
