/*
 * Glide transition that fades an ImageView from the drawable it shows now to the newly loaded one,
 * by stacking both in a TransitionDrawable and running it for durationMillis.
 */
package app.core;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public final class CrossFadeTransition
    implements Transition
{

    @Override
    public final boolean transition( Object obj, Transition.ViewAdapter marker )
    {
        Drawable drawable1 = (Drawable)obj;
        // The target must be an ImageViewTarget; any other ViewAdapter fails here with
        // ClassCastException.
        ImageViewTarget target = (ImageViewTarget)marker;
        Drawable drawable2 = ((ImageView) target.getView()).getDrawable();
        Drawable obj1 = drawable2;
        if( drawable2 == null )
        {
            // With nothing shown yet, a transparent layer stands in, so the new image fades in
            // from empty.
            obj1 = new ColorDrawable( 0x00000000 );
        }
        obj = new TransitionDrawable( new Drawable[] {
            obj1, drawable1
        } );
        ( (TransitionDrawable) (obj) ).setCrossFadeEnabled( crossFade );
        ( (TransitionDrawable) (obj) ).startTransition( durationMillis );
        ( (ImageView) target.getView() ).setImageDrawable( ( (Drawable) (obj) ) );
        // Returning true tells Glide the drawable is already set, so it does not set it again.
        return true;
    }

    public CrossFadeTransition( int i )
    {
        super();
        durationMillis = i;
        // With cross-fade off, TransitionDrawable keeps the old layer fully drawn while the new
        // layer fades in over it.
        crossFade = false;
    }

    public final int durationMillis;
    public final boolean crossFade;
}
