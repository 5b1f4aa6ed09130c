/*
 * Exercises the ad helpers under Robolectric: building ad sizes and reading their flags, handing
 * lifecycle callbacks to a video controller, copying video options from a parcel once, and a tag
 * constant. The Controller class plays the SDK side of the hand-over. It records every callbacks
 * wrapper it receives, or throws RemoteException while its failing flag is set. That lets the
 * holder tests check what was handed over, in which order, and what survives a failed hand-over.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.VideoControllerDelegate;
import com.google.android.gms.internal.ads.VideoLifecycleCallbacksWrapper;
import com.google.android.gms.internal.ads.VideoOptionsParcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsHelpersTest {

	/** A controller as the ad SDK hands one in; it records what it was given, or fails while failing is set. */
	private static class Controller implements VideoControllerDelegate {
		/**
		 * Each hand-over appends, so index 0 is the first call and index 1 the second; a cleared
		 * callback shows up as a null entry.
		 */
		final List<VideoLifecycleCallbacksWrapper> received = new ArrayList<>();
		boolean failing;

		@Override
		public void setVideoLifecycleCallbacks(VideoLifecycleCallbacksWrapper callbacks) throws RemoteException {
			// While failing is true nothing is recorded, so a failed hand-over leaves received
			// unchanged.
			if (failing) {
				throw new RemoteException("gone");
			}
			received.add(callbacks);
		}
	}

	@Test
	public void adSizeHelperBuildsAdaptiveAndInlineSizes() {
		AdSize adaptive = AdSizeHelper.createAdaptiveSize(320, 50);
		assertEquals(320, AdSizeHelper.getWidth(adaptive));
		assertEquals(50, AdSizeHelper.getHeight(adaptive));
		AdSize inline = AdSizeHelper.createInlineSize(300, 250);
		assertEquals(250, AdSizeHelper.getHeight(inline));
		assertFalse(AdSizeHelper.isFullWidth(inline));
		// The test expects width -1 to mark full width and height -2 to mark automatic height,
		// with neither making the size fluid.
		AdSize full = AdSizeHelper.createSize(-1, -2, "full");
		assertTrue(AdSizeHelper.isFullWidth(full) && AdSizeHelper.isAutoHeight(full) && !AdSizeHelper.isFluid(full));
	}

	@Test
	public void holderHandsCallbacksOverInEitherOrderAndClearsThem() {
		VideoCallbackHolder.LifecycleCallbacks callbacks = new VideoCallbackHolder.LifecycleCallbacks() {};
		VideoCallbackHolder callbacksFirst = new VideoCallbackHolder();
		Controller late = new Controller();
		// Callbacks set before any controller exists must be held and handed over as soon as a
		// controller arrives; the second half checks the opposite order.
		callbacksFirst.setLifecycleCallbacks(callbacks);
		callbacksFirst.setVideoController(late);
		assertSame(callbacks, late.received.get(0).getCallbacks());
		assertSame(late, callbacksFirst.getVideoController());

		VideoCallbackHolder controllerFirst = new VideoCallbackHolder();
		Controller early = new Controller();
		controllerFirst.setVideoController(early);
		// A controller set alone receives nothing, because there are no callbacks yet to wrap.
		assertTrue(early.received.isEmpty());
		controllerFirst.setLifecycleCallbacks(callbacks);
		assertSame(callbacks, early.received.get(0).getCallbacks());
		// Clearing the callbacks is passed on as null and recorded as the second entry.
		controllerFirst.setLifecycleCallbacks(null);
		assertNull(early.received.get(1));
	}

	@Test
	public void remoteFailureKeepsCallbacksForTheNextController() {
		VideoCallbackHolder holder = new VideoCallbackHolder();
		Controller failing = new Controller();
		failing.failing = true;
		// The first controller throws on the hand-over, yet the holder is expected to keep the
		// callbacks so the next controller still gets them.
		holder.setVideoController(failing);
		VideoCallbackHolder.LifecycleCallbacks callbacks = new VideoCallbackHolder.LifecycleCallbacks() {};
		holder.setLifecycleCallbacks(callbacks);

		Controller next = new Controller();
		holder.setVideoController(next);
		assertSame(callbacks, next.received.get(0).getCallbacks());
	}

	@Test
	public void videoOptionsCopyTheParcelOnceAndCsiTagsHoldTheFlag() {
		VideoOptionsParcel parcel = new VideoOptionsParcel();
		parcel.startMuted = true;
		parcel.clickToExpandRequested = true;
		VideoOptions options = new VideoOptions(parcel);
		// Changing the parcel after construction must not show through, so the options read its
		// fields only when built: startMuted stays true and customControlsRequested stays false.
		parcel.startMuted = false;
		parcel.customControlsRequested = true;
		assertTrue(options.isStartMuted());
		assertFalse(options.isCustomControlsRequested());
		assertTrue(options.isClickToExpandRequested());

		// The first entry of the tag array must be the very same object as the single tag field,
		// not just an equal value.
		assertSame(VideoCsiConstants.additionalVideoCsi, VideoCsiConstants.additionalVideoCsiTags[0]);
	}
}
