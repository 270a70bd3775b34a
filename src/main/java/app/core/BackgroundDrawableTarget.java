/*
 * Loads a drawable through Glide at a requested 1280 by 720 size and sets a faded copy of it as
 * the background of a ModernVodFragment's root view. The result is applied only if the fragment's
 * posterIndex still equals the id captured at construction. This way a load that finishes after
 * the fragment has moved to another poster is dropped.
 */
package app.core;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class BackgroundDrawableTarget extends CustomTarget<Drawable> {
    public final ModernVodFragment owner;
    public final int expectedId;
    public final float alpha;

    public BackgroundDrawableTarget(ModernVodFragment modernVodFragment, int expectedId) {
        super(1280, 720);
        this.owner = modernVodFragment;
        this.expectedId = expectedId;
        // Fixed at 0.2, which onResourceReady turns into the alpha value (int) (255 * 0.2) = 51.
        this.alpha = 0.2f;
    }

    @Override // com.bumptech.glide.request.target.CustomTarget
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override // com.bumptech.glide.request.target.CustomTarget, app.core.LoadTarget
    public final void onResourceReady(Drawable obj, Transition loadCallback) {
        Drawable drawable = (Drawable) obj;
        ModernVodFragment modernVodFragment = this.owner;
        if (modernVodFragment.posterIndex != this.expectedId || modernVodFragment.getView() == null) {
            return;
        }
        Drawable.ConstantState constantState = drawable.getConstantState();
        Drawable copy;
        Drawable mutate;
        // A fresh drawable from the constant state is mutated so the alpha change does not reach
        // other drawables that share that state. If any step yields null, the delivered drawable
        // itself is mutated instead.
        if (constantState == null || (copy = constantState.newDrawable()) == null || (mutate = copy.mutate()) == null) {
            mutate = drawable.mutate();
        }
        AppUtils3.checkNotNull(mutate);
        mutate.setAlpha((int) (255 * this.alpha));
        View view = modernVodFragment.getView();
        if (view != null) {
            view.setBackground(mutate);
        }
    }
}
