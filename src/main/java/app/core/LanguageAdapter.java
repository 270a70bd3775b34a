/*
 * RecyclerView adapter that shows language strings, marks the one equal to selectedItem with a
 * check mark and reports clicks through a ClickHandler built from the adapter and the row's text.
 * Each bind first decides whether the device is a TV and caches the answer in
 * AppHelper.cachedIsTelevision, so later binds skip the package-manager checks. On non-TV devices
 * DimensionRange scales the row padding, the first child's size, the label text and the check mark
 * from fractions with lower and upper bounds. Every row gets focus, key and click listeners.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import java.util.List;

public final class LanguageAdapter extends RecyclerView.Adapter {
    /**
     * Elements are cast to String when bound, so any other element type fails there.
     */
    public final List items;
    public final String selectedItem;
    public final ValueFunction onItemClick;

    public LanguageAdapter(List items, String selectedItem, ValueFunction listener) {
        this.items = items;
        this.selectedItem = selectedItem;
        this.onItemClick = listener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from onCreateViewHolder below.
        LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
        String language = (String) this.items.get(position);
        Context context = viewHolder.itemView.getContext();
        Intrinsics.checkNotNull(context);
        Boolean cached = AppHelper.cachedIsTelevision;
        boolean isTv;
        if (cached != null) {
            isTv = cached;
        } else {
            PackageManager pm = context.getPackageManager();
            // The masked uiMode is checked first. Only when it is not television are the three
            // features queried, and any one of them marks the device as TV.
            int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
            if (uiMode != Configuration.UI_MODE_TYPE_TELEVISION) {
                if (pm.hasSystemFeature("android.hardware.type.television")
                        || pm.hasSystemFeature("android.software.leanback")
                        || pm.hasSystemFeature("android.software.leanback_only")) {
                    isTv = true;
                } else {
                    isTv = false;
                }
            } else {
                isTv = true;
            }
            AppHelper.cachedIsTelevision = isTv;
        }
        if (!isTv) {
            View itemView = viewHolder.itemView;
            DimensionRange dims = new DimensionRange(11, context, itemView);
            float hFactor = 0.011f;
            // Horizontal padding comes from a context-based dimension at 0.011 and vertical
            // padding from a view-based one at 0.014. The same value goes on both sides of each
            // axis.
            int hPadding = DimensionRange.resolveContextDimensionDefault(dims, hFactor, 3.0f, 4);
            int vPadding = DimensionRange.resolveViewDimensionDefault(dims, 0.014f, 3.0f, 4);
            viewHolder.itemView.setPadding(hPadding, vPadding, hPadding, vPadding);
            ViewGroup.MarginLayoutParams margin = null;
            // Child sizing applies only when the row view is a ViewGroup. Otherwise padding is the
            // only change.
            ViewGroup parent = viewHolder.itemView instanceof ViewGroup ? (ViewGroup) viewHolder.itemView : null;
            if (parent != null) {
                View container = parent.getChildAt(0);
                ViewGroup.LayoutParams params = container != null ? container.getLayoutParams() : null;
                // The first child is resized only if its params carry margins. The label and check
                // mark are sized either way.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    margin = (ViewGroup.MarginLayoutParams) params;
                }
                if (margin != null) {
                    margin.width = dims.resolveContextDimension(0.27f, 105.0f, 175.0f);
                    margin.height = dims.resolveViewDimension(0.105f, 52.0f, 84.0f);
                    parent.getChildAt(0).setLayoutParams(margin);
                }
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the resolved value is taken as scaled
                // pixels.
                viewHolder.label.setTextSize(2, dims.resolveTextDimension(0.024f, 11.0f, 17.0f));
                ViewGroup.LayoutParams checkParams = viewHolder.checkMark.getLayoutParams();
                int checkSize = dims.resolveViewDimension(0.034f, 16.0f, 28.0f);
                // Width and height get the same value, keeping the check mark square.
                checkParams.height = checkSize;
                checkParams.width = checkSize;
                viewHolder.checkMark.setLayoutParams(checkParams);
            }
        }
        viewHolder.label.setText(language);
        // equals is called on the row string, so a null selectedItem never matches and every check
        // mark is hidden.
        if (language.equals(viewHolder.adapter.selectedItem)) {
            viewHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkMark.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind, so a recycled row never keeps the previous
        // language's click target.
        viewHolder.itemView.setOnFocusChangeListener(new RowFocusListener());
        ThemeHelper.applyTvStyleIfEnabled(viewHolder.itemView);
        LanguageAdapter parentRef = viewHolder.adapter;
        viewHolder.itemView.setOnKeyListener(new RemoteKeyListener2(3, viewHolder, parentRef));
        LanguageAdapter parentRef2 = viewHolder.adapter;
        viewHolder.itemView.setOnClickListener(new ClickHandler(7, parentRef2, language));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(LayoutIds2.item_language, parent, false);
        Intrinsics.checkNotNull(view);
        return new LanguageViewHolder(this, view);
    }
}
