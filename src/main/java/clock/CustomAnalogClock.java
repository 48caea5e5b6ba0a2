/*
 * Draws an analog clock from three pictures, a face and two hands. Each picture is read from a
 * path kept in Prefs, or taken from a drawable resource when that path is empty. The set methods
 * show a new picture at once and repaint, but store nothing. The save methods store a path, which
 * only shows once init runs again. Each draw works out a dial square from the view size and the
 * frame and shadow widths in Prefs, hands that square and the current time to every overlay, then
 * turns the two hands over it.
 */
package clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;
import com.wellalin.clockwidgetmaker.R;
import com.wellalin.clockwidgetmaker.util.ImageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Analog clock: a face picture with hour and minute hand pictures turned over it. The pictures are
 * kept as file paths in Prefs; an empty path stands for the default picture.
 */
public class CustomAnalogClock extends View {
    /**
     * Prefs keys for widths in pixels; onDraw adds the two to get how far the dial sits inside the
     * face on each side.
     */
    private static final String FRAME_WIDTH = "face_frame_width", SHADOW_WIDTH = "face_shadow_width";
    /**
     * Replaced whole by init or the set methods; onDraw calls into all three, so none may be null
     * when the view is drawn.
     */
    private Drawable face, handHour, handMinute;
    /**
     * Zoom about the view centre applied to everything drawn; 1 leaves the picture as laid out.
     */
    private float scale = 1f;
    private boolean autoUpdate;
    /**
     * Drawn in the order added, under both hands.
     */
    private final List<DialOverlay> overlays = new ArrayList<>();

    public CustomAnalogClock(Context context) {
        super(context);
        init(context);
    }

    public CustomAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Loads the face and both hands from the stored paths.
     */
    public void init(Context context) {
        // Public so the stored paths can be read again after they change; each call reloads all
        // three pictures.
        face = load(context, R.string.face_path_image, R.drawable.default_face);
        handHour = load(context, R.string.hand_hour_path_image, R.drawable.default_hand_hour);
        handMinute = load(context, R.string.hand_minute_path_image, R.drawable.default_hand_minute);
    }

    private Drawable load(Context context, int key, int defaultPicture) {
        String path = stored(key);
        // A missing key reads as empty and gives the resource picture; any other value is decoded
        // as a file path.
        return path.equals("") ? ContextCompat.getDrawable(context, defaultPicture) : fromPath(path);
    }

    private String stored(int key) {
        return Prefs.getString(getContext().getString(key), "");
    }

    private Drawable fromPath(String path) {
        // Decodes the file and wraps the bitmap, both for stored paths and for pictures set
        // directly.
        return ImageUtil.bitmapToDrawable(getContext(), ImageUtil.loadImageFromStorage(path));
    }

    /**
     * Writes under the resource string as key, the same key stored reads, so a saved path is what
     * the next init loads.
     */
    private void save(int key, String path) {
        Prefs.putString(getContext().getString(key), path);
    }

    public void addDialOverlay(DialOverlay overlay) {
        overlays.add(overlay);
    }

    /**
     * While on, the clock redraws itself every second for as long as it is drawn.
     */
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        // The repaint starts the one-second redraw chain in onDraw; after turning it off, an
        // already posted repaint still happens but posts no further one.
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setFace(String path) {
        // Shown without storing; pair with saveFace for the picture to outlast the next init.
        face = fromPath(path);
        invalidate();
    }

    public void saveFace(String path) {
        save(R.string.face_path_image, path);
    }

    /**
     * A second face path under its own key; nothing in this class draws it.
     */
    public void setFaceNoFrame(String path) {
        save(R.string.no_frame_face_path_image, path);
    }

    public String getFaceNoFrame() {
        return stored(R.string.no_frame_face_path_image);
    }

    public void setHandHour(Context context, String path) {
        handHour = fromPath(path);
        invalidate();
    }

    public void saveHandHour(String path) {
        save(R.string.hand_hour_path_image, path);
    }

    public Drawable getHandHourImage(Context context) {
        return handHour;
    }

    public Bitmap getHandHourImageBitmap() {
        return ImageUtil.drawableToBitmap(handHour);
    }

    public void setHandMinute(Context context, String path) {
        handMinute = fromPath(path);
        invalidate();
    }

    public void saveHandMinute(String path) {
        save(R.string.hand_minute_path_image, path);
    }

    public Drawable getHandMinuteImage(Context context) {
        return handMinute;
    }

    public Bitmap getHandMinuteImageBitmap() {
        return ImageUtil.drawableToBitmap(handMinute);
    }

    public void setFaceFrameWidth(int width) {
        // Read on every draw, so the new width shows at the next repaint; nothing here asks for
        // one.
        Prefs.putInt(FRAME_WIDTH, width);
    }

    public void setFaceShadowWidth(int width) {
        Prefs.putInt(SHADOW_WIDTH, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The face is the largest square centred in the view; the dial is the face less its frame
        // and shadow, and hands and overlays keep inside it.
        int size = Math.min(getWidth(), getHeight());
        // Offsets centre the square: for a 700 x 800 view size is 700, x is 0 and y is 50.
        int x = (getWidth() - size) / 2, y = (getHeight() - size) / 2;
        // The save and restore pair keeps the scale from building up across draws on the same
        // canvas.
        canvas.save();
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        face.setBounds(x, y, x + size, y + size);
        face.draw(canvas);
        // With frame 10 and shadow 5 the inset is 15, so the 700 x 800 example gives a dial of 15,
        // 65, 685, 735.
        int inset = Prefs.getInt(FRAME_WIDTH, 0) + Prefs.getInt(SHADOW_WIDTH, 0);
        int left = x + inset, top = y + inset, right = x + size - inset, bottom = y + size - inset;
        // One reading shared by overlays and hands, so all show the same instant.
        Calendar time = Calendar.getInstance();
        for (DialOverlay overlay : overlays) {
            // The last argument is always true, matching the twelve-hour hour hand below.
            overlay.onDraw(canvas, left, top, right, bottom, time, true);
        }
        float minutes = time.get(Calendar.MINUTE);
        // Calendar.HOUR runs 0 to 11 and each hour is 30 degrees, with minutes moving the hand
        // between marks: 3:30 gives (3 + 30/60) * 30 = 105 degrees. Seconds are not used.
        drawHand(canvas, handHour, (time.get(Calendar.HOUR) + minutes / 60) * 30, left, top, right, bottom);
        // Six degrees a minute, so 30 minutes points straight down at 180.
        drawHand(canvas, handMinute, minutes * 6, left, top, right, bottom);
        canvas.restore();
        if (autoUpdate) {
            // The next repaint is only posted from a draw, so the chain stops once the view stops
            // being drawn.
            postInvalidateDelayed(1000);
        }
    }

    /**
     * Turns clockwise about the dial centre and stretches the hand picture over the whole dial, so
     * at 0 degrees the picture shows as drawn, which is twelve o'clock.
     */
    private void drawHand(Canvas canvas, Drawable hand, float degrees, int left, int top, int right, int bottom) {
        canvas.save();
        canvas.rotate(degrees, (left + right) / 2f, (top + bottom) / 2f);
        hand.setBounds(left, top, right, bottom);
        hand.draw(canvas);
        // Restoring keeps each hand's rotation from adding to the next one's.
        canvas.restore();
    }
}
