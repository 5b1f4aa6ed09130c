/*
 * Drives ZoomImageViewCL with synthetic touch events and reads its image matrix to check fitting,
 * pinch-zoom limits, pan bounds and tap-to-click. The view helper builds an instance with a
 * drawable of a given intrinsic size and measures it exactly. touch builds one MotionEvent with a
 * pointer for each x/y pair. pinch runs a two-finger gesture centred on (250, 250) through the
 * given spans. The clicked field records whether the click listener fired.
 */
package gmin.app.lib.modcsappcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewCLTest {

	/**
	 * Grows by 20 for each event, so every event within a test is later than the one before.
	 */
	private long time;
	private boolean clicked;

	private ZoomImageViewCL view(int drawableWidth, int drawableHeight, int width, int height) {
		ZoomImageViewCL view = new ZoomImageViewCL(RuntimeEnvironment.getApplication(), null);
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setIntrinsicWidth(drawableWidth);
		drawable.setIntrinsicHeight(drawableHeight);
		view.setImageDrawable(drawable);
		view.setOnClickListener(v -> clicked = true);
		// Exact measure specs alone are expected to set the fit matrix; no layout pass is run.
		measure(view, width, height);
		return view;
	}

	private static void measure(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
	}

	private static float value(ZoomImageViewCL view, int index) {
		float[] values = new float[9];
		// Reads the view's matrix field directly; index is one of the Matrix constants such as
		// MSCALE_X or MTRANS_Y.
		view.matrix.getValues(values);
		return values[index];
	}

	/** One touch event; xy holds each finger's x and y. */
	private void touch(View view, int action, float... xy) {
		// Each finger takes two values, so an xy of length 4 gives two pointers with ids 0 and 1.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		time += 20;
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
			InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	private void pinch(View view, float... spans) {
		touch(view, MotionEvent.ACTION_DOWN, 250 - spans[0] / 2, 250);
		// The second finger goes down with pointer index 1 encoded in the action bits.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250 - spans[0] / 2, 250, 250 + spans[0] / 2, 250);
		float last = spans[0];
		for (float span : spans) {
			touch(view, MotionEvent.ACTION_MOVE, 250 - span / 2, 250, 250 + span / 2, 250);
			last = span;
		}
		// Both lifts use the last span, so the fingers leave where the last move put them.
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250 - last / 2, 250, 250 + last / 2, 250);
		touch(view, MotionEvent.ACTION_UP, 250 - last / 2, 250);
	}

	@Test
	public void fitsTheDrawableToTheViewAndRefitsOnResize() {
		// A 100x50 drawable in a 400x500 view fits at scale min(400/100, 500/50) = 4, giving
		// height 200 and a vertical offset of (500-200)/2 = 150. After resizing to 500x500 the
		// scale is 5, the height 250 and the offset 125.
		ZoomImageViewCL view = view(100, 50, 400, 500);
		assertEquals(4f, value(view, Matrix.MSCALE_X), 0.001f);
		assertEquals(150f, value(view, Matrix.MTRANS_Y), 0.001f);

		measure(view, 500, 500);
		assertEquals(5f, value(view, Matrix.MSCALE_X), 0.001f);
		assertEquals(125f, value(view, Matrix.MTRANS_Y), 0.001f);
	}

	@Test
	public void pinchZoomsWithinLimitsAndDragPansWithinBounds() {
		ZoomImageViewCL view = view(100, 100, 500, 500);
		// At the fit scale of 5 the 500-pixel image fills the view, so a drag cannot move it and x
		// stays 0.
		touch(view, MotionEvent.ACTION_DOWN, 250, 250);
		touch(view, MotionEvent.ACTION_MOVE, 350, 350);
		touch(view, MotionEvent.ACTION_UP, 350, 350);
		assertEquals(0f, value(view, Matrix.MTRANS_X), 0.001f);

		// The span grows six-fold, yet the test expects scale 15, three times the fit scale of 5,
		// so zoom stops at that limit.
		pinch(view, 200, 300, 600, 1000, 1200);
		assertEquals(15f, value(view, Matrix.MSCALE_X), 0.001f);

		touch(view, MotionEvent.ACTION_DOWN, 250, 250);
		// At scale 15 the image is 1500 wide in a 500 view. Dragging right stops at 0, and
		// dragging left stops at 500 - 1500 = -1000 on both axes.
		touch(view, MotionEvent.ACTION_MOVE, 2250, 2250);
		assertEquals(0f, value(view, Matrix.MTRANS_X), 0.001f);
		touch(view, MotionEvent.ACTION_MOVE, -2250, -2250);
		assertEquals(-1000f, value(view, Matrix.MTRANS_X), 0.001f);
		assertEquals(-1000f, value(view, Matrix.MTRANS_Y), 0.001f);
		touch(view, MotionEvent.ACTION_UP, -2250, -2250);
		// A drag that moved the image must not fire the click listener.
		assertFalse(clicked);

		// Pinching in is expected to stop at the fit scale of 5, with the image aligned back to 0.
		pinch(view, 1200, 1000, 400, 200);
		assertEquals(5f, value(view, Matrix.MSCALE_X), 0.001f);
		assertEquals(0f, value(view, Matrix.MTRANS_X), 0.001f);
	}

	@Test
	public void stillTapClicks() {
		ZoomImageViewCL view = view(100, 100, 500, 500);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// Moving 2 and 1 pixels between down and up still counts as a tap.
		touch(view, MotionEvent.ACTION_UP, 102, 101);
		assertTrue(clicked);
	}
}
