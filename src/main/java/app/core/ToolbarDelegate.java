/*
 * Abstract contract for a toolbar-like bar, implemented by subclasses. It covers showing and
 * hiding the bar, its custom view, title and subtitle text, its menu, navigation mode and display
 * flags. The class holds no logic itself: the expanded flag and userData are plain public fields
 * with no behaviour attached here.
 */
package app.core;

import android.view.MenuInflater;

import androidx.appcompat.view.menu.MenuBuilder;

import android.view.View;

public abstract class ToolbarDelegate {

  public boolean expanded;
  public Object userData;

  public abstract void hide();

  public abstract boolean isShowing();

  public abstract void setCustomView(final View view);

  public abstract View getCustomView();

  public abstract CharSequence getTitle();

  public abstract void setTitle(CharSequence title);

  public abstract CharSequence getSubtitle();

  public abstract void setSubtitle(CharSequence subtitle);

  public abstract MenuBuilder getMenu();

  public abstract MenuInflater getNavigationMode();

  public abstract void setNavigationMode(int mode);

  public abstract void invalidate();

  public abstract void setDisplayOptions(int options);

  public abstract void setHomeButtonEnabled(boolean enabled);
}
