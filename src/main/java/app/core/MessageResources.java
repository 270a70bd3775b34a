/*
 * Holds four mutable static resource identifiers used to look up message text.
 */
package app.core;

public abstract class MessageResources {
  public static int messages_count = 0x7f110004;
  public static int messages_days_ago = 0x7f110005;
  public static int messages_hours_ago = 0x7f110006;
  public static int messages_minutes_ago = 0x7f110007;
}
