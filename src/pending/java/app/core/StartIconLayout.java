/*
 * Horizontal strip at the start of a TextInputLayout that holds the start icon button and the
 * prefix text, set up from the layout's styled attributes read through the Dispatcher's
 * TypedArray. Its own visibility follows its children: it shows when the icon is visible or a
 * non-empty prefix is not suppressed. Changing the icon visibility recomputes the prefix padding
 * and visibility, and every visibility pass ends by calling the owning layout's aq(). Prefix
 * padding is copied from the owning layout's edit text, so it is refreshed after each measure and
 * whenever the icon appears or disappears.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.WeakHashMap;

public final class StartIconLayout
        extends LinearLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton startIconView;
    public final HelperTextView prefixTextView;
    public CharSequence prefixText;
    public boolean prefixSuppressed;
    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;
    public int startIconMinSize;
    public ImageView.ScaleType startIconScaleType;
    public View.OnLongClickListener startIconLongClickListener;

    public StartIconLayout(TextInputLayout textInputLayout, Dispatcher xmlParser) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        
        // Visibility and Layout Setup
        setVisibility(8);
        // Orientation 0 is horizontal; the params wrap width and fill the parent's height.
        setOrientation(0);
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, 8388611)); // GRAVITY_START
        
        // Start Icon View creation
        this.startIconView = (CheckableImageButton) LayoutInflater.from(getContext())
                .inflate(LayoutIds.design_text_input_start_icon, this, false);
        
        // Prefix Text View creation
        this.prefixTextView = new HelperTextView(getContext(), null);
        
        // At a large font scale the icon drops its end margin.
        if (UiUtils2.isLargeFontScale(getContext())) {
            MarginLayoutCompat.setMarginEnd(
                    (ViewGroup.MarginLayoutParams) startIconView.getLayoutParams(), 0);
        }
        
        // Ensure start icon is not clickable or long-clickable by default
        View.OnLongClickListener listener = this.startIconLongClickListener;
        // startIconLongClickListener is still null here, so both updateOnLongClickListener calls
        // receive null.
        this.startIconView.setOnClickListener(null);
        AppUtils2.updateOnLongClickListener(this.startIconView, listener);
        this.startIconLongClickListener = null;
        this.startIconView.setOnLongClickListener(null);
        AppUtils2.updateOnLongClickListener(this.startIconView, null);
        
        final int startIconTint = com.google.android.material.R.styleable.TextInputLayout_startIconTint;
        TypedArray attributes = (TypedArray) xmlParser.typedArray;
        // Tint and tint mode are set only when their attribute exists; otherwise they stay null
        // and setStartIconDrawable passes null to the tint helpers.
        if (attributes.hasValue(startIconTint)) {
            startIconTintList = UiUtils2.readColorStateList(getContext(), xmlParser,
                    com.google.android.material.R.styleable.TextInputLayout_startIconTint);
        }
        if (attributes.hasValue(com.google.android.material.R.styleable.TextInputLayout_startIconTintMode)) {
            // A present mode is read with -1 as the default and mapped by
            // SideSheetEdge.toPorterDuffMode, with null as its fallback.
            startIconTintMode = SideSheetEdge.toPorterDuffMode(
                    attributes.getInt(com.google.android.material.R.styleable.TextInputLayout_startIconTintMode, -1), null);
        }
        if (attributes.hasValue(com.google.android.material.R.styleable.TextInputLayout_startIconDrawable)) {
            setStartIconDrawable(xmlParser.getDrawable(com.google.android.material.R.styleable.TextInputLayout_startIconDrawable));
            // Content description and checkable state are applied only when a drawable attribute
            // is present; checkable defaults to true.
            if (attributes.hasValue(com.google.android.material.R.styleable.TextInputLayout_startIconContentDescription)) {
                CharSequence contentDescription =
                        attributes.getText(com.google.android.material.R.styleable.TextInputLayout_startIconContentDescription);
                if (startIconView.getContentDescription() != contentDescription) {
                    startIconView.setContentDescription(contentDescription);
                }
            }
            startIconView.setCheckable(attributes.getBoolean(com.google.android.material.R.styleable.TextInputLayout_startIconCheckable, true));
        }
        int minSize = attributes.getDimensionPixelSize(com.google.android.material.R.styleable.TextInputLayout_startIconMinSize,
                getResources().getDimensionPixelSize(DimenResources.mtrl_min_touch_target_size));
        // The size defaults to the minimum touch target dimension; a negative value throws, and 0
        // equals the initial field value so no minimum is applied.
        if (minSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        if (minSize != startIconMinSize) {
            startIconMinSize = minSize;
            startIconView.setMinimumWidth(minSize);
            startIconView.setMinimumHeight(minSize);
        }
        if (attributes.hasValue(com.google.android.material.R.styleable.TextInputLayout_startIconScaleType)) {
            startIconView.setScaleType(startIconScaleType = AppUtils2.toScaleType(
                    attributes.getInt(com.google.android.material.R.styleable.TextInputLayout_startIconScaleType, -1)));
        }
        
        prefixTextView.setVisibility(8);
        prefixTextView.setId(IdResources.textinput_prefix_text);
        prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        WeakHashMap cache = ViewCompat2.cache;
        // Live region mode 1, polite, has accessibility services announce prefix changes.
        AccessibilityCompat.setLiveRegion(prefixTextView, 1);
        prefixTextView.setTextAppearance(attributes.getResourceId(com.google.android.material.R.styleable.TextInputLayout_prefixTextAppearance, 0));
        if (attributes.hasValue(com.google.android.material.R.styleable.TextInputLayout_prefixTextColor)) {
            prefixTextView.setTextColor(xmlParser.getColorStateList(com.google.android.material.R.styleable.TextInputLayout_prefixTextColor));
        }
        CharSequence text = attributes.getText(com.google.android.material.R.styleable.TextInputLayout_prefixText);
        // Empty text is kept as null so updateVisibility hides the prefix, while the view still
        // receives the raw text.
        this.prefixText = !TextUtils.isEmpty(text) ? text : null;
        prefixTextView.setText(text);
        // Visibility is settled before both children are added, the icon first so it sits before
        // the prefix.
        updateVisibility();
        addView(startIconView);
        addView(prefixTextView);
    }
    
    /**
     * Horizontal space the strip takes before the input text: the icon's measured width plus its
     * end margin when visible, plus this layout's and the prefix's start padding. Example: a 48 px
     * icon with an 8 px margin, 16 px of layout start padding and none on the prefix gives 72. It
     * relies on measured width, so it is only meaningful after a measure pass.
     */
    public final int getOffsetWidth() {
        int width = 0;
        if (startIconView.getVisibility() == 0) {
           width += startIconView.getMeasuredWidth() + MarginLayoutCompat.getMarginEnd(
                   (ViewGroup.MarginLayoutParams) startIconView.getLayoutParams());
        }
        
        WeakHashMap cache = ViewCompat2.cache;
        return width + ViewCompat.getPaddingStart(this) + ViewCompat.getPaddingStart(prefixTextView);
    }
    
    public final void setStartIconDrawable(Drawable drawable) {
        CheckableImageButton btn = startIconView;
        btn.setImageDrawable(drawable);
        // A drawable applies the tint and shows the icon; null hides it and drops its click,
        // long-click and content description so a hidden icon keeps no actions.
        if (drawable != null) {
            ColorStateList tintList = startIconTintList;
            PorterDuff.Mode tintMode = startIconTintMode;
            TextInputLayout layout = textInputLayout;
            
            AppUtils2.tintCheckableIcon(layout, btn, tintList, tintMode);
            setStartIconVisible(true);
            AppUtils2.tintCheckableIconStateful(layout, btn, startIconTintList);
        } else {
            setStartIconVisible(false);
            View.OnLongClickListener listener = startIconLongClickListener;
            btn.setOnClickListener(null);
            AppUtils2.updateOnLongClickListener(btn, listener);
            startIconLongClickListener = null;
            btn.setOnLongClickListener(null);
            AppUtils2.updateOnLongClickListener(btn, null);
             
            if (btn.getContentDescription() != null) {
                btn.setContentDescription(null);
            }
        }
    }

    public final void setStartIconVisible(boolean visible) {
        // Acts only on a real change, so repeated calls skip the padding and visibility passes.
        if ((startIconView.getVisibility() == 0) != visible) {
            startIconView.setVisibility(visible ? 0 : 8);
            updatePrefixPadding();
            updateVisibility();
        }
    }
    
    public final void updatePrefixPadding() {
        TextView editText = textInputLayout.ag;
        // Without an edit text there is nothing to align to, so the padding is left as is.
        if (editText == null) return;
        
        int paddingStart;
        // With the icon showing the prefix needs no start padding; otherwise it copies the edit
        // text's start padding to line up with its text. Top and bottom follow the edit text's
        // compound padding, and the end is a fixed prefix-to-text gap.
        if (startIconView.getVisibility() == 0) {
            paddingStart = 0;
        } else {
            WeakHashMap cache = ViewCompat2.cache;
            paddingStart = ViewCompat.getPaddingStart(editText);
        }
        
        int paddingTop = editText.getCompoundPaddingTop();
        int paddingEnd = getContext().getResources().getDimensionPixelSize(
                DimenResources.material_input_text_to_prefix_suffix_padding);
        int paddingBottom = editText.getCompoundPaddingBottom();
        
        WeakHashMap cache = ViewCompat2.cache;
        ViewCompat.setPaddingRelative(prefixTextView, paddingStart, paddingTop, paddingEnd, paddingBottom);
    }

    public final void updateVisibility() {
        // 8 is GONE and 0 VISIBLE; the strip hides only when both the icon and the prefix are
        // hidden.
        int visibility = (prefixText == null || prefixSuppressed) ? 8 : 0;
        setVisibility(startIconView.getVisibility() == 0 || visibility == 0 ? 0 : 8);
        prefixTextView.setVisibility(visibility);
        textInputLayout.aq();
    }

    @Override // onMeasure
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is refreshed after every measure since the edit text's padding may have changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePrefixPadding();
    }
}
