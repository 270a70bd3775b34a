package app.core;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

public final class CrossFadeTransition
    implements app.core.LoadCallback
{

    @Override
    public final boolean onResourceReady( Object obj, EmptyMarker marker )
    {
        Drawable drawable1 = (Drawable)obj;
        ImageViewTarget target = (ImageViewTarget)marker;
        Drawable drawable2 = ((ImageView) target.view).getDrawable();
        Drawable obj1 = drawable2;
        // With no current image, the fade starts from transparent, so the TransitionDrawable
        // always gets two layers.
        if( drawable2 == null )
        {
            obj1 = new ColorDrawable( 0x00000000 );
        }
        obj = new TransitionDrawable( new Drawable[] {
            obj1, drawable1
        } );
        ( (TransitionDrawable) (obj) ).setCrossFadeEnabled( crossFade );
        ( (TransitionDrawable) (obj) ).startTransition( durationMillis );
        ( (ImageView) target.view ).setImageDrawable( ( (Drawable) (obj) ) );
        return true;
    }

    public CrossFadeTransition( int i )
    {
        super();
        durationMillis = i;
        // Cross-fade is always off, so the old image stays fully drawn while the new one fades in
        // over it.
        crossFade = false;
    }

    public final int durationMillis;
    public final boolean crossFade;
}
