/*
 * Shared keys for the color chooser dialogs and the request code 232 that the frame editor uses to
 * recognize a color result.
 */
package com.wellalin.clockwidgetmaker;

public class Constants {
    public static String DIALOGUE_HAND_HOURS_COLOR = "HANDS_HOURS_COLOR";
    public static String DIALOGUE_HAND_MINUTES_COLOR = "HANDS_MINUTE_COLOR";
    public static String DIALOGUE_COLOR_TYPE = "COLOR_DIALOGUE";
    public static String DIALOGUE_FACE_FRAME_COLOR = "FACE_FRAME_COLOR";
    public static int DIALOGUE_COLOR = 232;
    public static String DIALOGUE_COLOR_OUTPUT = "COLOR_DIALOGUE_OUTPUT";
}
