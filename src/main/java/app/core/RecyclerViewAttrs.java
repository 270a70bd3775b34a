/*
 * Holds RecyclerView attribute resource ids as non-final static ints, one each for layout, span,
 * fast-scroll and style attributes; readers get whatever value was last assigned.
 */
package app.core;

public abstract class RecyclerViewAttrs {
    public static int layoutManager = 2130969296;
    public static int spanCount = 2130969747;
    public static int reverseLayout = 2130969654;
    public static int stackFromEnd = 2130969753;
    public static int fastScrollEnabled = 2130969069;
    public static int fastScrollVerticalThumbDrawable = 2130969072;
    public static int fastScrollVerticalTrackDrawable = 2130969073;
    public static int fastScrollHorizontalThumbDrawable = 2130969070;
    public static int fastScrollHorizontalTrackDrawable = 2130969071;
    public static int recyclerViewStyle = 2130969637;
}
