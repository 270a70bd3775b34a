/*
 * Binds a list of categories into RecyclerView rows and tracks one selected category id, so that
 * only the old and new selected rows are redrawn when the selection moves. Each bind first adapts
 * the row's size and focus behaviour to whether the device is a TV, then restyles it when the
 * holder is in dark mode. The TV check is cached in the shared static
 * AppHelper.cachedIsTelevision. Rows read adapter.selectedCategory through their holder to decide
 * the selected look. Click, key and focus listeners are rebuilt from the holder and adapter on
 * every bind.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class CategoryMenuAdapter extends RecyclerView.Adapter {

    /**
     * Supplied at construction and never reassigned here.
     */
    public final ValueFunction onCategoryClick;
    /**
     * Starts empty so getItemCount returns 0 before data arrives; assigning a new list here
     * triggers no notify call from this class.
     */
    public List<Category> categories;
    /**
     * Stays null until a selection is made; compared with ObjectUtils.equal, so a null id matches
     * a null selection.
     */
    public String selectedCategory;
    public ValueFunction onCategorySelected;

    public CategoryMenuAdapter(ValueFunction onCategoryClick) {
        this.onCategoryClick = onCategoryClick;
        this.categories = kotlin.collections.CollectionsKt.emptyList();
    }

    /**
     * Returns early when the id is unchanged, including null to null. Otherwise the old index must
     * be found before the field is overwritten. Example: ids [a,b,c], selected a, set c gives i2=0
     * and i3=2, so rows 0 and 2 rebind.
     */
    public final void setSelectedCategory(String categoryId) {
        if (ObjectUtils.equal(this.selectedCategory, categoryId)) {
            return;
        }
        Iterator it = this.categories.iterator();
        int i2 = 0;
        while (true) {
            if (!it.hasNext()) {
                i2 = -1;
                break;
            } else if (ObjectUtils.equal(((Category) it.next()).getId(), this.selectedCategory)) {
                break;
            } else {
                i2++;
            }
        }
        this.selectedCategory = categoryId;
        Iterator it2 = this.categories.iterator();
        int i3 = 0;
        while (true) {
            if (!it2.hasNext()) {
                i3 = -1;
                break;
            } else if (ObjectUtils.equal(((Category) it2.next()).getId(), categoryId)) {
                break;
            } else {
                i3++;
            }
        }
        // A -1 index means the id was absent, so nothing is notified for it.
        if (i2 >= 0) {
            notifyItemChanged(i2);
        }
        if (i3 >= 0) {
            notifyItemChanged(i3);
        }
    }

    @Override
    public final int getItemCount() {
        return this.categories.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder3 categoryViewHolder3 = (CategoryViewHolder3) viewHolder;
        Category category = (Category) this.categories.get(position);
        boolean darkMode = categoryViewHolder3.isDarkMode;
        // In dark mode the selector drawable is rebuilt only when the accent colour differs from
        // the one cached on the holder, avoiding a new drawable on every bind.
        if (darkMode) {
            int accentColor = AppHelper.getAccentColor(categoryViewHolder3.itemView.getContext());
            if (accentColor != categoryViewHolder3.textColor) {
                categoryViewHolder3.textColor = accentColor;
                categoryViewHolder3.iconDrawable = AppHelper.createButtonSelector(categoryViewHolder3.itemView.getContext());
            }
        }
        Context context = categoryViewHolder3.itemView.getContext();
        AppUtils3.checkNotNull(context);
        // A cached answer wins; otherwise the device counts as a TV unless the UI mode type
        // (uiMode & 15) is not television and none of the three TV or leanback features is
        // present. The result is stored for later binds.
        Boolean bool = AppHelper.cachedIsTelevision;
        boolean isTelevision = true;
        if (bool != null) {
            isTelevision = bool.booleanValue();
        } else {
            PackageManager packageManager = context.getPackageManager();
            if ((context.getResources().getConfiguration().uiMode & 15) != 4 && !packageManager.hasSystemFeature("android.hardware.type.television") && !packageManager.hasSystemFeature("android.software.leanback") && !packageManager.hasSystemFeature("android.software.leanback_only")) {
                isTelevision = false;
            }
            AppHelper.cachedIsTelevision = Boolean.valueOf(isTelevision);
        }
        // Handheld rows get height, padding and text size from DimensionRange; setTextSize unit 2
        // is scaled pixels.
        if (!isTelevision) {
            View view = categoryViewHolder3.itemView;
            DimensionRange dimensionRange = new DimensionRange(11, context, view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = dimensionRange.resolveViewDimension(0.078f, 44.0f, 76.0f);
            view.setLayoutParams(layoutParams);
            categoryViewHolder3.itemView.setPadding(DimensionRange.resolveContextDimensionDefault(dimensionRange, 0.019f, 6.0f, 4), DimensionRange.resolveViewDimensionDefault(dimensionRange, 0.013f, 3.0f, 4), DimensionRange.resolveContextDimensionDefault(dimensionRange, 0.019f, 6.0f, 4), DimensionRange.resolveViewDimensionDefault(dimensionRange, 0.013f, 3.0f, 4));
            categoryViewHolder3.categoryName.setTextSize(2, dimensionRange.resolveTextDimension(0.025f, 12.0f, 18.0f));
        }
        View itemView = categoryViewHolder3.itemView;
        Context itemContext = itemView.getContext();
        // Repeats the TV check; the first check has normally filled the cache, so this reads it.
        // Rows are focusable in touch mode only on TV.
        Boolean cachedFlag = AppHelper.cachedIsTelevision;
        boolean focusableInTouchMode = true;
        if (cachedFlag != null) {
            focusableInTouchMode = cachedFlag.booleanValue();
        } else {
            PackageManager packageManager = itemContext.getPackageManager();
            if ((itemContext.getResources().getConfiguration().uiMode & 15) != 4 && !packageManager.hasSystemFeature("android.hardware.type.television") && !packageManager.hasSystemFeature("android.software.leanback") && !packageManager.hasSystemFeature("android.software.leanback_only")) {
                focusableInTouchMode = false;
            }
            AppHelper.cachedIsTelevision = Boolean.valueOf(focusableInTouchMode);
        }
        itemView.setFocusableInTouchMode(focusableInTouchMode);
        ThemeHelper.applyTvStyleIfEnabled(categoryViewHolder3.itemView);
        // A dark-mode row replaces this background at the later setBackground call.
        StateListDrawable stateListDrawable = categoryViewHolder3.selectedBackground;
        if (stateListDrawable != null) {
            categoryViewHolder3.itemView.setBackground(stateListDrawable);
        }
        if (categoryViewHolder3.isDarkMode) {
            // Converts dp to pixels with rounding: at density 2.0, 40 * 2.0 + 0.5 = 80.5,
            // truncated to 80 px; the 9 dp padding becomes 18 px.
            categoryViewHolder3.itemView.getLayoutParams().height = (int) ((40 * categoryViewHolder3.itemView.getContext().getResources().getDisplayMetrics().density) + 0.5f);
            int i = (int) ((9 * categoryViewHolder3.itemView.getContext().getResources().getDisplayMetrics().density) + 0.5f);
            categoryViewHolder3.itemView.setPadding(i, 0, i, 0);
            View view2 = categoryViewHolder3.itemView;
            LinearLayout linearLayout = view2 instanceof LinearLayout ? (LinearLayout) view2 : null;
            if (linearLayout != null) {
                // Gravity 16 is vertical centring.
                linearLayout.setGravity(16);
            }
            categoryViewHolder3.categoryName.setIncludeFontPadding(false);
            categoryViewHolder3.itemView.setBackground(categoryViewHolder3.iconDrawable);
            // Selected state drives which state of the selector drawable is shown.
            categoryViewHolder3.itemView.setSelected(ObjectUtils.equal(category.getId(), categoryViewHolder3.adapter.selectedCategory));
            categoryViewHolder3.categoryName.setTextSize(13.0f);
        }
        // Upper-cased with the default locale; dark mode then overwrites this with a title-cased
        // name and turns off all caps.
        categoryViewHolder3.categoryName.setText(TvHelpers.fixTurkishMojibake(category.getName()).toUpperCase(Locale.getDefault()));
        if (categoryViewHolder3.isDarkMode) {
            categoryViewHolder3.categoryName.setAllCaps(false);
            categoryViewHolder3.categoryName.setText(TitleCleaner.toTitleCase(category.getName()));
        }
        // Selected row gets bold text (style 1) and full opacity; others use normal style and 0.9
        // alpha.
        if (ObjectUtils.equal(category.getId(), categoryViewHolder3.adapter.selectedCategory)) {
            categoryViewHolder3.categoryName.setTypeface(null, 1);
            categoryViewHolder3.itemView.setAlpha(1.0f);
        } else {
            categoryViewHolder3.categoryName.setTypeface(null, 0);
            categoryViewHolder3.itemView.setAlpha(0.9f);
        }
        // Listeners are recreated on each bind so a recycled row captures its current category,
        // not the one it showed before.
        categoryViewHolder3.itemView.setOnClickListener(new ClickHandler3(categoryViewHolder3.adapter, categoryViewHolder3, category, 0));
        categoryViewHolder3.itemView.setOnKeyListener(new RemoteKeyListener2(0, categoryViewHolder3, categoryViewHolder3.adapter));
        // Set last, so white text overrides any colour chosen earlier in the bind.
        categoryViewHolder3.categoryName.setTextColor(categoryViewHolder3.itemView.getContext().getColor(android.R.color.white));
        categoryViewHolder3.itemView.setOnFocusChangeListener(new ItemFocusListener(0, categoryViewHolder3, categoryViewHolder3.adapter));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds2.item_category_menu, viewGroup, false);
        AppUtils3.checkNotNull(view);
        return new CategoryViewHolder3(this, view);
    }
}
