/*
 * Immutable layout of a video frame: pixel width and height, the sample aspect ratio as a
 * numerator over a denominator, and integer orientation and projection codes. Equality, hashing
 * and toString cover all six ints.
 */
package app.core;

public final class VideoGeometry {
   public final int height;
   public final int orientation;
   public final int projection;
   public final int sarDenominator;
   public final int sarNumerator;
   public final int width;

   public VideoGeometry(int width, int height, int sarNumerator, int sarDenominator, int orientation, int projection) {
      this.width = width;
      this.height = height;
      this.sarNumerator = sarNumerator;
      this.sarDenominator = sarDenominator;
      this.orientation = orientation;
      this.projection = projection;
   }

   @Override
   public final boolean equals(Object other) {
      if(this != other) {
         if(!(other instanceof VideoGeometry)) {
            return false;
         }

         VideoGeometry that = (VideoGeometry)other;
         // After the identity check, fields are compared in declaration order, and the first
         // difference returns false.
         if(this.width != that.width) {
            return false;
         }

         if(this.height != that.height) {
            return false;
         }

         if(this.sarNumerator != that.sarNumerator) {
            return false;
         }

         if(this.sarDenominator != that.sarDenominator) {
            return false;
         }

         if(this.orientation != that.orientation) {
            return false;
         }

         if(this.projection != that.projection) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // The hash is built from the inside out. It starts at width times 31, then folds in height,
      // sarNumerator, sarDenominator and orientation in turn through combineHash with a factor of
      // 31, and adds projection last. The nesting follows the field order, so swapping two fields
      // of different value normally changes the hash.
      return Integer.hashCode(this.projection) + CommonUtils.combineHash(this.orientation, CommonUtils.combineHash(this.sarDenominator, CommonUtils.combineHash(this.sarNumerator, CommonUtils.combineHash(this.height, Integer.hashCode(this.width) * 31, 31), 31), 31), 31);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("VideoGeometry(width=");
      builder.append(this.width);
      builder.append(", height=");
      builder.append(this.height);
      // The printed labels shorten the aspect-ratio fields to sarNum and sarDen.
      builder.append(", sarNum=");
      builder.append(this.sarNumerator);
      builder.append(", sarDen=");
      builder.append(this.sarDenominator);
      builder.append(", orientation=");
      builder.append(this.orientation);
      builder.append(", projection=");
      return StringUtils.appendAndBuild(builder, this.projection, ")");
   }
}
