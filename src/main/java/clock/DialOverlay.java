package clock;

import android.graphics.Canvas;

import java.util.Calendar;

/**
 * Implementations draw extra content over a clock face. The four bounds give the area the widget
 * intends to use, not necessarily the whole canvas.
 */
public interface DialOverlay {

	/**
	 * Draw optional overlay (e.g. numbers) on the face of the clock.
	 *
	 * @param c canvas to draw on
	 * @param left left (boundary) of the canvas as intended to be used by widget
	 * @param top top (boundary) of the canvas as intended to be used by widget
	 * @param right right (boundary) of the canvas as intended to be used by widget
	 * @param bottom bottom (boundary) of the canvas as intended to be used by widget
	 * @param time time to display
	 * @param isTwelveHours if true the clock is ticking every 12 hours instead of 24
	 */
	public void onDraw(Canvas c, int left, int top, int right, int bottom, Calendar time, boolean isTwelveHours);

}
