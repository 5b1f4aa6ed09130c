/*
 * Read-only holder for three video flags: start muted, custom controls and click to expand. They
 * are copied from a VideoOptionsParcel once at construction, so later changes to the parcel's
 * fields are not seen here.
 */
package app.ads;

import com.google.android.gms.internal.ads.VideoOptionsParcel;

public final class VideoOptions {
   private final boolean startMuted;
   private final boolean customControlsRequested;
   private final boolean clickToExpandRequested;

   public VideoOptions(VideoOptionsParcel video) {
      this.startMuted = video.startMuted;
      this.customControlsRequested = video.customControlsRequested;
      this.clickToExpandRequested = video.clickToExpandRequested;
   }

   public boolean isClickToExpandRequested() {
      return this.clickToExpandRequested;
   }

   public boolean isCustomControlsRequested() {
      return this.customControlsRequested;
   }

   public boolean isStartMuted() {
      return this.startMuted;
   }
}
