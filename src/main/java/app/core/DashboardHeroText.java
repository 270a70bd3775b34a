/*
 * Holds the dashboard hero's text settings as an immutable value: font size in sp, a weight name,
 * visibility and a slides map. Equality, hashing and toString all use these four fields. The
 * no-argument constructor supplies defaults, and a static set lists the supported language codes.
 */
package app.core;

import kotlin.collections.SetsKt;
import java.util.Map;
import java.util.Set;

/** Text settings for the dashboard hero. */
public final class DashboardHeroText {
  public final float fontSizeSp;
  public final String weight;
  public final boolean visible;
  public final Map slides;

  public DashboardHeroText(float fontSizeSp, String weight, boolean visible, Map slides) {
    this.fontSizeSp = fontSizeSp;
    this.weight = weight;
    this.visible = visible;
    this.slides = slides;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof DashboardHeroText other)) return false;
    // Float.compare treats two NaN sizes as equal and tells 0.0f from -0.0f, which matches
    // Float.hashCode, so equal objects hash alike.
    return Float.compare(this.fontSizeSp, other.fontSizeSp) == 0
            && ObjectUtils.equal(this.weight, other.weight)
            && this.visible == other.visible
            && ObjectUtils.equal(this.slides, other.slides);
  }

  @Override
  public int hashCode() {
    int result = HashCodes.addBooleanHash(
            HashCodes.addHash(Float.hashCode(fontSizeSp) * 31, 31, weight), 31, visible);
    // slides is dereferenced directly, so hashCode needs a non-null map, while equals tolerates
    // null.
    return slides.hashCode() + result;
  }

  @Override
  public String toString() {
    return "DashboardHeroText("
            + "fontSizeSp="
            + this.fontSizeSp
            + ", "
            + "weight="
            + this.weight
            + ", "
            + "visible="
            + this.visible
            + ", "
            + "slides="
            + this.slides
            + ")";
  }

  public DashboardHeroText() {
    // Defaults: 30 sp, "medium" weight, visible, and no slides.
    this(30.0f, "medium", true, kotlin.collections.MapsKt.emptyMap());
  }

  /**
   * "default" sits alongside the real language codes as a fallback key.
   */
  public static final Set languageCodes =
          SetsKt.setOf(new String[]{"default", "tr", "de", "en", "fr", "it", "nl", "sq", "sr", "ar", "bg", "ru", "es"});

}
