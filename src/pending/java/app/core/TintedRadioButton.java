/*
 * A RadioButton that adds tint support for its button, background and compound drawables, plus
 * emoji text handling. Each concern is held by its own helper: ButtonHelper, BackgroundHelper,
 * CompoundHelper, and a lazily built EmojiHelper. The constructor loads each helper from the XML
 * attributes. Overridden setters and the drawable-state callback then pass changes to the matching
 * helper so the tint is applied again. The null checks on the final helper fields cover calls the
 * superclass constructor makes before those fields are assigned.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TintedRadioButton extends RadioButton implements CompoundButtonTintable {
    /**
     * Not final and not set up front; it is created on first use through getEmojiTextViewHelper.
     */
    public EmojiHelper emojiHelper;
    public final ButtonHelper buttonHelper;
    public final BackgroundHelper backgroundHelper;
    public final CompoundHelper compoundHelper;

    /**
     * The helpers are built and loaded in order: button, background, compound, then emoji. Each
     * reads the same attribute set and default style.
     */
    public TintedRadioButton(Context context, AttributeSet attributeSet, int i) {
        // A constructor can run nothing before super(...), so the theme check is placed inside the
        // argument expression.
        super(checkContext(context), attributeSet, i);
        Context context2 = getContext();
        ViewInflater.attachTo(context2, this);
        ButtonHelper buttonHelper = new ButtonHelper(this);
        this.buttonHelper = buttonHelper;
        buttonHelper.loadFromAttributes(attributeSet, i);
        BackgroundHelper backgroundHelper = new BackgroundHelper(this);
        this.backgroundHelper = backgroundHelper;
        backgroundHelper.loadFromAttributes(attributeSet, i);
        CompoundHelper compoundHelper = new CompoundHelper(this);
        this.compoundHelper = compoundHelper;
        compoundHelper.loadFromAttributes(attributeSet, i);
        getEmojiTextViewHelper().loadEmojiAttributes(attributeSet, i);
    }

    // Runs the theme check on the context before it reaches the superclass constructor.
    private static Context checkContext(Context context) {
        ThemedContextWrapper.checkResources(context);
        return context;
    }

    /**
     * Lazy creation means any caller, including setters the superclass may invoke while
     * constructing, gets a helper even before the constructor body finishes.
     */
    private final EmojiHelper getEmojiTextViewHelper() {
        if (this.emojiHelper == null) {
            this.emojiHelper = new EmojiHelper(this);
        }
        return this.emojiHelper;
    }

    @Override
    public final void drawableStateChanged() {
        // While RadioButton's own constructor runs, the final helper fields are still null, so the
        // checks below skip tinting until construction is done.
        super.drawableStateChanged();
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.applyBackgroundTint();
        }
        CompoundHelper compoundHelper = this.compoundHelper;
        if (compoundHelper != null) {
            compoundHelper.applyCompoundTint();
        }
    }

    @Override
    public int getCompoundPaddingLeft() {
        // Returns the superclass value unchanged.
        int compoundPaddingLeft = super.getCompoundPaddingLeft();
        return compoundPaddingLeft;
    }

    public ColorStateList getSupportBackgroundTintList() {
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            return backgroundHelper.getTintList();
        }
        return null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            return backgroundHelper.getTintMode();
        }
        return null;
    }

    @Override
    public ColorStateList getSupportButtonTintList() {
        ButtonHelper buttonHelper = this.buttonHelper;
        if (buttonHelper != null) {
            return buttonHelper.buttonTintList;
        }
        return null;
    }

    public PorterDuff.Mode getSupportButtonTintMode() {
        ButtonHelper buttonHelper = this.buttonHelper;
        if (buttonHelper != null) {
            return buttonHelper.buttonTintMode;
        }
        return null;
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        // Reads compoundHelper without a null check, so this and the other compound-tint accessors
        // need a fully constructed view.
        return this.compoundHelper.getTintList();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.compoundHelper.getTintMode();
    }

    @Override
    public void setAllCaps(boolean z) {
        super.setAllCaps(z);
        getEmojiTextViewHelper().setEmojiEnabled(z);
    }

    @Override // android.widget.TextView, android.view.View
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Lets the background helper react to the new drawable. The null check covers a background
        // set while the superclass constructor is still running.
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundDrawable();
        }
    }

    @Override // android.widget.TextView, android.view.View
    public void setBackgroundResource(int backgroundResId) {
        super.setBackgroundResource(backgroundResId);
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(backgroundResId);
        }
    }

    @Override // android.widget.CompoundButton
    public void setButtonDrawable(int resId) {
        // Turns the resource id into a Drawable and sends it to the Drawable overload, so the tint
        // handling lives in one place.
        setButtonDrawable(DialogHelpers.getDrawable(getContext(), resId));
    }

    @Override // android.widget.CompoundButton
    public void setButtonDrawable(Drawable buttonDrawable) {
        super.setButtonDrawable(buttonDrawable);
        ButtonHelper buttonHelper = this.buttonHelper;
        if (buttonHelper != null) {
            // The flag alternates between calls. Starting from false, the first call sets it to
            // true and applies the tint, the second clears it without applying, and the third
            // applies again.
            if (buttonHelper.skipNextApply) {
                buttonHelper.skipNextApply = false;
            } else {
                buttonHelper.skipNextApply = true;
                buttonHelper.applyButtonTint();
            }
        }
    }

    @Override // android.widget.TextView
    public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        CompoundHelper compoundHelper = this.compoundHelper;
        if (compoundHelper != null) {
            compoundHelper.applyCompoundTint();
        }
    }

    @Override // android.widget.TextView
    public final void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        CompoundHelper compoundHelper = this.compoundHelper;
        if (compoundHelper != null) {
            compoundHelper.applyCompoundTint();
        }
    }

    public void setEmojiCompatEnabled(boolean z) {
        // Passes the flag to the emoji helper, which is created here if it does not exist yet.
        getEmojiTextViewHelper().applyEmojiEnabled(z);
    }

    @Override // android.widget.TextView
    public void setFilters(InputFilter[] inputFilters) {
        // The emoji helper's implementation turns the given filters into the array that is
        // actually installed.
        super.setFilters(((EmojiFilterSource) getEmojiTextViewHelper().textViewHelper.impl).getFilters(inputFilters));
    }

    public void setSupportBackgroundTintList(ColorStateList tintList) {
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.setTintList(tintList);
        }
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        BackgroundHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.setTintMode(tintMode);
        }
    }

    @Override
    public void setSupportButtonTintList(ColorStateList tint) {
        ButtonHelper buttonHelper = this.buttonHelper;
        if (buttonHelper != null) {
            // Marking hasButtonTint tells the helper a tint was set explicitly; applyButtonTint
            // then runs at once on the current button drawable.
            buttonHelper.buttonTintList = tint;
            buttonHelper.hasButtonTint = true;
            buttonHelper.applyButtonTint();
        }
    }

    @Override
    public void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
        ButtonHelper buttonHelper = this.buttonHelper;
        if (buttonHelper != null) {
            // Same as the tint-list setter: store the mode, mark it as set, then apply it right
            // away.
            buttonHelper.buttonTintMode = tintMode;
            buttonHelper.hasButtonTintMode = true;
            buttonHelper.applyButtonTint();
        }
    }

    public void setSupportCompoundDrawablesTintList(ColorStateList tintList) {
        // Storing the list does not by itself re-tint, so the next call applies it to the current
        // compound drawables.
        this.compoundHelper.setTintList(tintList);
        this.compoundHelper.applyCompoundTint();
    }

    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode) {
        // As with the tint list, the stored mode takes effect only after the explicit apply that
        // follows.
        this.compoundHelper.setTintMode(tintMode);
        this.compoundHelper.applyCompoundTint();
    }
}
