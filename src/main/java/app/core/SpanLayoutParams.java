/*
 * RecyclerView layout params that carry an item's span index and span size.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class SpanLayoutParams extends androidx.recyclerview.widget.RecyclerView.LayoutParams
{
    public int spanIndex;
    public int spanSize;

    public SpanLayoutParams( int width, int height )
    {
        super( width, height );
        // Only this constructor marks the index as unset with -1; the other constructors leave
        // both fields at 0.
        this.spanIndex = -1;
        this.spanSize = 0;
    }

    public SpanLayoutParams( Context c, AttributeSet attrs )
    {
        super( c, attrs );
    }

    public SpanLayoutParams( ViewGroup.LayoutParams source )
    {
        super( source );
    }

    public SpanLayoutParams( ViewGroup.MarginLayoutParams source )
    {
        super( source );
    }

}
