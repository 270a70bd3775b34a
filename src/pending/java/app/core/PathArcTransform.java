/*
 * Appends an arc and then a straight segment to a path, both scaled by progress times arc height.
 * The line ends at (progress * arcHeight, 0), since sin 90° is 1 and sin 0° is 0.
 */
package app.core;

public final class PathArcTransform extends AccessibilityUtils {

  @Override
  public final void apply(PathBuilder pathBuilder, float interpolationProgress, float arcHeight) {
    float translationX = interpolationProgress * arcHeight;
    pathBuilder.arcTo(
        translationX,
        180.0F,
        90.0F);
    pathBuilder.lineTo(
        (float) (Math.sin(Math.toRadians(90.0F)) * arcHeight * interpolationProgress),
        (float) (Math.sin(Math.toRadians(0.0F)) * arcHeight * interpolationProgress));
  }
}
