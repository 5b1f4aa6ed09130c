/*
 * Keeps a video controller and the app's lifecycle callbacks under one lock, so either may be set
 * first. Callbacks set early are stored and handed to the controller once it arrives, and each new
 * controller gets the stored callbacks again.
 */
package app.ads;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.AdsLogger;
import com.google.android.gms.internal.ads.VideoControllerDelegate;
import com.google.android.gms.internal.ads.VideoLifecycleCallbacksWrapper;

import javax.annotation.concurrent.GuardedBy;

public final class VideoCallbackHolder {
   private final Object lock = new Object();
   @GuardedBy("lock")
   private VideoControllerDelegate videoController;
   @GuardedBy("lock")
   private LifecycleCallbacks lifecycleCallbacks;

   public void setLifecycleCallbacks(LifecycleCallbacks video) {
      synchronized(this.lock) {
         this.lifecycleCallbacks = video;

         try {
            VideoControllerDelegate videoController = this.videoController;
            if (videoController != null) {
               // A null callbacks object is forwarded as null, which clears the controller's
               // registration instead of wrapping null.
               videoController.setVideoLifecycleCallbacks(video == null ? null : new VideoLifecycleCallbacksWrapper(video));
            }
         } catch (RemoteException e) {
            // The failure is only logged and the callbacks stay stored, so the next
            // setVideoController retries the call.
            AdsLogger.error("Unable to call setVideoLifecycleCallbacks on video controller.", e);
         }

      }
   }

   public final VideoControllerDelegate getVideoController() {
      synchronized(this.lock) {
         return this.videoController;
      }
   }

   public final void setVideoController(VideoControllerDelegate videoController) {
      synchronized(this.lock) {
         this.videoController = videoController;
         if (this.lifecycleCallbacks != null) {
            // Re-entering the lock here works because Java monitors are reentrant.
            this.setLifecycleCallbacks(this.lifecycleCallbacks);
         }

      }
   }

   public abstract static class LifecycleCallbacks {
      public void onVideoEnd() {
      }

      public void onVideoMute(boolean isMuted) {
      }

      public void onVideoStart() {
      }

      public void onVideoPause() {
      }

      public void onVideoPlay() {
      }
   }
}
