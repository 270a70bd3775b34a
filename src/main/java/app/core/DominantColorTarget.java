/*
 * Receives a small bitmap from Glide, averages its non-dark sample pixels into one color, blends
 * that with a fixed color and hands the result to the host fragment's background animation.
 * Nothing is applied if the host's backdropKey no longer equals the key given at construction, so
 * a load that finished after the backdrop changed cannot repaint it.
 */
package app.core;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

 public final class DominantColorTarget extends CustomTarget<Bitmap> {
  public final DashboardFragment host;
  public final String cacheKey;

  public DominantColorTarget(DashboardFragment host,  String cacheKey) {

    // A 32x32 request keeps decoding cheap, since only 64 pixels are read anyway.
    super( 32,  32);
    this.host = host;
    this.cacheKey = cacheKey;
  }

  public void onResourceReady(Bitmap  result, Transition glideAnimation) {
                Bitmap resource = (Bitmap) result;

                if (ObjectUtils.equal(this.host. backdropKey, this.cacheKey)) {
                    long rSum = 0L;
                    long gSum = 0L;
                    long bSum = 0L;
                    long count = 0L;
                    // sample an 8x8 grid inside the bitmap, skipping near-black pixels
                    int y = 1;
                    while (y < 9) {
                        int x = 1;
                        while (x < 9) {
                            // x and y each run 1 to 8, so samples land at width*x/9: for width 32
                            // that is 3, 7, 10 … 28, staying clear of the edges.
                            int px = resource.getPixel((resource.getWidth() * x) / 9, (resource.getHeight() * y) / 9);
                            int brightness = Color.red(px) + Color.green(px) + Color.blue(px);
                            // Pixels whose red, green and blue sum is below 65 are left out of the
                            // average.
                            if (brightness >= 65) {
                                rSum += Color.red(px);
                                gSum += Color.green(px);
                                bSum += Color.blue(px);
                                count += 1L;
                            }
                            x++;
                        }
                        y++;
                    }

                    // If every sample was too dark, count stays 0, and no color is sent rather
                    // than dividing by zero.
                    if (count != 0) {
                        rSum /= count;
                        gSum /= count;
                        bSum /= count;
                        int rr = (int) rSum;
                        int gg = (int) gSum;
                        int bb = (int) bSum;
                        int blended = ColorUtils.blend(Color.rgb(rr, gg, bb), -16315368, 0.67F);

                        host.animateBackground(blended);
                    }

                }

            }


    public void onLoadCleared( Drawable  placeholder) {}

}
