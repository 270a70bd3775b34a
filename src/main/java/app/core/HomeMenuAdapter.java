/*
 * Supplies a RecyclerView for the dashboard home screen: position 0 is a hero banner, position 1
 * is a navigation panel of menu tiles, and every later position is a shelf row. Shelf rows come
 * from buildItems, which joins the fragment's featured list, its movie shelves minus the one keyed
 * weekly_film, and its category rows. That list is recomputed on each call, so counts, ids and
 * bindings follow the fragment's current lists. Attach, detach and recycle callbacks give each
 * holder type its own start or release step.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.R;

import java.util.ArrayList;
import java.util.List;

public final class HomeMenuAdapter extends RecyclerView.Adapter {

    /**
     * Host fragment that supplies the data lists and is passed to every view holder.
     */
    public final DashboardFragment fragment;

    public HomeMenuAdapter(DashboardFragment fragment) {
        this.fragment = fragment;
        // Stable ids let RecyclerView match holders across data changes, so getItemId must give
        // the same id for the same content.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus one per shelf; with no shelves the count is 2.
        return 2 + buildItems().size();
    }

    /**
     * Types 0 and 1 belong to the first two positions, and every shelf shares type 2; position 5,
     * for example, gives type 2.
     */
    @Override public int getItemViewType(int position) { return position < 2 ? position : 2; }

    @Override
    public long getItemId(int position) {
        // The fixed rows take the two lowest long values, which shelf ids, widened from int hash
        // codes, can never reach.
        if (position == 0) return Long.MIN_VALUE;
        if (position == 1) return Long.MIN_VALUE + 1;
        List items = buildItems();
        // Shelf ids come from the key's hashCode, so a shelf keeps its id while its key is
        // unchanged, even if its position moves.
        return ((Shelf) items.get(position - 2)).key.hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class; a shelf holder binds item position - 2 of a freshly
        // built list, so position 2 binds the first shelf.
        if (holder instanceof HeroViewHolder) {
            ((HeroViewHolder) holder).bind();
        } else if (holder instanceof NavigationPanel) {
            MenuTile[] secondaryTiles = new MenuTile[5];
            MenuTile[] primaryTiles = new MenuTile[4];
            NavigationPanel panel = (NavigationPanel) holder;
            // Captures which tile had focus before the views are torn down, so it can be restored
            // after the rebuild.
            SelectedItem focus = panel.getFocusedPosition();
            // Old icons, child views and both card lists are cleared so rebinding does not
            // duplicate tiles.
            panel.clearIcons();
            LinearLayout container = panel.container;
            container.removeAllViews();
            ArrayList primaryCards = panel.getPrimaryItems();
            primaryCards.clear();
            ArrayList secondaryCards = panel.getSecondaryItems();
            secondaryCards.clear();
            DashboardFragment host = panel.host;
            primaryTiles[0] = new MenuTile(R.drawable.ic_glossy_tv, host.getString(R.string.menu_live_tv), "live");
            primaryTiles[1] = new MenuTile(R.drawable.ic_glossy_film, host.getString(R.string.menu_movies), "movies");
            primaryTiles[2] = new MenuTile(R.drawable.ic_glossy_series, host.getString(R.string.menu_series), "series");
            primaryTiles[3] = new MenuTile(R.drawable.ic_glossy_sports, host.getString(R.string.sports_guide_entry_title), "sports");
            Iterable primaryList = CollectionsKt.listOf(primaryTiles);
            secondaryTiles[0] = new MenuTile(R.drawable.ic_glossy_settings, host.getString(R.string.menu_settings), "settings");
            secondaryTiles[1] = new MenuTile(R.drawable.ic_glossy_message, host.getString(R.string.menu_messages), "messages");
            secondaryTiles[2] = new MenuTile(R.drawable.ic_glossy_speed, host.getString(R.string.menu_speedtest), "speedtest");
            secondaryTiles[3] = new MenuTile(R.drawable.ic_glossy_profile, host.getString(R.string.menu_profile), "profile");
            secondaryTiles[4] = new MenuTile(R.drawable.ic_glossy_exit, host.getString(R.string.menu_exit), "exit");
            Iterable secondaryList = CollectionsKt.listOf(secondaryTiles);

            // Large tiles: live TV, movies, series, sports
            LinearLayout primaryRow = new LinearLayout(container.getContext());
            primaryRow.setOrientation(LinearLayout.HORIZONTAL);
            // Children and padding are not clipped, so shadows from each card's elevation can draw
            // past the row's edges.
            primaryRow.setClipChildren(false);
            primaryRow.setClipToPadding(false);
            primaryRow.setPadding(host.dpToPx(6), host.dpToPx(7), host.dpToPx(6), host.dpToPx(9));
            int index = 0;
            for (Object item : primaryList) {
                MenuTile tile = (MenuTile) item;
                Context cardContext = container.getContext();
                // The fourth argument is true here and false in the secondary loop.
                TileController controller = new TileController(host, panel, tile, true);
                FrameLayout card = new FrameLayout(cardContext);
                card.setFocusable(true);
                card.setFocusableInTouchMode(true);
                card.setClickable(true);
                card.setBackground(host.buildCardBackground(16, false));
                // Keeps the layers inside the card's outline, which a View takes from its
                // background by default.
                card.setClipToOutline(true);
                card.setElevation(host.dpToPx(3));
                String title = tile.title;
                card.setContentDescription(title);
                ImageView preview = new ImageView(cardContext);
                preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The preview is requested at 480 by 270, a 16:9 size; secondary tiles ask for 360
                // by 180, which is 2:1.
                controller.bindPreview(preview, 480, 270);
                // -1 is MATCH_PARENT, so the preview, shade and accent layers each cover the whole
                // card, stacked in the order they are added.
                card.addView(preview, new FrameLayout.LayoutParams(-1, -1));
                View shade = new View(cardContext);
                shade.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-284751081, -1945695465, 369560343}));
                card.addView(shade, new FrameLayout.LayoutParams(-1, -1));
                View accent = new View(cardContext);
                accent.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{ColorUtils.withAlpha(AppHelper.getAccentColor(host.requireContext()), 70), 0, 0}));
                accent.setAlpha(0.18F);
                card.addView(accent, new FrameLayout.LayoutParams(-1, -1));
                LinearLayout label = new LinearLayout(cardContext);
                label.setOrientation(LinearLayout.HORIZONTAL);
                // 16 is Gravity.CENTER_VERTICAL, centering the icon and title within the strip's
                // height.
                label.setGravity(16);
                label.setPadding(host.dpToPx(13), 0, host.dpToPx(10), 0);
                ImageView icon = new ImageView(cardContext);
                icon.setImageResource(tile.iconRes);
                icon.setColorFilter(-1514497);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(host.dpToPx(25), host.dpToPx(25));
                iconParams.setMarginEnd(host.dpToPx(9));
                label.addView(icon, iconParams);
                TextView titleView = host.createLabel(18.0F, -1, title);
                // Style 1 is Typeface.BOLD.
                titleView.setTypeface(titleView.getTypeface(), 1);
                titleView.setMaxLines(1);
                // -16777216 is opaque black, giving the title a soft dark shadow over bright
                // previews.
                titleView.setShadowLayer(host.dpToPx(5), 0.0F, host.dpToPx(1), -16777216);
                // Zero width with weight 1 lets the title take all the space left after the icon
                // and the trailing character.
                label.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0F));
                label.addView(host.createLabel(26.0F, -2565644, "\u203a"), new LinearLayout.LayoutParams(-2, -2));
                // The label strip is 42 dp tall and pinned by gravity 80, Gravity.BOTTOM, to the
                // card's bottom edge.
                card.addView(label, new FrameLayout.LayoutParams(-1, host.dpToPx(42), 80));
                controller.attach(card);
                card.setOnClickListener(new TileClickListener(controller, 1));
                // With touchscreen focusing off, a tap fires the click listener directly instead
                // of first giving the card focus.
                if (host.isNotTelevision()) {
                    card.setFocusableInTouchMode(false);
                }
                card.setOnFocusChangeListener(new TileFocusListener(controller, card, accent, preview, 0));
                primaryCards.add(card);
                // When isNotTelevision is true, cards are a fixed 148 dp by 96 dp and the row
                // scrolls. Otherwise width 0 with weight 1 splits the row equally among the four
                // cards, each 120 dp tall.
                int width = host.isNotTelevision() ? host.dpToPx(148) : 0;
                int height = host.dpToPx(host.isNotTelevision() ? 96 : 120);
                float weight = host.isNotTelevision() ? 0.0F : 1.0F;
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(width, height, weight);
                // Only the second and later cards get a start margin, so there is one gap fewer
                // than there are cards.
                if (index > 0) {
                    cardParams.setMarginStart(host.dpToPx(13));
                }
                primaryRow.addView(card, cardParams);
                index++;
            }
            // -2 is WRAP_CONTENT, so the wrapped row spans the container's width and takes its own
            // height.
            container.addView(ViewFactory.wrapHorizontalScroll(container.getContext(), primaryRow), new LinearLayout.LayoutParams(-1, -2));

            // Small tiles: settings, messages, speed test, profile, exit
            LinearLayout secondaryRow = new LinearLayout(container.getContext());
            secondaryRow.setOrientation(LinearLayout.HORIZONTAL);
            secondaryRow.setClipChildren(false);
            secondaryRow.setClipToPadding(false);
            // Tighter padding than the primary row, matching the smaller cards.
            secondaryRow.setPadding(host.dpToPx(6), host.dpToPx(4), host.dpToPx(6), host.dpToPx(7));
            int secondaryIndex = 0;
            for (Object item : secondaryList) {
                MenuTile tile = (MenuTile) item;
                Context cardContext = container.getContext();
                TileController controller = new TileController(host, panel, tile, false);
                FrameLayout card = new FrameLayout(cardContext);
                card.setFocusable(true);
                card.setFocusableInTouchMode(true);
                card.setClickable(true);
                card.setBackground(host.buildCardBackground(14, false));
                card.setClipToOutline(true);
                card.setElevation(host.dpToPx(2));
                String title = tile.title;
                card.setContentDescription(title);
                ImageView preview = new ImageView(cardContext);
                preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                controller.bindPreview(preview, 360, 180);
                card.addView(preview, new FrameLayout.LayoutParams(-1, -1));
                View shade = new View(cardContext);
                // Two stacked gradients darken the card from the left and from the bottom so the
                // white title stays readable.
                shade.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-402191593, -1744368873, 403114775}));
                card.addView(shade, new FrameLayout.LayoutParams(-1, -1));
                View bottomShade = new View(cardContext);
                bottomShade.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{-1475933417, 461591}));
                card.addView(bottomShade, new FrameLayout.LayoutParams(-1, -1));
                LinearLayout label = new LinearLayout(cardContext);
                label.setOrientation(LinearLayout.HORIZONTAL);
                label.setGravity(16);
                label.setPadding(host.dpToPx(10), 0, host.dpToPx(7), 0);
                ImageView icon = new ImageView(cardContext);
                icon.setImageResource(tile.iconRes);
                icon.setColorFilter(-1);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(host.dpToPx(25), host.dpToPx(25));
                iconParams.setMarginEnd(host.dpToPx(8));
                label.addView(icon, iconParams);
                TextView titleView = host.createLabel(14.0F, -1, title);
                titleView.setTypeface(titleView.getTypeface(), 1);
                titleView.setMaxLines(1);
                titleView.setShadowLayer(host.dpToPx(5), 0.0F, host.dpToPx(1), -16777216);
                label.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0F));
                // Unlike the primary cards, the label fills the whole card, so gravity 16 centers
                // the title vertically on it.
                card.addView(label, new FrameLayout.LayoutParams(-1, -1));
                controller.attach(card);
                card.setOnClickListener(new TileClickListener(controller, 0));
                if (host.isNotTelevision()) {
                    card.setFocusableInTouchMode(false);
                }
                // Small cards have no accent view, so null takes the accent's place, and the last
                // argument is 1 rather than 0.
                card.setOnFocusChangeListener(new TileFocusListener(controller, card, null, preview, 1));
                secondaryCards.add(card);
                // When isNotTelevision is true, cards are a fixed 128 dp by 60 dp; otherwise they
                // share the row equally at 68 dp tall.
                int width = host.isNotTelevision() ? host.dpToPx(128) : 0;
                int height = host.dpToPx(host.isNotTelevision() ? 60 : 68);
                float weight = host.isNotTelevision() ? 0.0F : 1.0F;
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(width, height, weight);
                if (secondaryIndex > 0) {
                    cardParams.setMarginStart(host.dpToPx(10));
                }
                secondaryRow.addView(card, cardParams);
                secondaryIndex++;
            }
            container.addView(ViewFactory.wrapHorizontalScroll(container.getContext(), secondaryRow), new LinearLayout.LayoutParams(-1, -2));
            // Focus is restored only when isNotTelevision is false and a tile had focus before the
            // rebuild; the pair's two values are passed as int indices.
            if (!host.isNotTelevision() && focus != null) {
                panel.focusItem(((Number) focus.first).intValue(), ((Number) focus.second).intValue());
            }
        } else if (holder instanceof ChannelViewHolder3) {
            ((ChannelViewHolder3) holder).bind((Shelf) buildItems().get(position - 2));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Matches getItemViewType: 0 builds the hero in a FrameLayout, 1 the panel, and any other
        // type a shelf row.
        if (viewType == 0) return new HeroViewHolder(fragment, new FrameLayout(parent.getContext()));
        if (viewType == 1) return new NavigationPanel(fragment, new LinearLayout(parent.getContext()));
        return new ChannelViewHolder3(fragment, new LinearLayout(parent.getContext()));
    }

    @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeroViewHolder) {
            HeroViewHolder hero = (HeroViewHolder) holder;
            if (hero.isActive()) {
                // Reloads only when the image view has lost its drawable, as after detach cleared
                // the images: a known item and URL reload that image, otherwise the hero is
                // rebound.
                if (hero.backgroundImage.getDrawable() == null) {
                    MediaItem2 currentItem = hero.currentItem;
                    String url = hero.currentImageUrl;
                    if (currentItem != null && url != null) hero.loadImage(currentItem.getId(), url);
                    else hero.bind();
                }
                View container = hero.container;
                HeroRotationTask rotateTask = hero.autoRotateTask;
                // Removing first stops a second rotation callback from stacking up when the holder
                // re-attaches. Rotation is rescheduled 8.5 seconds later only if the fragment has
                // entries or its recent list holds more than one item.
                container.removeCallbacks(rotateTask);
                if (hero.isActive() && (hero.fragment.hasEntries() || DashboardFragment.buildRecentList(hero.fragment).size() > 1)) {
                    container.postDelayed(rotateTask, 8500L);
                }
            }
        } else if (holder instanceof NavigationPanel) {
            ((NavigationPanel) holder).loadMissingIcons();
        }
        else if (holder instanceof ChannelViewHolder3) {
            ((ChannelViewHolder3) holder).setActive(true);
        }
    }

    /**
     * Images and icons are released and rows deactivated here; attaching again restores them.
     */
    @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeroViewHolder) {
            ((HeroViewHolder) holder).clearImages();
        } else if (holder instanceof NavigationPanel) {
            ((NavigationPanel) holder).clearIcons();
        } 
        else if (holder instanceof ChannelViewHolder3) {
            ((ChannelViewHolder3) holder).setActive(false);
        }
    }

    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeroViewHolder) {
            HeroViewHolder hHolder = (HeroViewHolder) holder;
            hHolder.clearImages();
        } else if (holder instanceof NavigationPanel) {
            ((NavigationPanel) holder).clearIcons();
        } else if (holder instanceof ChannelViewHolder3) {
            ChannelViewHolder3 rowHolder = (ChannelViewHolder3) holder;
            // The counter is incremented and the inner adapter, shelf and state are dropped, so a
            // reused holder keeps nothing bound from its previous shelf.
            rowHolder.groupId++;
            rowHolder.recyclerView.setAdapter(null);
            rowHolder.boundShelf = null;
            rowHolder.boundState = null;
        }
    }

    /**
     * Order is featured items, then movie shelves without weekly_film, then category rows. For
     * example, 1 featured item, 3 movie shelves of which one is weekly_film, and 2 category rows
     * give 5 shelves and an item count of 7.
     */
    public final List buildItems() {
        DashboardFragment fragment = this.fragment;
        List featured = fragment.featuredItems;
        Iterable movies = fragment.movieItems;
        ArrayList filtered = new ArrayList<>();
        for (Object item : movies) {
            // Intrinsics.areEqual is null-safe, so a shelf with a null key is kept.
            if (!Intrinsics.areEqual(((Shelf) item).key, "weekly_film")) {
                filtered.add(item);
            }
        }
        return ListUtils.plus(ListUtils.plus(featured, filtered), fragment.categoryRows);
    }

}
