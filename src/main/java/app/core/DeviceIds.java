/*
 * Holds a device's DRM identifier, 12-character MAC form, 16-character id and the name of the
 * source they came from, as a value object. Equality, hashing and toString cover all four strings.
 */
package app.core;

/** Device identifiers and where they came from. */
public final class DeviceIds {
  public final String drmFull;

  public final String mac12;

  public final String id16;

  public final String source;

  public DeviceIds(final String drmFull, final String mac12, final String id16, final String source) {
    this.drmFull = drmFull;
    this.mac12 = mac12;
    this.id16 = id16;
    this.source = source;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof DeviceIds other)) return false;
    return ObjectUtils.equal(this.drmFull, other.drmFull)
        && ObjectUtils.equal(this.mac12, other.mac12)
        && ObjectUtils.equal(this.id16, other.id16)
        && ObjectUtils.equal(this.source, other.source);
  }

  @Override
  public int hashCode() {
    // drmFull and source are dereferenced directly, so hashCode needs both to be non-null; equals
    // and toString accept nulls.
    int result = HashCodes.addHash(HashCodes.addHash(drmFull.hashCode() * 31, 31, mac12), 31, id16);
    return source.hashCode() + result;
  }

  @Override
  public String toString() {
    // Produces, for example, "DeviceIds(drmFull=x, mac12=y, id16=z, source=w)".
    return StringUtils.appendAndBuild(
        new StringBuilder("DeviceIds(drmFull=")
            .append(drmFull)
            .append(", mac12=")
            .append(mac12)
            .append(", id16=")
            .append(id16)
            .append(", source="),
        source,
        ")");
  }
}
