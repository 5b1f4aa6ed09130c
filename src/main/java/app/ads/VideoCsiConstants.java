/*
 * Declares one ApiFeature, additional_video_csi built with 1L, and a one-element array holding it.
 */
package app.ads;

import features.ApiFeature;

public final class VideoCsiConstants {
   public static final ApiFeature additionalVideoCsi = new ApiFeature("additional_video_csi", 1L);
   public static final ApiFeature[] additionalVideoCsiTags =   {
      additionalVideoCsi
   };
}
