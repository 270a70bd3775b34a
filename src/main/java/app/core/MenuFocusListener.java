/*
 * Selects whichever menu TextView gains focus by passing it to the settings fragment. During a
 * first run, only the theme and language items can be selected. Mode 0 calls the selection
 * directly, and any other mode also catches and logs failures.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

public final class MenuFocusListener implements View.OnFocusChangeListener
{
    public final SettingsFragment menu;

    public final int mode;

    public MenuFocusListener(SettingsFragment menu, int mode)
    {
        this.mode = mode;
        this.menu = menu;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (mode == 0)
        {
            if (hasFocus && view instanceof TextView && (menu.isFirstRun == false || ((TextView) view).getId() == ViewIds.menuTheme || ((TextView) view).getId() == ViewIds.menuLanguage))
            {
                menu.selectMenuItem((TextView) view);
            }
        }
        else
        {
            if (hasFocus && (menu.isFirstRun == false || view.getId() == ViewIds.menuTheme || view.getId() == ViewIds.menuLanguage))
            {
                // Views that are not TextViews can pass the id check above, but they are skipped
                // here.
                TextView menuItem = (view instanceof TextView ? (TextView) view : null);

                if (menuItem != null)
                {
                    try
                    {
                        menu.selectMenuItem(menuItem);
                    }
                    catch (Throwable ex)
                    {
                        // Catching Throwable keeps a failed selection from escaping the focus
                        // callback.
                        SettingsFragment.logInitFailure("fallbackFocusMenu", ex);
                    }
                }
            }
        }
    }
}
