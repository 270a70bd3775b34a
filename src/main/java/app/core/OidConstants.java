package app.core;

/**
 * Two object identifiers held as Hash values, differing only in the second-last component.
 */
public interface OidConstants {
    Hash keyOid = new Hash("0.4.0.127.0.15.1.1.14.0");
    Hash sessionOid = new Hash("0.4.0.127.0.15.1.1.13.0");
}
