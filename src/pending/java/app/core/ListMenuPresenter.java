/*
 * Presents a MenuBuilder as a list through ItemAdapter2 and forwards selection events to callback.
 * handleResult opens a nested menu as a dialog: it creates a second presenter on the dialog's
 * context and lets a MenuDialogListener handle clicks, keys and dismissal. Item clicks run
 * performItemAction on menu, so attachContext must have run and an adapter must exist before the
 * list is clicked. Expanding single items is not supported.
 */
package app.core;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuBuilder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.ExpandedMenuView;

public final class ListMenuPresenter implements PlaybackHost, AdapterView.OnItemClickListener
{
    public MenuBuilder menu;
    public ExpandedMenuView listView;
    public SelectionCallback callback;
    public ItemAdapter2 adapter;
    public final int itemLayoutRes;
    public Context context;
    public LayoutInflater inflater;

    public ListMenuPresenter(Context context, int itemLayoutRes)
    {
        this.itemLayoutRes = itemLayoutRes;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final void showItem(MenuBuilder state, boolean closeAll)
    {
        SelectionCallback callback = this.callback;
        if (callback != null)
        {
            callback.onSelectionChanged(state, closeAll);
        }

    }

    @Override
    public final void attachContext(Context context, MenuBuilder state)
    {
        // The context is replaced only when one was already set, and an inflater is built only if
        // none exists.
        if (this.context != null)
        {
            this.context = context;
            if (this.inflater == null)
            {
                this.inflater = LayoutInflater.from(context);
            }
        }

        this.menu = state;
        ItemAdapter2 adapter = this.adapter;
        if (adapter != null)
        {
            // The adapter, when present, is told to refresh because the menu behind it changed.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public final boolean isSupported(MenuItemImpl item)
    {
        return false;
    }

    @Override
    public final boolean handleResult(ResultValue result)
    {
        // A result with no visible items opens nothing and reports false.
        if (!result.hasVisibleItems())
        {
            return false;
        }
        else
        {
            MenuDialogListener dialogListener = new MenuDialogListener();

            dialogListener.menu = result;
            AlertBuilder builder = new AlertBuilder(result.context);

            // The nested presenter is built on the builder's context, so its rows are inflated
            // with the dialog's context.
            ListMenuPresenter presenter = new ListMenuPresenter(builder.getContext(), LayoutIds4.abc_list_menu_item_layout);
            dialogListener.presenter = presenter;

            presenter.callback = dialogListener;
            // attachTo runs before the adapter is read below, and the adapter is created here if
            // attaching did not supply one.
            result.attachTo(dialogListener.presenter, result.context);

            if (dialogListener.presenter.adapter == null)
            {
                dialogListener.presenter.adapter = new ItemAdapter2(dialogListener.presenter);
            }

            builder.params.adapter = dialogListener.presenter.adapter;
            builder.params.itemClickListener = dialogListener;
            View headerView = result.headerView;

            // A header view replaces the icon and title. Without one, the result's icon and title
            // are used.
            if (headerView != null)
            {
                builder.params.customView = headerView;
            }
            else
            {
                builder.params.icon = result.icon;
                builder.setTitle(result.title);
            }

            builder.params.keyListener = dialogListener;
            dialogListener.dialog = builder.create();
            dialogListener.dialog.setOnDismissListener(dialogListener);

            // Window type and flags are changed on the attributes object before show().
            WindowManager.LayoutParams attributes = dialogListener.dialog.getWindow().getAttributes();
            attributes.type = 1003;
            attributes.flags |= 131072;
            dialogListener.dialog.show();
            // This presenter's own callback is told about the opened result only after the dialog
            // is showing.
            SelectionCallback callback = this.callback;
            if (callback != null)
            {
                callback.isSelectable(result);
            }

            return true;
        }
    }

    @Override
    public final boolean isActive()
    {
        return false;
    }

    @Override
    public final void setListener(SelectionCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void release()
    {
        ItemAdapter2 adapter = this.adapter;
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public final boolean handleEvent(MenuItemImpl item)
    {
        return false;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // position indexes the adapter, and menu must already have been set by attachContext.
        this.menu.performItemAction(this.adapter.getItem(position), this, 0);
    }
}
