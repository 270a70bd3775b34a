/*
 * Gives view identifiers names as public static int fields, so other code can refer to a layout
 * element through a field rather than a raw number. The class comment calls them R.id values.
 * Every value has the form 0x7f0bXXXX, so the fields differ only in the low 16 bits, and the
 * values rise strictly from top to bottom, so no two fields share one. The fields are not final,
 * so Java does not treat them as constant expressions: each use reads the current value at run
 * time, and none can be a case label in a switch. The class is abstract and has no methods, so no
 * call order or shared logic is involved, and the fields are reached as ViewIds.name.
 */
package app.core;

/**
 * ViewIds — R.id değerleri.
 */
public abstract class ViewIds {
    /**
     * This is the smallest value here: 0x7f0b0036 is 2131427382 in decimal, which is what a log
     * shows if it prints the plain int. Split by Android's resource id layout, 0x7f0b0036 >>> 24
     * gives 0x7f, (0x7f0b0036 >>> 16) & 0xff gives 0x0b, and 0x7f0b0036 & 0xffff gives 0x36. Every
     * field below shares the first two parts and differs only in the last. Because the top bit is
     * clear, each value is a positive int, and none equals 0 or -1.
     */
    public static int actionButtonsContainer = 0x7f0b0036;
    public static int ambilightGlow = 0x7f0b0056;
    public static int audioTracksContainer = 0x7f0b005d;
    public static int audioTracksRecycler = 0x7f0b005e;
    public static int backButton = 0x7f0b0063;
    /**
     * The backgroundGradientBottom, backgroundGradientLeft and backgroundWallpaper values are
     * consecutive (0x0065 to 0x0067), but only because their names sort next to each other.
     * Position in the number sequence says nothing about position on screen.
     */
    public static int backgroundGradientBottom = 0x7f0b0065;
    public static int backgroundGradientLeft = 0x7f0b0066;
    public static int backgroundWallpaper = 0x7f0b0067;
    public static int blackBackground = 0x7f0b0072;
    public static int blurOverlay = 0x7f0b0074;
    public static int bottomSeekBar = 0x7f0b0077;
    /**
     * The btn fields from here to btn_update_now fill 0x7f0b0088 to 0x7f0b00bf with no break: 0xbf
     * - 0x88 + 1 = 56 values for 56 fields. The order follows the field names, and uppercase
     * letters sort before the underscore. That is why btnZuruck (0x00b3) comes right before
     * btn_add_favorites (0x00b4).
     */
    public static int btnAbspielen = 0x7f0b0088;
    public static int btnBackToMovie = 0x7f0b0089;
    public static int btnBufferMode = 0x7f0b008a;
    public static int btnCancelAutoPlay = 0x7f0b008b;
    public static int btnChangePin = 0x7f0b008c;
    public static int btnChannelProfile = 0x7f0b008d;
    public static int btnChannelZapDirection = 0x7f0b008e;
    public static int btnCheckUpdate = 0x7f0b008f;
    public static int btnClose = 0x7f0b0090;
    public static int btnCloseContentPlayer = 0x7f0b0091;
    /**
     * Each btnCodec field has its own value, separate from the switchCodec and textCodec fields
     * further down with matching suffixes. For example, btnCodecTunneling is 0x7f0b0096 and
     * switchCodecTunneling is 0x7f0b04c9, so code that reaches for one does not get the other.
     */
    public static int btnCodecFastSwitch = 0x7f0b0092;
    public static int btnCodecHdrSdr = 0x7f0b0093;
    public static int btnCodecPlayerType = 0x7f0b0094;
    public static int btnCodecRendererMode = 0x7f0b0095;
    public static int btnCodecTunneling = 0x7f0b0096;
    public static int btnCodecVlcColor = 0x7f0b0097;
    public static int btnCodecVlcSharpness = 0x7f0b0098;
    public static int btnEpgOffset = 0x7f0b0099;
    public static int btnFavoriten = 0x7f0b009a;
    public static int btnForcedSubtitleLanguage = 0x7f0b009b;
    public static int btnForcedSubtitleToggle = 0x7f0b009c;
    public static int btnHideAllChannels = 0x7f0b009d;
    public static int btnLiveAudioSync = 0x7f0b009e;
    public static int btnManageHiddenCategories = 0x7f0b009f;
    /**
     * btnManageHiddenCategories and btnManageHiddenCategoriesTV are different ids (0x009f and
     * 0x00a0). The same holds later for textHiddenCount and textHiddenCountTV (0x04f3 and 0x04f4).
     */
    public static int btnManageHiddenCategoriesTV = 0x7f0b00a0;
    public static int btnMarkAllRead = 0x7f0b00a1;
    public static int btnPlayNextNow = 0x7f0b00a2;
    public static int btnPopupDismiss = 0x7f0b00a3;
    public static int btnPopupViewAll = 0x7f0b00a4;
    public static int btnRemoveRecent = 0x7f0b00a5;
    public static int btnResetAllCollections = 0x7f0b00a6;
    public static int btnResetCategoryFilter = 0x7f0b00a7;
    public static int btnResetChannelProfile = 0x7f0b00a8;
    public static int btnRetry = 0x7f0b00a9;
    public static int btnScreenMode = 0x7f0b00aa;
    public static int btnSecureConnectionToggle = 0x7f0b00ab;
    public static int btnShowOnlyFavorites = 0x7f0b00ac;
    public static int btnStreamMode = 0x7f0b00ad;
    public static int btnSubtitleBackgroundToggle = 0x7f0b00ae;
    public static int btnSubtitleFontSize = 0x7f0b00af;
    public static int btnTopLeftClock = 0x7f0b00b0;
    public static int btnTouchBackToSeriesList = 0x7f0b00b1;
    public static int btnTrailer = 0x7f0b00b2;
    public static int btnZuruck = 0x7f0b00b3;
    public static int btn_add_favorites = 0x7f0b00b4;
    public static int btn_full_reset = 0x7f0b00b5;
    public static int btn_mtr = 0x7f0b00b6;
    public static int btn_play = 0x7f0b00b7;
    public static int btn_refresh = 0x7f0b00b8;
    public static int btn_remind_later = 0x7f0b00b9;
    public static int btn_restart_test = 0x7f0b00ba;
    public static int btn_start_test = 0x7f0b00bb;
    public static int btn_test_all = 0x7f0b00bc;
    public static int btn_traceroute = 0x7f0b00bd;
    /**
     * Spelling matters. btn_trailer is 0x7f0b00be and btnTrailer above is 0x7f0b00b2, so the
     * underscore and camelCase forms of a name are separate identifiers.
     */
    public static int btn_trailer = 0x7f0b00be;
    public static int btn_update_now = 0x7f0b00bf;
    /**
     * The card fields run from 0x00c5 to 0x00c9 without a break, and the category fields follow
     * directly from 0x00ca to 0x00df.
     */
    public static int cardAnnouncement = 0x7f0b00c5;
    public static int cardContainer = 0x7f0b00c6;
    public static int cardImage = 0x7f0b00c7;
    public static int cardProgressContainer = 0x7f0b00c8;
    public static int card_catchup_item = 0x7f0b00c9;
    public static int categoriesContainer = 0x7f0b00ca;
    /**
     * Three near-identical names carry three values: categoriesRecyclerView is 0x7f0b00cb,
     * categories_recycler on the next line is 0x7f0b00cc, and category_recycler is 0x7f0b00da.
     * Each selects something different. The same is true of categoryTitle (0x00cd) and
     * category_title (0x00df).
     */
    public static int categoriesRecyclerView = 0x7f0b00cb;
    public static int categories_recycler = 0x7f0b00cc;
    public static int categoryTitle = 0x7f0b00cd;
    public static int category_browser_overlay = 0x7f0b00ce;
    public static int category_channel_count = 0x7f0b00cf;
    public static int category_channels_recycler = 0x7f0b00d0;
    public static int category_container = 0x7f0b00d1;
    public static int category_error_message = 0x7f0b00d2;
    public static int category_header_divider = 0x7f0b00d3;
    public static int category_items = 0x7f0b00d4;
    public static int category_loading_progress = 0x7f0b00d5;
    public static int category_menu_card = 0x7f0b00d6;
    public static int category_menu_grid = 0x7f0b00d7;
    public static int category_menu_overlay = 0x7f0b00d8;
    public static int category_menu_theme_background = 0x7f0b00d9;
    public static int category_recycler = 0x7f0b00da;
    public static int category_scroll = 0x7f0b00db;
    public static int category_tab_container = 0x7f0b00dc;
    public static int category_tab_count = 0x7f0b00dd;
    public static int category_tab_name = 0x7f0b00de;
    public static int category_title = 0x7f0b00df;
    /**
     * The channel fields fill 0x00e7 through 0x00f6. The next value, checkIcon, is 0x00f8, so
     * 0x7f0b00f7 is not held by any field here.
     */
    public static int channelListPanel = 0x7f0b00e7;
    public static int channel_epg = 0x7f0b00e8;
    public static int channel_hint_top_divider = 0x7f0b00e9;
    public static int channel_icon = 0x7f0b00ea;
    public static int channel_info = 0x7f0b00eb;
    public static int channel_info_overlay = 0x7f0b00ec;
    public static int channel_item_container = 0x7f0b00ed;
    public static int channel_list = 0x7f0b00ee;
    public static int channel_list_card = 0x7f0b00ef;
    public static int channel_list_hint_bar = 0x7f0b00f0;
    public static int channel_list_overlay = 0x7f0b00f1;
    public static int channel_logo = 0x7f0b00f2;
    public static int channel_name = 0x7f0b00f3;
    public static int channel_number = 0x7f0b00f4;
    public static int channel_selection_rank = 0x7f0b00f5;
    public static int channel_sort_checkbox = 0x7f0b00f6;
    public static int checkIcon = 0x7f0b00f8;
    /**
     * After checkIcon at 0x00f8, the next field jumps to 0x0101. Gaps like this recur throughout
     * the file, so a value one more or one less than a field is not guaranteed to belong to any
     * field.
     */
    public static int closeTrackSelectionButton = 0x7f0b0101;
    public static int colorView = 0x7f0b0103;
    public static int connection_status = 0x7f0b0107;
    public static int containerSubtitle = 0x7f0b0109;
    public static int containerWeekly1 = 0x7f0b010a;
    public static int containerWeekly2 = 0x7f0b010b;
    /**
     * contentContainer (0x010e) and content_container (0x0110) are two separate identifiers
     * despite the shared words.
     */
    public static int contentContainer = 0x7f0b010e;
    public static int content_container = 0x7f0b0110;
    public static int content_scroll = 0x7f0b0113;
    /**
     * The context fields form an unbroken block of 15 values, 0x0115 to 0x0123 inclusive. Each has
     * its own id, including the icon and text variants of context_favorites and
     * context_multi_favorites.
     */
    public static int context_child_protection = 0x7f0b0115;
    public static int context_child_protection_text = 0x7f0b0116;
    public static int context_epg = 0x7f0b0117;
    public static int context_favorites = 0x7f0b0118;
    public static int context_favorites_icon = 0x7f0b0119;
    public static int context_favorites_text = 0x7f0b011a;
    public static int context_language = 0x7f0b011b;
    public static int context_menu_title = 0x7f0b011c;
    public static int context_multi_favorites = 0x7f0b011d;
    public static int context_multi_favorites_icon = 0x7f0b011e;
    public static int context_multi_favorites_text = 0x7f0b011f;
    public static int context_protection = 0x7f0b0120;
    public static int context_reminder = 0x7f0b0121;
    public static int context_sort_channels = 0x7f0b0122;
    public static int context_subtitles = 0x7f0b0123;
    public static int controlsPanel = 0x7f0b0126;
    public static int countryFlag = 0x7f0b012e;
    public static int current_category_display = 0x7f0b0130;
    public static int current_program = 0x7f0b0131;
    public static int current_time = 0x7f0b0132;
    public static int darkOverlay = 0x7f0b0137;
    public static int debug_log = 0x7f0b0139;
    public static int detailBackground = 0x7f0b0146;
    public static int detailBackgroundScrim = 0x7f0b0147;
    /**
     * The detail fields run from 0x0148 to 0x0152. detailBackground and detailBackgroundScrim sit
     * just before them at 0x0146 and 0x0147, because uppercase B sorts before the underscore.
     */
    public static int detail_cast = 0x7f0b0148;
    public static int detail_director = 0x7f0b0149;
    public static int detail_duration = 0x7f0b014a;
    public static int detail_genre = 0x7f0b014b;
    public static int detail_loading = 0x7f0b014c;
    public static int detail_plot = 0x7f0b014d;
    public static int detail_poster = 0x7f0b014e;
    public static int detail_quality = 0x7f0b014f;
    public static int detail_rating = 0x7f0b0150;
    public static int detail_title = 0x7f0b0151;
    public static int detail_year = 0x7f0b0152;
    public static int device_recovery_qr = 0x7f0b015e;
    public static int device_recovery_qr_status = 0x7f0b015f;
    public static int dimOverlay = 0x7f0b0161;
    /**
     * dot1, dot2 and dot3 are consecutive, so dot1 + 2 = 0x7f0b016a = dot3. Any code that steps
     * from one dot's id to the next by addition depends on that spacing staying as it is.
     */
    public static int dot1 = 0x7f0b0168;
    public static int dot2 = 0x7f0b0169;
    public static int dot3 = 0x7f0b016a;
    public static int dots_container = 0x7f0b016b;
    public static int emptyContainer = 0x7f0b017c;
    public static int emptyState = 0x7f0b017d;
    /**
     * The epg fields take 18 straight values, 0x0183 through 0x0194, which matches the 18 fields
     * from epg_btn_next_day to epg_progress_container.
     */
    public static int epg_btn_next_day = 0x7f0b0183;
    public static int epg_btn_prev_day = 0x7f0b0184;
    public static int epg_channel_name = 0x7f0b0185;
    public static int epg_container = 0x7f0b0186;
    public static int epg_current_day = 0x7f0b0187;
    public static int epg_current_title = 0x7f0b0188;
    public static int epg_list = 0x7f0b0189;
    public static int epg_loading = 0x7f0b018a;
    public static int epg_next_title = 0x7f0b018b;
    public static int epg_no_data = 0x7f0b018c;
    public static int epg_now_playing_indicator = 0x7f0b018d;
    public static int epg_overlay = 0x7f0b018e;
    public static int epg_program_description = 0x7f0b018f;
    public static int epg_program_time = 0x7f0b0190;
    public static int epg_program_title = 0x7f0b0191;
    public static int epg_programs_list = 0x7f0b0192;
    public static int epg_progress_bar = 0x7f0b0193;
    public static int epg_progress_container = 0x7f0b0194;
    /**
     * The episode fields continue without a gap after the epg block, from 0x0195 to 0x019d.
     * errorContainer follows at 0x019e, and error_overlay jumps to 0x01a0.
     */
    public static int episodeContentContainer = 0x7f0b0195;
    public static int episodeCountBadge = 0x7f0b0196;
    public static int episodeDescription = 0x7f0b0197;
    public static int episodeDuration = 0x7f0b0198;
    public static int episodeImage = 0x7f0b0199;
    public static int episodeImageClipContainer = 0x7f0b019a;
    public static int episodeNumberBadge = 0x7f0b019b;
    public static int episodeTitle = 0x7f0b019c;
    public static int episodesRecyclerView = 0x7f0b019d;
    public static int errorContainer = 0x7f0b019e;
    public static int error_overlay = 0x7f0b01a0;
    public static int exitFullscreenButton = 0x7f0b01a1;
    /**
     * Four similar favorite ids, favIcon, favoriteButton, favoriteIndicator and favorite_star, are
     * four consecutive but distinct values (0x01db to 0x01de).
     */
    public static int favIcon = 0x7f0b01db;
    public static int favoriteButton = 0x7f0b01dc;
    public static int favoriteIndicator = 0x7f0b01dd;
    public static int favorite_star = 0x7f0b01de;
    /**
     * The film fields occupy 0x01e3 to 0x01f8: 0x1f8 - 0x1e3 + 1 = 22 values for 22 fields.
     * filmCountText and filmCounter are different ids (0x01e4 and 0x01e5).
     */
    public static int filmCast = 0x7f0b01e3;
    public static int filmCountText = 0x7f0b01e4;
    public static int filmCounter = 0x7f0b01e5;
    public static int filmCountryFlag = 0x7f0b01e6;
    public static int filmDescription = 0x7f0b01e7;
    public static int filmDetailsContainer = 0x7f0b01e8;
    public static int filmDirector = 0x7f0b01e9;
    public static int filmDuration = 0x7f0b01ea;
    public static int filmFormat = 0x7f0b01eb;
    public static int filmGenre = 0x7f0b01ec;
    public static int filmHeaderFlag = 0x7f0b01ed;
    public static int filmInfoPanel = 0x7f0b01ee;
    public static int filmLanguage = 0x7f0b01ef;
    public static int filmPoster = 0x7f0b01f0;
    public static int filmQuality = 0x7f0b01f1;
    public static int filmQualityLogo = 0x7f0b01f2;
    public static int filmRating = 0x7f0b01f3;
    public static int filmReleaseYear = 0x7f0b01f4;
    public static int filmStarIcon = 0x7f0b01f5;
    public static int filmTitle = 0x7f0b01f6;
    public static int filmWallpaper = 0x7f0b01f7;
    public static int filmsRecyclerView = 0x7f0b01f8;
    /**
     * The five filter fields and filtersContainer take 0x01f9 to 0x01fe in name order.
     */
    public static int filterGenre = 0x7f0b01f9;
    public static int filterLanguage = 0x7f0b01fa;
    public static int filterRatio = 0x7f0b01fb;
    public static int filterSearchText = 0x7f0b01fc;
    public static int filterYear = 0x7f0b01fd;
    public static int filtersContainer = 0x7f0b01fe;
    public static int fixedTopSection = 0x7f0b0206;
    public static int focusBorder = 0x7f0b020b;
    public static int fps_overlay = 0x7f0b020e;
    public static int fragment_container = 0x7f0b020f;
    public static int fullscreenTrailerContainer = 0x7f0b0211;
    public static int fullscreenTrailerPlayerView = 0x7f0b0212;
    /**
     * The genre selector ids follow name order, not left-to-right order: Current is 0x0214, Next
     * is 0x0215, Prev is 0x0216 and Selector is 0x0217. So genreCurrent - 1 gives 0x7f0b0213,
     * which no field holds, and genrePrev is two above genreCurrent. The lang, rating and year
     * selectors below follow the same pattern.
     */
    public static int genreCurrent = 0x7f0b0214;
    public static int genreNext = 0x7f0b0215;
    public static int genrePrev = 0x7f0b0216;
    public static int genreSelector = 0x7f0b0217;
    public static int glowOverlay = 0x7f0b021b;
    /**
     * The camelCase and underscore hero names are all distinct. heroSection is 0x023f and
     * hero_section is 0x0245; heroTitle is 0x0240 and hero_title is 0x0246; heroDescription is
     * 0x023c and hero_description is 0x0242.
     */
    public static int heroDescription = 0x7f0b023c;
    public static int heroImage = 0x7f0b023d;
    public static int heroMeta = 0x7f0b023e;
    public static int heroSection = 0x7f0b023f;
    public static int heroTitle = 0x7f0b0240;
    public static int hero_backdrop = 0x7f0b0241;
    public static int hero_description = 0x7f0b0242;
    public static int hero_info = 0x7f0b0243;
    public static int hero_play = 0x7f0b0244;
    public static int hero_section = 0x7f0b0245;
    public static int hero_title = 0x7f0b0246;
    /**
     * The hint fields cover 0x0249 to 0x0256 without a break.
     */
    public static int hint_categories_icon = 0x7f0b0249;
    public static int hint_categories_text = 0x7f0b024a;
    public static int hint_change_category_icon = 0x7f0b024b;
    public static int hint_change_category_text = 0x7f0b024c;
    public static int hint_close_icon = 0x7f0b024d;
    public static int hint_close_text = 0x7f0b024e;
    public static int hint_long_options_text = 0x7f0b024f;
    public static int hint_ok_badge_options = 0x7f0b0250;
    public static int hint_ok_badge_watch = 0x7f0b0251;
    /**
     * hint_sep_1 to hint_sep_4 are consecutive, from 0x0252 to 0x0255. They are not the same
     * values as sep_1 to sep_4 further down, which start at 0x047a.
     */
    public static int hint_sep_1 = 0x7f0b0252;
    public static int hint_sep_2 = 0x7f0b0253;
    public static int hint_sep_3 = 0x7f0b0254;
    public static int hint_sep_4 = 0x7f0b0255;
    public static int hint_watch_text = 0x7f0b0256;
    public static int icon_selected = 0x7f0b025e;
    public static int icon_server = 0x7f0b025f;
    public static int icon_timeshift = 0x7f0b0260;
    /**
     * The info fields run from 0x026d, with one break. info_epg_progress_track is 0x0279 and the
     * next field, info_flag_label, is 0x027b, so 0x7f0b027a is not held by any field here.
     */
    public static int info_audio_label = 0x7f0b026d;
    public static int info_bar_card = 0x7f0b026e;
    public static int info_bar_overlay = 0x7f0b026f;
    public static int info_bar_panel = 0x7f0b0270;
    public static int info_channel_logo = 0x7f0b0271;
    public static int info_channel_name = 0x7f0b0272;
    public static int info_channel_number = 0x7f0b0273;
    public static int info_current_program = 0x7f0b0274;
    public static int info_current_time = 0x7f0b0275;
    public static int info_current_time_range = 0x7f0b0276;
    public static int info_epg_progress_bar = 0x7f0b0277;
    public static int info_epg_progress_container = 0x7f0b0278;
    public static int info_epg_progress_track = 0x7f0b0279;
    public static int info_flag_label = 0x7f0b027b;
    public static int info_next_program = 0x7f0b027c;
    public static int info_next_time_range = 0x7f0b027d;
    public static int info_quality_badge = 0x7f0b027e;
    public static int info_resolution_label = 0x7f0b027f;
    public static int info_subs_icon = 0x7f0b0280;
    public static int itemPositionText = 0x7f0b0286;
    public static int ivMessageIcon = 0x7f0b0288;
    public static int ivPoster = 0x7f0b0289;
    public static int ivWeekly1 = 0x7f0b028a;
    public static int ivWeekly2 = 0x7f0b028b;
    public static int iv_program_poster = 0x7f0b028c;
    /**
     * The digit keys are consecutive, so key_0 + n equals key_n for n from 0 to 9. For example,
     * 0x7f0b028f + 7 = 0x7f0b0296 = key_7. key_back and key_backspace follow at key_0 + 10
     * (0x0299) and key_0 + 11 (0x029a). Any code that maps a digit to its id by addition relies on
     * this spacing.
     */
    public static int key_0 = 0x7f0b028f;
    public static int key_1 = 0x7f0b0290;
    public static int key_2 = 0x7f0b0291;
    public static int key_3 = 0x7f0b0292;
    public static int key_4 = 0x7f0b0293;
    public static int key_5 = 0x7f0b0294;
    public static int key_6 = 0x7f0b0295;
    public static int key_7 = 0x7f0b0296;
    public static int key_8 = 0x7f0b0297;
    public static int key_9 = 0x7f0b0298;
    public static int key_back = 0x7f0b0299;
    public static int key_backspace = 0x7f0b029a;
    /**
     * keyboardContainer and keyboardGrid come right after the key block at 0x029b and 0x029c.
     */
    public static int keyboardContainer = 0x7f0b029b;
    public static int keyboardGrid = 0x7f0b029c;
    /**
     * The language selector uses the same name-ordered layout as the genre selector: langCurrent
     * is 0x029f, langNext is 0x02a0, langPrev is 0x02a1 and langSelector is 0x02a2. Prev is
     * therefore not Current - 1.
     */
    public static int langCurrent = 0x7f0b029f;
    public static int langNext = 0x7f0b02a0;
    public static int langPrev = 0x7f0b02a1;
    public static int langSelector = 0x7f0b02a2;
    public static int languageName = 0x7f0b02a3;
    public static int languageRecycler = 0x7f0b02a4;
    /**
     * The layout fields run without a break from 0x02a6 to 0x02b3. The camelCase layout fields
     * come first, because uppercase letters sort before the underscore in layout_ready.
     */
    public static int layoutBuffer = 0x7f0b02a6;
    public static int layoutChannelProfiles = 0x7f0b02a7;
    public static int layoutCodec = 0x7f0b02a8;
    public static int layoutCodecScroll = 0x7f0b02a9;
    public static int layoutLiveTV = 0x7f0b02aa;
    public static int layoutParentalControl = 0x7f0b02ab;
    public static int layoutSecureConnection = 0x7f0b02ac;
    public static int layoutSubtitle = 0x7f0b02ad;
    public static int layoutThemePanel = 0x7f0b02ae;
    public static int layoutUpdate = 0x7f0b02af;
    public static int layout_ready = 0x7f0b02b0;
    public static int layout_result = 0x7f0b02b1;
    public static int layout_single_result = 0x7f0b02b2;
    public static int layout_testing = 0x7f0b02b3;
    /**
     * left_category_preview (0x02d6) and right_category_preview (0x0436) are far apart, because
     * their names sort far apart.
     */
    public static int left_category_preview = 0x7f0b02d6;
    public static int left_menu_panel = 0x7f0b02d7;
    public static int lightEffectOverlay = 0x7f0b02da;
    /**
     * The three audio sync controls are consecutive: Earlier is 0x02e0, Later is 0x02e1 and Value
     * is 0x02e2.
     */
    public static int liveAudioSyncEarlier = 0x7f0b02e0;
    public static int liveAudioSyncLater = 0x7f0b02e1;
    public static int liveAudioSyncValue = 0x7f0b02e2;
    public static int ll_catchup_container = 0x7f0b02e3;
    public static int ll_login_box = 0x7f0b02e4;
    public static int ll_timeshift_info = 0x7f0b02e5;
    public static int ll_timeshift_phone_hidden_hint = 0x7f0b02e6;
    /**
     * Several loading names come in two spellings with different values: loadingContainer is
     * 0x02e8 and loading_container is 0x02ef, loadingIndicator is 0x02e9 and loading_indicator is
     * 0x02f1, loadingOverlay is 0x02ea and loading_overlay is 0x02f4, loadingText is 0x02ee and
     * loading_text is 0x02f6. Choosing the wrong form targets a different identifier.
     */
    public static int loadingBar = 0x7f0b02e7;
    public static int loadingContainer = 0x7f0b02e8;
    public static int loadingIndicator = 0x7f0b02e9;
    public static int loadingOverlay = 0x7f0b02ea;
    public static int loadingProgressBar = 0x7f0b02eb;
    public static int loadingScreen = 0x7f0b02ec;
    public static int loadingSpinner = 0x7f0b02ed;
    public static int loadingText = 0x7f0b02ee;
    public static int loading_container = 0x7f0b02ef;
    public static int loading_device_id = 0x7f0b02f0;
    public static int loading_indicator = 0x7f0b02f1;
    public static int loading_logo = 0x7f0b02f2;
    public static int loading_mac_address = 0x7f0b02f3;
    public static int loading_overlay = 0x7f0b02f4;
    public static int loading_progress = 0x7f0b02f5;
    public static int loading_text = 0x7f0b02f6;
    public static int loading_version = 0x7f0b02f7;
    /**
     * The four login fields are consecutive, from 0x02f8 to 0x02fb.
     */
    public static int login_background = 0x7f0b02f8;
    public static int login_center_panel = 0x7f0b02f9;
    public static int login_pair_from_tv = 0x7f0b02fa;
    public static int login_root = 0x7f0b02fb;
    public static int mainSeasonPager = 0x7f0b0300;
    public static int main_text = 0x7f0b0303;
    /**
     * The menu fields form one unbroken block from 0x0328 to 0x034c: 0x34c - 0x328 + 1 = 37 values
     * for the 37 fields down to menu_vod2. The camelCase menu fields sort ahead of the underscore
     * ones.
     */
    public static int menuBuffer = 0x7f0b0328;
    public static int menuChannelProfiles = 0x7f0b0329;
    public static int menuClearCache = 0x7f0b032a;
    public static int menuCodec = 0x7f0b032b;
    public static int menuLanguage = 0x7f0b032c;
    public static int menuLiveTV = 0x7f0b032d;
    public static int menuParentalControl = 0x7f0b032e;
    public static int menuSecureConnection = 0x7f0b032f;
    public static int menuSubtitle = 0x7f0b0330;
    public static int menuTheme = 0x7f0b0331;
    public static int menuUpdate = 0x7f0b0332;
    public static int menu_active_label = 0x7f0b0333;
    public static int menu_exit = 0x7f0b0334;
    public static int menu_favorites = 0x7f0b0335;
    public static int menu_item_container = 0x7f0b0336;
    public static int menu_item_icon = 0x7f0b0337;
    public static int menu_item_subtitle = 0x7f0b0338;
    public static int menu_item_title = 0x7f0b0339;
    public static int menu_kids = 0x7f0b033a;
    public static int menu_live_tv = 0x7f0b033b;
    public static int menu_mediathek = 0x7f0b033c;
    public static int menu_message = 0x7f0b033d;
    /**
     * menu_message (0x033d) and menu_message_badge (0x033e) are adjacent but separate ids.
     */
    public static int menu_message_badge = 0x7f0b033e;
    public static int menu_movies = 0x7f0b033f;
    public static int menu_overlay = 0x7f0b0340;
    public static int menu_panel_card = 0x7f0b0341;
    public static int menu_playlist_refresh = 0x7f0b0342;
    public static int menu_profile = 0x7f0b0343;
    public static int menu_recent = 0x7f0b0344;
    public static int menu_recommendations = 0x7f0b0345;
    public static int menu_refresh = 0x7f0b0346;
    public static int menu_remaining_days = 0x7f0b0347;
    public static int menu_search = 0x7f0b0348;
    public static int menu_series = 0x7f0b0349;
    public static int menu_settings = 0x7f0b034a;
    public static int menu_speedtest = 0x7f0b034b;
    public static int menu_vod2 = 0x7f0b034c;
    public static int messagesContainer = 0x7f0b034e;
    public static int messagesRecyclerView = 0x7f0b034f;
    /**
     * The movie names also pair up across spellings with different values: movieTitle is 0x0361
     * and movie_title is 0x036a, movieGenre is 0x035c and movie_genre is 0x0366, movieRating is
     * 0x0360 and movie_rating is 0x0369, movieYear is 0x0364 and movie_year is 0x036b.
     */
    public static int movieDescription = 0x7f0b035a;
    public static int movieDuration = 0x7f0b035b;
    public static int movieGenre = 0x7f0b035c;
    public static int moviePlayerTextureView = 0x7f0b035d;
    public static int moviePlayerView = 0x7f0b035e;
    public static int moviePoster = 0x7f0b035f;
    public static int movieRating = 0x7f0b0360;
    public static int movieTitle = 0x7f0b0361;
    public static int movieTitleText = 0x7f0b0362;
    public static int movieVlcVideoLayout = 0x7f0b0363;
    public static int movieYear = 0x7f0b0364;
    public static int movie_director = 0x7f0b0365;
    public static int movie_genre = 0x7f0b0366;
    public static int movie_info_section = 0x7f0b0367;
    public static int movie_plot = 0x7f0b0368;
    public static int movie_rating = 0x7f0b0369;
    public static int movie_title = 0x7f0b036a;
    public static int movie_year = 0x7f0b036b;
    /**
     * The mtr fields take 11 straight values, from 0x036c to 0x0376.
     */
    public static int mtr_back = 0x7f0b036c;
    public static int mtr_colon = 0x7f0b036d;
    public static int mtr_keypad = 0x7f0b036e;
    public static int mtr_note_text = 0x7f0b036f;
    public static int mtr_recent_list = 0x7f0b0370;
    public static int mtr_results = 0x7f0b0371;
    public static int mtr_start = 0x7f0b0372;
    public static int mtr_status = 0x7f0b0373;
    public static int mtr_stop = 0x7f0b0374;
    public static int mtr_target = 0x7f0b0375;
    public static int mtr_title_text = 0x7f0b0376;
    /**
     * The multi_fav fields run from 0x038e to 0x0395 with no break.
     */
    public static int multi_fav_dialog_category = 0x7f0b038e;
    public static int multi_fav_dialog_channel_list = 0x7f0b038f;
    public static int multi_fav_dialog_icon = 0x7f0b0390;
    public static int multi_fav_dialog_selection_count = 0x7f0b0391;
    public static int multi_fav_dialog_title = 0x7f0b0392;
    public static int multi_fav_help_back_text = 0x7f0b0393;
    public static int multi_fav_help_left_text = 0x7f0b0394;
    public static int multi_fav_help_right_text = 0x7f0b0395;
    public static int newBanner = 0x7f0b03a0;
    public static int nextEpisodePrompt = 0x7f0b03a1;
    public static int noResultsText = 0x7f0b03a2;
    public static int no_signal_text = 0x7f0b03a4;
    /**
     * The pause fields form an unbroken run of 11, from 0x03ca to 0x03d4, in name order.
     * pauseResumeButton is 0x03d3 and is separate from resumeButton (0x042f) further down.
     */
    public static int pauseCurrentTime = 0x7f0b03ca;
    public static int pauseDuration = 0x7f0b03cb;
    public static int pauseExitButton = 0x7f0b03cc;
    public static int pauseMovieDetails = 0x7f0b03cd;
    public static int pauseMoviePlot = 0x7f0b03ce;
    public static int pauseMoviePoster = 0x7f0b03cf;
    public static int pauseMovieTitle = 0x7f0b03d0;
    public static int pauseProgressBar = 0x7f0b03d1;
    public static int pauseProgressPercent = 0x7f0b03d2;
    public static int pauseResumeButton = 0x7f0b03d3;
    public static int pauseSettingsButton = 0x7f0b03d4;
    public static int pb_timeshift_progress = 0x7f0b03d6;
    /**
     * The phone fields are distinct from the matching non-phone names. phoneSeasonTitle is 0x03dd
     * and seasonTitle is 0x046b; phoneEpisodeCountBadge is 0x03d9 and episodeCountBadge is 0x0196.
     */
    public static int phoneEpisodeCountBadge = 0x7f0b03d9;
    public static int phoneLiveTvButton = 0x7f0b03da;
    public static int phoneSeasonCounter = 0x7f0b03db;
    public static int phoneSeasonInfoPanel = 0x7f0b03dc;
    public static int phoneSeasonTitle = 0x7f0b03dd;
    public static int phoneSelectedEpisodeDesc = 0x7f0b03de;
    public static int phoneSelectedEpisodeTitle = 0x7f0b03df;
    public static int phone_profile_back_button = 0x7f0b03e0;
    public static int phone_speedtest_back_button = 0x7f0b03e1;
    public static int pin_display = 0x7f0b03e4;
    public static int pin_error = 0x7f0b03e5;
    /**
     * playButton, playIcon and play_indicator take 0x03e6 to 0x03e8. btn_play and hero_play are
     * other values again.
     */
    public static int playButton = 0x7f0b03e6;
    public static int playIcon = 0x7f0b03e7;
    public static int play_indicator = 0x7f0b03e8;
    /**
     * playerGradientBottom and playerGradientLeft (0x03ed and 0x03ee) are separate from the
     * background gradient ids near the top of the class.
     */
    public static int playerGradientBottom = 0x7f0b03ed;
    public static int playerGradientLeft = 0x7f0b03ee;
    public static int player_view = 0x7f0b03f0;
    public static int popupContainer = 0x7f0b03f3;
    /**
     * posterImage is 0x03f6 and poster_image is 0x03fa, so the two spellings are different
     * identifiers.
     */
    public static int posterImage = 0x7f0b03f6;
    public static int posterMeta = 0x7f0b03f7;
    public static int posterRating = 0x7f0b03f8;
    public static int posterTitle = 0x7f0b03f9;
    public static int poster_image = 0x7f0b03fa;
    public static int postersRecyclerView = 0x7f0b03fb;
    public static int priorityBadge = 0x7f0b03fd;
    /**
     * The profile fields fill 0x03fe to 0x040c without a break: 15 values for 15 fields.
     */
    public static int profile_close_hint = 0x7f0b03fe;
    public static int profile_connections = 0x7f0b03ff;
    public static int profile_content = 0x7f0b0400;
    public static int profile_created_at = 0x7f0b0401;
    public static int profile_device_id = 0x7f0b0402;
    public static int profile_device_pairing = 0x7f0b0403;
    public static int profile_error = 0x7f0b0404;
    public static int profile_expiry = 0x7f0b0405;
    public static int profile_last_seen = 0x7f0b0406;
    public static int profile_loading = 0x7f0b0407;
    public static int profile_mac = 0x7f0b0408;
    public static int profile_overlay_root = 0x7f0b0409;
    public static int profile_remaining_days = 0x7f0b040a;
    public static int profile_status = 0x7f0b040b;
    public static int profile_title = 0x7f0b040c;
    public static int progress_overlay = 0x7f0b040f;
    public static int progress_test = 0x7f0b0410;
    /**
     * The radio fields run from 0x0413 to 0x0417. The rating selector follows immediately and
     * keeps the same name order as the genre selector: Current, Next, Prev, Selector.
     */
    public static int radio_equalizer = 0x7f0b0413;
    public static int radio_live_label = 0x7f0b0414;
    public static int radio_presentation = 0x7f0b0415;
    public static int radio_station_logo = 0x7f0b0416;
    public static int radio_title = 0x7f0b0417;
    public static int ratingCurrent = 0x7f0b0418;
    public static int ratingNext = 0x7f0b0419;
    public static int ratingPrev = 0x7f0b041a;
    public static int ratingSelector = 0x7f0b041b;
    /**
     * The recent fields run from 0x041d to 0x0421. btnRemoveRecent and menu_recent are separate
     * ids elsewhere in the class.
     */
    public static int recent_channels_overlay = 0x7f0b041d;
    public static int recent_channels_recycler = 0x7f0b041e;
    public static int recent_clear_button = 0x7f0b041f;
    public static int recent_count = 0x7f0b0420;
    public static int recent_empty_message = 0x7f0b0421;
    public static int reconnect_indicator = 0x7f0b0422;
    public static int recyclerLanguage = 0x7f0b0424;
    public static int recyclerTheme = 0x7f0b0425;
    public static int related_recycler = 0x7f0b0426;
    public static int remainingTimeText = 0x7f0b0427;
    /**
     * restartButton is 0x042d. The resume fields follow from 0x042f to 0x0432, after
     * resultsRecyclerView at 0x042e.
     */
    public static int restartButton = 0x7f0b042d;
    public static int resultsRecyclerView = 0x7f0b042e;
    public static int resumeButton = 0x7f0b042f;
    public static int resumeCard = 0x7f0b0430;
    public static int resumePanel = 0x7f0b0431;
    public static int resumePositionText = 0x7f0b0432;
    public static int right_category_preview = 0x7f0b0436;
    public static int rootContainer = 0x7f0b0439;
    public static int rvCarousel = 0x7f0b043f;
    public static int rvDashboard = 0x7f0b0440;
    public static int rv_catchup_carousel = 0x7f0b0441;
    /**
     * The search fields take 11 consecutive values, from 0x044e to 0x0458.
     */
    public static int searchBarContainer = 0x7f0b044e;
    public static int searchDarkOverlay = 0x7f0b044f;
    public static int searchEditText = 0x7f0b0450;
    public static int searchFilmTitle = 0x7f0b0451;
    public static int searchHeader = 0x7f0b0452;
    public static int searchPanel = 0x7f0b0453;
    public static int searchPosterImage = 0x7f0b0454;
    public static int searchResultsRecyclerView = 0x7f0b0455;
    public static int searchRootLayout = 0x7f0b0456;
    public static int searchSelectedIndicator = 0x7f0b0457;
    public static int searchUIContainer = 0x7f0b0458;
    /**
     * The season fields run from 0x0464 to 0x046b. mainSeasonPager and phoneSeasonTitle hold
     * different values despite sharing the word.
     */
    public static int seasonCardContainer = 0x7f0b0464;
    public static int seasonCounter = 0x7f0b0465;
    public static int seasonFlexibleSpacer = 0x7f0b0466;
    public static int seasonHeader = 0x7f0b0467;
    public static int seasonLabel = 0x7f0b0468;
    public static int seasonName = 0x7f0b0469;
    public static int seasonPageContent = 0x7f0b046a;
    public static int seasonTitle = 0x7f0b046b;
    /**
     * The seek fields run from 0x046d to 0x0472. bottomSeekBar, near the top of the class, is a
     * different id.
     */
    public static int seekAmountText = 0x7f0b046d;
    public static int seekBarContainer = 0x7f0b046e;
    public static int seekCurrentPosition = 0x7f0b046f;
    public static int seekDirectionIcon = 0x7f0b0470;
    public static int seekPulseRing = 0x7f0b0471;
    public static int seek_indicator_base = 0x7f0b0472;
    public static int selectedEpisodeDesc = 0x7f0b0475;
    public static int selectedEpisodeTitle = 0x7f0b0476;
    public static int selectedIndicator = 0x7f0b0477;
    public static int selected_category_name = 0x7f0b0478;
    /**
     * sep_1 to sep_9 are consecutive, so sep_1 + 8 = 0x7f0b0482 = sep_9. Code that walks the
     * separators by adding to sep_1 depends on that spacing.
     */
    public static int sep_1 = 0x7f0b047a;
    public static int sep_2 = 0x7f0b047b;
    public static int sep_3 = 0x7f0b047c;
    public static int sep_4 = 0x7f0b047d;
    public static int sep_5 = 0x7f0b047e;
    public static int sep_6 = 0x7f0b047f;
    public static int sep_7 = 0x7f0b0480;
    public static int sep_8 = 0x7f0b0481;
    public static int sep_9 = 0x7f0b0482;
    /**
     * The series fields run from 0x0485 to 0x0489. seriesLoadRetryButton is distinct from btnRetry
     * (0x00a9).
     */
    public static int seriesFlag = 0x7f0b0485;
    public static int seriesHeader = 0x7f0b0486;
    public static int seriesLoadErrorContainer = 0x7f0b0487;
    public static int seriesLoadRetryButton = 0x7f0b0488;
    public static int seriesTitle = 0x7f0b0489;
    public static int server_list_recycler = 0x7f0b048a;
    public static int setting_title = 0x7f0b048b;
    /**
     * settingsPanel is 0x048c, settingsRootOverlay is 0x048d, settings_list is 0x048e and
     * settings_overlay is 0x048f. These are four separate ids.
     */
    public static int settingsPanel = 0x7f0b048c;
    public static int settingsRootOverlay = 0x7f0b048d;
    public static int settings_list = 0x7f0b048e;
    public static int settings_overlay = 0x7f0b048f;
    public static int sidebar_menu = 0x7f0b0495;
    /**
     * The sort_dialog fields run without a break from 0x049d to 0x04a3, in name order rather than
     * dialog order.
     */
    public static int sort_dialog_cancel_text = 0x7f0b049d;
    public static int sort_dialog_category = 0x7f0b049e;
    public static int sort_dialog_channel_list = 0x7f0b049f;
    public static int sort_dialog_move_text = 0x7f0b04a0;
    public static int sort_dialog_save_text = 0x7f0b04a1;
    public static int sort_dialog_selection_count = 0x7f0b04a2;
    public static int sort_dialog_title = 0x7f0b04a3;
    public static int splashLogo = 0x7f0b04a7;
    /**
     * The three state fields are consecutive, from 0x04b5 to 0x04b7.
     */
    public static int state_diagnostic_qr = 0x7f0b04b5;
    public static int state_error = 0x7f0b04b6;
    public static int state_loading = 0x7f0b04b7;
    public static int subtitleTracksContainer = 0x7f0b04bf;
    public static int subtitleTracksRecycler = 0x7f0b04c0;
    /**
     * The switch fields run from 0x04c6 to 0x04cf. Each is separate from the btn field with a
     * matching suffix; for example, switchTopLeftClock is 0x04cf and btnTopLeftClock is 0x00b0.
     */
    public static int switchChannelZapInverted = 0x7f0b04c6;
    public static int switchCodecFastSwitch = 0x7f0b04c7;
    public static int switchCodecHdrSdr = 0x7f0b04c8;
    public static int switchCodecTunneling = 0x7f0b04c9;
    public static int switchForcedSubtitle = 0x7f0b04ca;
    public static int switchHideAllChannels = 0x7f0b04cb;
    public static int switchShowOnlyFavorites = 0x7f0b04cc;
    public static int switchSubtitle = 0x7f0b04cd;
    public static int switchSubtitleBackground = 0x7f0b04ce;
    public static int switchTopLeftClock = 0x7f0b04cf;
    public static int tab_movies = 0x7f0b04d1;
    public static int tab_series = 0x7f0b04d2;
    /**
     * Like every field here, these tag values carry the 0x7f prefix of application resource ids.
     * Android's View.setTag(int, Object) requires its key to be an application-specific resource
     * id, and values of this form meet that requirement.
     */
    public static int tag_glossy_settings_styled = 0x7f0b04d7;
    public static int tag_overlay_res_id = 0x7f0b04db;
    public static int tag_standard_tv_styled = 0x7f0b04dd;
    public static int teamLogo = 0x7f0b04e3;
    public static int teamMonogram = 0x7f0b04e4;
    public static int test_container = 0x7f0b04e5;
    /**
     * The text fields start at 0x04e8 and rise with breaks. For example, textCurrentTime is 0x04ee
     * and textEpgOffset is 0x04f0, so 0x7f0b04ef is not held by any field here.
     */
    public static int textBufferMode = 0x7f0b04e8;
    public static int textChannelProfile = 0x7f0b04e9;
    public static int textCodecPlayerType = 0x7f0b04ea;
    public static int textCodecRendererMode = 0x7f0b04eb;
    public static int textCodecVlcColor = 0x7f0b04ec;
    public static int textCodecVlcSharpness = 0x7f0b04ed;
    public static int textCurrentTime = 0x7f0b04ee;
    public static int textEpgOffset = 0x7f0b04f0;
    public static int textEpgOffsetDesc = 0x7f0b04f1;
    public static int textForcedSubtitleLanguage = 0x7f0b04f2;
    public static int textHiddenCount = 0x7f0b04f3;
    public static int textHiddenCountTV = 0x7f0b04f4;
    public static int textLiveAudioSync = 0x7f0b04f5;
    public static int textNextEpisodeCountdown = 0x7f0b04f6;
    public static int textSecureConnectionAction = 0x7f0b04f7;
    public static int textSecureConnectionStatus = 0x7f0b04f8;
    public static int textStreamMode = 0x7f0b04fc;
    public static int textSubtitleFontSize = 0x7f0b04fd;
    public static int textTotalTime = 0x7f0b04ff;
    /**
     * The text_ underscore fields come after all camelCase text fields, from 0x0500 to 0x050d,
     * with a break between text_analysis_result and text_result_ping.
     */
    public static int text_analysis_result = 0x7f0b0500;
    public static int text_result_ping = 0x7f0b0504;
    public static int text_result_server = 0x7f0b0505;
    public static int text_result_speed = 0x7f0b0506;
    public static int text_result_title = 0x7f0b0507;
    public static int text_selected_server = 0x7f0b0508;
    public static int text_server_city = 0x7f0b0509;
    public static int text_server_location = 0x7f0b050a;
    public static int text_server_name = 0x7f0b050b;
    public static int text_speed_value = 0x7f0b050c;
    public static int text_test_status = 0x7f0b050d;
    public static int themeName = 0x7f0b0517;
    public static int themeRecycler = 0x7f0b0518;
    public static int timeshift_overlay_container = 0x7f0b051b;
    /**
     * trailerPlayerView is 0x052c and trailer_player_view is 0x052d. They are adjacent numbers,
     * but each is a separate identifier.
     */
    public static int trackSelectionTitle = 0x7f0b0527;
    public static int trailerBottomGradient = 0x7f0b0528;
    public static int trailerContainer = 0x7f0b0529;
    public static int trailerFullscreenButton = 0x7f0b052a;
    public static int trailerIndicator = 0x7f0b052b;
    public static int trailerPlayerView = 0x7f0b052c;
    public static int trailer_player_view = 0x7f0b052d;
    public static int turkishFlag = 0x7f0b0538;
    /**
     * The tv fields run unbroken from 0x0538 through 0x0557. The camelCase tv names sort before
     * the tv_ names for the same uppercase-before-underscore reason.
     */
    public static int tvBadge = 0x7f0b0539;
    public static int tvContent = 0x7f0b053a;
    public static int tvErrorMessage = 0x7f0b053b;
    public static int tvIcon = 0x7f0b053c;
    public static int tvMessageCount = 0x7f0b053d;
    public static int tvNewsMarquee = 0x7f0b053e;
    public static int tvPopupContent = 0x7f0b053f;
    public static int tvPopupTime = 0x7f0b0540;
    public static int tvPopupTitle = 0x7f0b0541;
    public static int tvSectionTitle = 0x7f0b0542;
    public static int tvTimestamp = 0x7f0b0543;
    public static int tvTitle = 0x7f0b0544;
    public static int tv_active_badge = 0x7f0b0545;
    public static int tv_appearance_color = 0x7f0b0546;
    public static int tv_appearance_color_value = 0x7f0b0547;
    public static int tv_appearance_description = 0x7f0b0548;
    public static int tv_appearance_heading = 0x7f0b0549;
    public static int tv_appearance_mode = 0x7f0b054a;
    public static int tv_appearance_settings = 0x7f0b054b;
    public static int tv_appearance_value = 0x7f0b054c;
    public static int tv_catchup_header = 0x7f0b054d;
    public static int tv_category_menu_title = 0x7f0b054e;
    public static int tv_category_name = 0x7f0b054f;
    public static int tv_program_time_range = 0x7f0b0550;
    public static int tv_program_title = 0x7f0b0551;
    public static int tv_remote_guide = 0x7f0b0552;
    /**
     * The timeshift fields are spread out by name: tv_timeshift_badge is 0x0553, while
     * ll_timeshift_info is 0x02e5 and pb_timeshift_progress is 0x03d6.
     */
    public static int tv_timeshift_badge = 0x7f0b0553;
    public static int tv_timeshift_current_time = 0x7f0b0554;
    public static int tv_timeshift_program_title = 0x7f0b0555;
    public static int tv_timeshift_total_time = 0x7f0b0556;
    public static int tv_timeshift_up_hint = 0x7f0b0557;
    /**
     * The txt fields are consecutive, from 0x0558 to 0x055b.
     */
    public static int txt_device_id_dup = 0x7f0b0558;
    public static int txt_error_message = 0x7f0b0559;
    public static int txt_mac_address_dup = 0x7f0b055a;
    public static int txt_warning_mandatory = 0x7f0b055b;
    public static int unreadIndicator = 0x7f0b055f;
    /**
     * The update fields pair across spellings with different values: updateProgress is 0x0562 and
     * update_progress_bar is 0x0565.
     */
    public static int updateButton = 0x7f0b0561;
    public static int updateProgress = 0x7f0b0562;
    public static int updateStatus = 0x7f0b0563;
    public static int update_message = 0x7f0b0564;
    public static int update_progress_bar = 0x7f0b0565;
    public static int update_progress_text = 0x7f0b0566;
    public static int update_title = 0x7f0b0567;
    public static int update_version = 0x7f0b0568;
    public static int v_timeshift_top_gradient = 0x7f0b056b;
    public static int versionText = 0x7f0b056c;
    /**
     * vlcVideoSurface is 0x0579 and vlc_surface_view is 0x057a, so they are distinct despite
     * similar meaning in their names.
     */
    public static int vlcLoading = 0x7f0b0577;
    public static int vlcTitle = 0x7f0b0578;
    public static int vlcVideoSurface = 0x7f0b0579;
    public static int vlc_surface_view = 0x7f0b057a;
    /**
     * The vod fields run unbroken from 0x057b to 0x058c, with camelCase first. vodTitle is 0x0580
     * and vod_title is 0x058b.
     */
    public static int vodMessage = 0x7f0b057b;
    public static int vodOverlay = 0x7f0b057c;
    public static int vodOverlayCard = 0x7f0b057d;
    public static int vodOverlayPanel = 0x7f0b057e;
    public static int vodRecyclerView = 0x7f0b057f;
    public static int vodTitle = 0x7f0b0580;
    public static int vod_empty = 0x7f0b0581;
    public static int vod_grid = 0x7f0b0582;
    public static int vod_item_container = 0x7f0b0583;
    public static int vod_loading = 0x7f0b0584;
    public static int vod_player_view = 0x7f0b0585;
    public static int vod_poster = 0x7f0b0586;
    public static int vod_progress = 0x7f0b0587;
    public static int vod_quality_badge = 0x7f0b0588;
    public static int vod_rating = 0x7f0b0589;
    public static int vod_search = 0x7f0b058a;
    public static int vod_title = 0x7f0b058b;
    public static int vod_year = 0x7f0b058c;
    /**
     * watchProgress, watchProgressBar and watchProgressContainer are three consecutive ids, from
     * 0x058e to 0x0590.
     */
    public static int watchProgress = 0x7f0b058e;
    public static int watchProgressBar = 0x7f0b058f;
    public static int watchProgressContainer = 0x7f0b0590;
    /**
     * webViewDashboard (0x0591) and webview_vod (0x0592) differ only in case and suffix, and each
     * holds its own value.
     */
    public static int webViewDashboard = 0x7f0b0591;
    public static int webview_vod = 0x7f0b0592;
    public static int wizardBackButton = 0x7f0b0598;
    public static int wizardGuideText = 0x7f0b0599;
    /**
     * The year selector repeats the name-ordered pattern: Current is 0x059c, Next is 0x059d, Prev
     * is 0x059e and Selector is 0x059f. yearSelector is the largest value in the class: 0x7f0b059f
     * is 2131428767 in decimal, 0x569 above the first field's 0x7f0b0036.
     */
    public static int yearCurrent = 0x7f0b059c;
    public static int yearNext = 0x7f0b059d;
    public static int yearPrev = 0x7f0b059e;
    public static int yearSelector = 0x7f0b059f;
}
