/*
 * Six integer identifiers for fragment open, close and fade animations, one enter and one exit
 * each; none of them is final.
 */
package app.core;

public abstract class FragmentAnimRes {
   public static int fragment_open_enter = 2130837511;
   public static int fragment_open_exit = 2130837512;
   public static int fragment_close_enter = 2130837507;
   public static int fragment_close_exit = 2130837508;
   public static int fragment_fade_enter = 2130837509;
   public static int fragment_fade_exit = 2130837510;
}
