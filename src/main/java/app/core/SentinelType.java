/*
 * Twelve distinct marker instances with no state. Because equals is not overridden, each one
 * equals only itself, so callers tell them apart by reference; a new instance made elsewhere
 * matches none of them.
 */
package app.core;

public final class SentinelType {
   public static final SentinelType TYPE_A = new SentinelType();
   public static final SentinelType TYPE_B = new SentinelType();
   public static final SentinelType TYPE_C = new SentinelType();
   public static final SentinelType TYPE_D = new SentinelType();
   public static final SentinelType TYPE_E = new SentinelType();
   public static final SentinelType TYPE_F = new SentinelType();
   public static final SentinelType TYPE_G = new SentinelType();
   public static final SentinelType TYPE_H = new SentinelType();
   public static final SentinelType TYPE_I = new SentinelType();
   public static final SentinelType TYPE_J = new SentinelType();
   public static final SentinelType TYPE_K = new SentinelType();
   public static final SentinelType TYPE_L = new SentinelType();
}
