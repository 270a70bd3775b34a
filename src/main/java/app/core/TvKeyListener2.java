/*
 * Routes key events for two screens, chosen by type. Type 0 treats the Back key (code 4) as a
 * request to restore the player of a ModernSeriesFragment. Any other type moves focus inside a
 * SettingsFragment menu. The constructor's view, itemViews and secondaryView are untyped slots
 * whose meaning depends on type and which are cast inside onKey, so callers must pass objects that
 * match the casts of the chosen branch.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.util.List;

public final class TvKeyListener2 implements View.OnKeyListener {

    public final int type;

    public final Fragment fragment;

    public final View view;

    /**
     * Holds an ExoPlayer for type 0 and a List of the menu TextViews for other types; it is cast
     * without any check.
     */
    public final Object itemViews;

    public final View secondaryView;

    public TvKeyListener2(Fragment fragment, View view, Object itemViews, View secondaryView, int type) {
        this.type = type;
        this.fragment = fragment;
        this.view = view;
        this.itemViews = itemViews;
        this.secondaryView = secondaryView;
    }

    @Override
    public final boolean onKey(View unused, int keyCode, KeyEvent event) {
        switch (this.type) {
            case 0:
                boolean z = false;
                // Back is consumed on both key down and key up, but the restore runs only on
                // ACTION_UP (1), so one press triggers it once.
                if (keyCode == 4) {
                    z = true;
                    if (event.getAction() == 1) {
                        ModernSeriesFragment.restorePlayer((ModernSeriesFragment) this.fragment, (FrameLayout) this.view, (ExoPlayer) this.itemViews, (PlayerView) this.secondaryView);
                    }
                }
                return z;
            default:
                boolean vertical = keyCode == 19 || keyCode == 20;
                boolean horizontal = keyCode == 22;
                boolean confirm = keyCode == 23 || keyCode == 66;
                // Only up/down (19, 20), right (22) and center/Enter (23, 66) are handled; left
                // and every other key return false, so default focus handling still applies to
                // them.
                boolean handled = vertical || horizontal || confirm;
                if (!handled) {
                    return false;
                }

                SettingsFragment fragment = (SettingsFragment) this.fragment;
                fragment.unbindPreDraw();

                Object viewInstance = this.view;
                TextView item = (TextView) viewInstance;
                int currentId = item.getId();

                // Confirm on the clear-cache item is left unhandled so that other handlers can
                // receive it.
                if (currentId == ViewIds.menuClearCache && confirm) {
                    return false;
                }

                int action = event.getAction();
                // Only ACTION_DOWN does the work; the matching ACTION_UP is swallowed so it does
                // not reach other handlers, and other actions are not handled.
                if (action != 0) {
                    if (action == 1) {
                        return true;
                    }
                    return false;
                }

                if (vertical) {
                    boolean moveDown = keyCode == 20;
                    int direction = moveDown ? 1 : -1;
                    List list = (List) this.itemViews;
                    int nextIndex = list.indexOf(viewInstance);

                    // Walks from the current item one step at a time in the chosen direction,
                    // skipping items that are hidden, disabled or unfocusable; at either end of
                    // the list focus stays where it is, yet the key is still consumed.
                    while (true) {
                        nextIndex += direction;
                        if (nextIndex < 0 || nextIndex >= list.size()) {
                            break;
                        }
                        TextView nextItem = (TextView) list.get(nextIndex);
                        if (nextItem.isShown() && nextItem.isEnabled() && nextItem.isFocusable()) {
                            nextItem.requestFocus();
                            break;
                        }
                    }
                    return true;
                }

                // Right or confirm from here: the update item jumps to the check-update button,
                // and the theme item jumps to the appearance mode control when the appearance
                // group is visible.
                int focusedId = item.getId();
                if (focusedId == ViewIds.menuUpdate) {
                    View updateButton = fragment.btnCheckUpdate;
                    if (updateButton == null) {
                        updateButton = null;
                    }
                    updateButton.requestFocus();
                    return true;
                }

                if (focusedId == ViewIds.menuTheme) {
                    View visibilityCheckView = fragment.requireView();
                    View settingsGroup = visibilityCheckView.findViewById(ViewIds.tv_appearance_settings);
                    if (settingsGroup != null && settingsGroup.getVisibility() == View.VISIBLE) {
                        View modeView = fragment.requireView().findViewById(ViewIds.tv_appearance_mode);
                        if (modeView != null) {
                            modeView.requestFocus();
                        }
                        return true;
                    }
                }

                // Any other right or confirm posts a ViewPostRunnable to secondaryView, if one was
                // given.
                View overlay = this.secondaryView;
                if (overlay != null) {
                    overlay.post(new ViewPostRunnable(overlay, 0));
                }
                return true;
        }
    }
}
