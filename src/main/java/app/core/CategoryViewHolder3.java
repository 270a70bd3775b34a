/*
 * Holds a category row's name view plus styling resolved once from the view's context at
 * construction, so binding code can read colors and drawables without repeating theme lookups.
 */
package app.core;

import com.renmerix.mooda.tv.R;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CategoryViewHolder3 extends RecyclerView.ViewHolder {
  public final TextView categoryName;
  public final CategoryMenuAdapter adapter;
  public final boolean isDarkMode;
  public final StateListDrawable selectedBackground;
  public int textColor;
  public android.graphics.drawable.Drawable iconDrawable;

  public CategoryViewHolder3(CategoryMenuAdapter adapter, View view) {
    super(view);
    this.adapter = adapter;

   categoryName = view.findViewById(R.id.tv_category_name);

    Context ctx = view.getContext();
     isDarkMode = AppHelper.isGlossyTvMode(ctx);

    // The checkable background exists only under a dark theme, while text color and icon follow
    // the separate glossy TV mode check; outside that mode textColor is 0 and iconDrawable is
    // null.
    selectedBackground = ThemeHelper.isDarkTheme(view.getContext())
      ? ThemeHelper.createCheckableBackground(view.getContext())
      : null;
    // resolve icon/text color
    textColor = isDarkMode
      ? AppHelper.getAccentColor(ctx)
      : 0;

    iconDrawable = isDarkMode
      ? AppHelper.createButtonSelector(ctx)
      : null;
  }

}
