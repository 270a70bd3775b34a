package app.core;

import com.renmerix.mooda.tv.R;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewHolder to keep references to views inside the inflated channel item view.
 */
public final class ChannelViewHolder2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
	/** Top-level content container for the item. */
	public final View channelItemContainer;
	/** Channel number TextView. */
	public final TextView channelNumberView;
	/** Channel icon ImageView. */
	public final ImageView channelIconView;
	/** Channel name TextView. */
	public final TextView channelNameView;
	/** Container layout that holds EPG current/next rows. */
	public final LinearLayout epgContainer;
	/** Current programme title TextView. */
	public final TextView epgCurrentTitleView;
	/** Container for the EPG progress view. */
	public final View epgProgressContainer;
	/** EPG progress bar view. */
	public final View epgProgressBar;
	/** Next programme title TextView. */
	public final TextView epgNextTitleView;
	/** Time-shift icon shown for channel items. */
	public final ImageView timeshiftIcon;
	/** Checkbox used for channel sorting. */
	public final CheckBox sortCheckBox;

	/** Favorite star icon. */
	public final ImageView favoriteStar;

	/** Simple cached flag indicating whether this item uses the glossy layout. */
	public final boolean glossy;

	/** True if device is treated as a television. */
	public final boolean isTelevision;

	/** Optional selection background. */
	public final StateListDrawable glossyBackground;

	/** Accent color for the glossy item background (0 when not glossy). */
	public int accentColor;

	/** Optional glossy selector drawable (null when not glossy). */
	public Drawable selectionBackground;

	/** Channel selection rank view. */
	public final TextView selectionRankView;

	/** Stores the last bound adapter position. */
	public int boundPosition;

	/** Stores the last bound status (-1 when unset). */
	public int boundStatus;

	/** Stores the last bound flags (-1 when unset). */
	public int boundFlags;

	/**
	 * Null and 0 until set elsewhere, because the constructor leaves both at their defaults.
	 */
	public Integer lastChannelId;
	public long lastClickTime;

	/**
	 * Construct ViewHolder and find views by IDs.
	 *
	 * @param view inflated item view.
	 */
	public ChannelViewHolder2(final View view) {
		super(view);

		// The "glossy_tv" tag on the inflated view selects the glossy variant; any other tag or no
		// tag gives the plain one.
		final boolean isGlossyTv = ObjectUtils.equal(view.getTag(), "glossy_tv");

		this.glossy = isGlossyTv;

		// Use a process-wide cached television-detection flag.
		final Context context = view.getContext();
		// Computed at most once per process and never refreshed. Two holders built at the same
		// time may both compute it, but they store the same result.
		Boolean cached = AppHelper.cachedIsTelevision;

		if (cached != null) {
			this.isTelevision = cached;

		} else {
            PackageManager packageManager = context.getPackageManager();
            // The low four bits of uiMode are the UI mode type, and 4 is the television type.
            boolean isTv = (0xf & context.getResources().getConfiguration().uiMode) == 4;

            // Any one of the TV mode, the television feature, leanback or leanback_only marks the
            // device as a television.
            if (!isTv && !packageManager.hasSystemFeature("android.hardware.type.television") && !packageManager.hasSystemFeature("android.software.leanback")) {
                if (!packageManager.hasSystemFeature("android.software.leanback_only")) {
                    isTv = false;
                } else {
                    isTv = true;
                }
            } else {
                isTv = true;
            }

            AppHelper.cachedIsTelevision = isTv;
			this.isTelevision = isTv;
		}

		// Created for every item when the theme enables it, independent of the glossy tag.
		this.glossyBackground = ThemeHelper.isTvMode(view.getContext()) ?
				ThemeHelper.createCheckableBackground(view.getContext()) : null;

		// initialize accent color and selection background for the glossy variant
		if (isGlossyTv) {
			// Only glossy items get an accent colour and button selector. Other items keep 0 and
			// null, so readers must check glossy or null first.
			accentColor = AppHelper.getAccentColor(view.getContext());
			selectionBackground = AppHelper.createButtonSelector(view.getContext());
		} else {
			accentColor = 0;
			selectionBackground = null;
		}

		// Look up the child views once and keep them in the holder.
		channelNumberView = (TextView) view.findViewById(R.id.channel_number);
		channelIconView = (ImageView) view.findViewById(R.id.channel_icon);
		channelNameView = (TextView) view.findViewById(R.id.channel_name);

		// Fields here may be null when the inflated layout lacks the matching id.
		ImageView playIndicator = (ImageView) view.findViewById(R.id.play_indicator);

		// cache container view
		this.channelItemContainer = view.findViewById(R.id.channel_item_container);

		this.epgContainer = (LinearLayout) view.findViewById(R.id.epg_container);
		this.epgCurrentTitleView = (TextView) view.findViewById(R.id.epg_current_title);
		this.epgProgressContainer = view.findViewById(R.id.epg_progress_container);
		this.epgProgressBar = view.findViewById(R.id.epg_progress_bar);
		this.epgNextTitleView = (TextView) view.findViewById(R.id.epg_next_title);

		this.timeshiftIcon = (ImageView) view.findViewById(R.id.icon_timeshift);

		this.sortCheckBox = (CheckBox) view.findViewById(R.id.channel_sort_checkbox);

		this.favoriteStar = (ImageView) view.findViewById(R.id.favorite_star);

		// capture the selection rank view if present
		this.selectionRankView = (TextView) view.findViewById(R.id.channel_selection_rank);

		// initialize last bound markers
		this.boundPosition = -1;
		// -1 means nothing has been bound yet, so no real status or flags value can equal it.
		this.boundStatus = -1;
		this.boundFlags = -1;
	}
}
