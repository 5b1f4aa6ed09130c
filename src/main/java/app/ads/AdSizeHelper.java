/*
 * Static pass-throughs over the ads library's AdSize: some read its width, height and full-width,
 * fluid and auto-height flags, and others build new sizes. The adaptive and inline builders first
 * construct a plain width-by-height size. They then set the matching flag and copy the given
 * height into the adaptive or inline height.
 */
package app.ads;

import com.google.android.gms.ads.AdSize;

public final class AdSizeHelper {
   public static  int getWidth(AdSize adSize) {
      return adSize.getWidth();
   }

   public static  int getHeight(AdSize adSize) {
      return adSize.getHeight();
   }

   public static AdSize createSize(int width, int height, String sizeString) {
      return new AdSize(width, height, sizeString);
   }

   public static AdSize createAdaptiveSize(int width, int height) {
      AdSize adaptive = new AdSize(width, height);
      adaptive.setAdaptive(true);
      adaptive.setAdaptiveHeight(height);
      return adaptive;
   }

   public static AdSize createInlineSize(int width, int height) {
      AdSize inline = new AdSize(width, height);
      inline.setInline(true);
      inline.setInlineHeight(height);
      return inline;
   }

   public static boolean isFullWidth(AdSize adSize) {
      return adSize.isFullWidth();
   }

   public static boolean isFluid(AdSize adSize) {
      return adSize.isFluid();
   }

   public static boolean isAutoHeight(AdSize adSize) {
      return adSize.isAutoHeight();
   }
}
