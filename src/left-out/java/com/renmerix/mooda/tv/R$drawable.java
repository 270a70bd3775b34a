/*
 * Maps each drawable name to a fixed int identifier through one public static field per name, with
 * no methods and a private constructor, so callers only read values as static members. As in the
 * color and style tables, the fields are static but not final: they can be reassigned at runtime
 * and cannot be used as switch case labels. Values increase in name order, compared by character
 * code, and many neighbors differ by more than one. Several names also appear in R$color with
 * different values, so the class name is part of what selects a number.
 */
package com.renmerix.mooda.tv;

public final class R$drawable {
    private R$drawable() {}

    /**
     * The first three fields run 2131230839 to 2131230841, then the numbering jumps to 2131230844
     * for bg_action_button; such gaps recur through the table, so a field's position in the list
     * does not translate into arithmetic on its value.
     */
    public static int ambilight_gradient = 2131230839;
    public static int app_banner = 2131230840;
    public static int app_logo = 2131230841;
    /**
     * The bg_ block is the longest unbroken run in the table, from 2131230844 here to 2131230937
     * at bg_vod_panel_dark: ninety-four values for ninety-four names.
     */
    public static int bg_action_button = 2131230844;
    public static int bg_almanya_overlay = 2131230845;
    public static int bg_arnavutluk_overlay = 2131230846;
    public static int bg_avusturya_overlay = 2131230847;
    /**
     * bg_badge and its six variants take 2131230848 to 2131230854. The plain name sorts first
     * because it is a prefix of the others, and each variant is a separate number, not a modifier
     * applied to the base.
     */
    public static int bg_badge = 2131230848;
    public static int bg_badge_blue = 2131230849;
    public static int bg_badge_dark = 2131230850;
    public static int bg_badge_outline = 2131230851;
    public static int bg_badge_red = 2131230852;
    public static int bg_badge_themed = 2131230853;
    public static int bg_badge_white = 2131230854;
    public static int bg_bayern_munih_overlay = 2131230855;
    public static int bg_besiktas_overlay = 2131230856;
    public static int bg_bosna_overlay = 2131230857;
    public static int bg_bulgaristan_overlay = 2131230858;
    public static int bg_bursaspor_overlay = 2131230859;
    public static int bg_button_primary = 2131230860;
    public static int bg_button_secondary = 2131230861;
    public static int bg_button_selector = 2131230862;
    public static int bg_card_dark = 2131230863;
    public static int bg_category_item_selector = 2131230864;
    public static int bg_category_menu_overlay = 2131230865;
    public static int bg_category_tab = 2131230866;
    /**
     * bg_channel_item (2131230867) and bg_channel_item_selected (2131230868) are distinct from
     * channel_item_default (2131230948) and channel_item_selected (2131230949) further down, even
     * though the names overlap.
     */
    public static int bg_channel_item = 2131230867;
    public static int bg_channel_item_selected = 2131230868;
    public static int bg_channel_list_border = 2131230869;
    /**
     * The hint bar has a plain entry and a _safe entry, 2131230870 and 2131230871; both exist side
     * by side, and neither replaces the other in this table.
     */
    public static int bg_channel_list_hint_bar = 2131230870;
    public static int bg_channel_list_hint_bar_safe = 2131230871;
    public static int bg_channel_logo = 2131230872;
    public static int bg_circle_white = 2131230873;
    public static int bg_codec_badge = 2131230874;
    public static int bg_context_menu = 2131230875;
    public static int bg_context_menu_item = 2131230876;
    public static int bg_control_button = 2131230877;
    public static int bg_control_button_primary = 2131230878;
    public static int bg_dashboard_item = 2131230879;
    public static int bg_dashboard_item_selector = 2131230880;
    public static int bg_epg_current_program = 2131230881;
    public static int bg_episode_count_badge = 2131230882;
    public static int bg_episode_image_clip = 2131230883;
    public static int bg_episode_selector = 2131230884;
    public static int bg_fenerbahce_overlay = 2131230885;
    public static int bg_galatasaray_overlay = 2131230886;
    public static int bg_glow_base = 2131230887;
    public static int bg_gradient_media = 2131230888;
    public static int bg_hint_ok_badge = 2131230889;
    public static int bg_hirvatistan_overlay = 2131230890;
    public static int bg_hollanda_overlay = 2131230891;
    public static int bg_info_bar = 2131230892;
    public static int bg_isvicre_overlay = 2131230893;
    public static int bg_karadag_overlay = 2131230894;
    public static int bg_keypad_button = 2131230895;
    public static int bg_kosovo_overlay = 2131230896;
    public static int bg_macaristan_overlay = 2131230897;
    public static int bg_makedonya_overlay = 2131230898;
    public static int bg_menu_active_label = 2131230899;
    public static int bg_menu_container = 2131230900;
    public static int bg_menu_glow = 2131230901;
    public static int bg_menu_item = 2131230902;
    public static int bg_menu_item_selector = 2131230903;
    public static int bg_menu_item_underline = 2131230904;
    public static int bg_menu_label = 2131230905;
    public static int bg_message_popup = 2131230906;
    public static int bg_modern_divider = 2131230907;
    public static int bg_panel_rounded = 2131230908;
    public static int bg_priority_high = 2131230909;
    public static int bg_professional_overlay = 2131230910;
    public static int bg_quality_badge = 2131230911;
    public static int bg_reconnect_warning = 2131230912;
    public static int bg_resolution_badge = 2131230913;
    public static int bg_romanya_overlay = 2131230914;
    public static int bg_scrollbar_thumb_soft = 2131230915;
    public static int bg_scrollbar_track_soft = 2131230916;
    public static int bg_search_button = 2131230917;
    public static int bg_season_selector = 2131230918;
    public static int bg_selection_rank = 2131230919;
    public static int bg_settings_panel = 2131230920;
    public static int bg_shimmer = 2131230921;
    public static int bg_sirbistan_overlay = 2131230922;
    public static int bg_tab_selector = 2131230923;
    public static int bg_theme_item_selector = 2131230924;
    public static int bg_theme_monogram = 2131230925;
    public static int bg_theme_name = 2131230926;
    public static int bg_themed_overlay_dynamic = 2131230927;
    public static int bg_top_menu_selector = 2131230928;
    public static int bg_tr_sub = 2131230929;
    public static int bg_trabzonspor_overlay = 2131230930;
    public static int bg_track_normal = 2131230931;
    public static int bg_track_selected = 2131230932;
    public static int bg_turkiye_overlay = 2131230933;
    public static int bg_vod_action_button = 2131230934;
    public static int bg_vod_loading = 2131230935;
    public static int bg_vod_overlay_plain = 2131230936;
    public static int bg_vod_panel_dark = 2131230937;
    /**
     * After bg_vod_panel_dark at 2131230937 the values skip to 2131230946, leaving eight numbers
     * between two adjacent names that no field here holds.
     */
    public static int buttons_gradient_left = 2131230946;
    public static int buttons_gradient_right = 2131230947;
    public static int channel_item_default = 2131230948;
    public static int channel_item_selected = 2131230949;
    public static int circle_dot = 2131230950;
    public static int circle_dot_themed = 2131230951;
    public static int custom_progress_bar_red = 2131230971;
    public static int custom_progress_drawable = 2131230972;
    public static int custom_seek_bar = 2131230973;
    public static int elegant_button_back = 2131230979;
    public static int elegant_button_primary = 2131230980;
    public static int elegant_button_secondary = 2131230981;
    public static int epg_item_current = 2131230982;
    public static int epg_item_default = 2131230983;
    public static int episode_glow = 2131230984;
    public static int episode_selected_overlay = 2131230985;
    /**
     * Between episode_selected_overlay at 2131230985 and film_info_gradient at 2131231067 the gap
     * is 82, the widest in the table, and no field in this class holds a value inside it.
     */
    public static int film_info_gradient = 2131231067;
    public static int filter_dropdown_selector = 2131231068;
    public static int focus_border_orange = 2131231069;
    /**
     * The twelve gradient_ entries run unbroken from 2131231072 to 2131231083.
     * gradient_overlay_dark and gradient_overlay_dark_plain are consecutive but separate values.
     */
    public static int gradient_controls_overlay = 2131231072;
    public static int gradient_detail_overlay = 2131231073;
    public static int gradient_hero_overlay = 2131231074;
    public static int gradient_light_effect = 2131231075;
    public static int gradient_overlay_bottom = 2131231076;
    public static int gradient_overlay_catchup = 2131231077;
    public static int gradient_overlay_dark = 2131231078;
    public static int gradient_overlay_dark_plain = 2131231079;
    public static int gradient_overlay_top = 2131231080;
    public static int gradient_player_bottom = 2131231081;
    public static int gradient_player_left = 2131231082;
    public static int gradient_text_background = 2131231083;
    public static int horizontal_progress_gold = 2131231084;
    public static int ic_arrow_back = 2131231085;
    public static int ic_arrow_right = 2131231087;
    public static int ic_arrow_up_small = 2131231088;
    public static int ic_aspect_ratio = 2131231089;
    /**
     * The seven ic_audio_ entries take 2131231090 through 2131231096 in the name order aac, ac3,
     * dts, eac3, flac, mp2, mp3. This is text order, which is why ac3 lands before dts and eac3.
     */
    public static int ic_audio_aac = 2131231090;
    public static int ic_audio_ac3 = 2131231091;
    public static int ic_audio_dts = 2131231092;
    public static int ic_audio_eac3 = 2131231093;
    public static int ic_audio_flac = 2131231094;
    public static int ic_audio_mp2 = 2131231095;
    public static int ic_audio_mp3 = 2131231096;
    public static int ic_backspace = 2131231097;
    public static int ic_calendar_white = 2131231116;
    public static int ic_channel_placeholder = 2131231123;
    public static int ic_check = 2131231124;
    public static int ic_check_circle = 2131231125;
    public static int ic_chevron_left = 2131231126;
    public static int ic_chevron_right = 2131231127;
    public static int ic_child_care = 2131231128;
    public static int ic_clock = 2131231130;
    public static int ic_dashboard = 2131231132;
    public static int ic_dns = 2131231134;
    public static int ic_dual_language = 2131231136;
    /**
     * Eight ic_flag_ entries run 2131231138 to 2131231145 with no gaps. Separate logo_*_flag
     * fields further down hold other values for overlapping names: ic_flag_romanya is 2131231144
     * and logo_romanya_flag is 2131231328.
     */
    public static int ic_flag_avusturya = 2131231138;
    public static int ic_flag_bulgaristan = 2131231139;
    public static int ic_flag_hirvatistan = 2131231140;
    public static int ic_flag_hollanda = 2131231141;
    public static int ic_flag_karadag = 2131231142;
    public static int ic_flag_macaristan = 2131231143;
    public static int ic_flag_romanya = 2131231144;
    public static int ic_flag_sirbistan = 2131231145;
    public static int ic_forward_10 = 2131231146;
    /**
     * The thirteen ic_glossy_ entries take the unbroken run 2131231147 through 2131231159, one per
     * name.
     */
    public static int ic_glossy_crown = 2131231147;
    public static int ic_glossy_ethernet = 2131231148;
    public static int ic_glossy_exit = 2131231149;
    public static int ic_glossy_film = 2131231150;
    public static int ic_glossy_message = 2131231151;
    public static int ic_glossy_profile = 2131231152;
    public static int ic_glossy_refresh = 2131231153;
    public static int ic_glossy_series = 2131231154;
    public static int ic_glossy_settings = 2131231155;
    public static int ic_glossy_speed = 2131231156;
    public static int ic_glossy_sports = 2131231157;
    public static int ic_glossy_tv = 2131231158;
    public static int ic_glossy_wifi = 2131231159;
    public static int ic_heart_filled = 2131231160;
    public static int ic_hint_close = 2131231161;
    public static int ic_hint_list = 2131231162;
    public static int ic_hint_play = 2131231163;
    public static int ic_hint_settings = 2131231164;
    public static int ic_hint_swap = 2131231165;
    public static int ic_language = 2131231168;
    public static int ic_launcher_foreground_safe = 2131231170;
    public static int ic_live_tv = 2131231171;
    public static int ic_lock = 2131231172;
    public static int ic_logo_4k_custom = 2131231173;
    /**
     * Several ic_menu_ entries come as a plain and _tinted pair, such as ic_menu_tv at 2131231205
     * and ic_menu_tv_tinted at 2131231206. A tinted name is its own identifier, not a flag on the
     * plain one, and gaps inside this block, such as 2131231186 to 2131231190, leave values that
     * no field here names.
     */
    public static int ic_menu_exit = 2131231186;
    public static int ic_menu_live = 2131231190;
    public static int ic_menu_message = 2131231191;
    public static int ic_menu_profile = 2131231194;
    public static int ic_menu_profile_tinted = 2131231195;
    public static int ic_menu_refresh = 2131231196;
    public static int ic_menu_series_new = 2131231198;
    public static int ic_menu_series_tinted = 2131231199;
    public static int ic_menu_settings = 2131231200;
    public static int ic_menu_settings_tinted = 2131231201;
    public static int ic_menu_speed = 2131231203;
    public static int ic_menu_speedtest = 2131231204;
    public static int ic_menu_tv = 2131231205;
    public static int ic_menu_tv_tinted = 2131231206;
    public static int ic_menu_vod = 2131231208;
    public static int ic_menu_vod_tinted = 2131231209;
    public static int ic_message_notification = 2131231210;
    public static int ic_movie_placeholder = 2131231211;
    public static int ic_notification = 2131231216;
    public static int ic_palette = 2131231217;
    public static int ic_pause = 2131231218;
    public static int ic_play_arrow = 2131231219;
    public static int ic_play_arrow_tinted = 2131231220;
    public static int ic_play_circle = 2131231221;
    public static int ic_play_store = 2131231222;
    /**
     * The ic_quality_ names sort as text, not by resolution. 1080p (2131231223) and 1440p come
     * before 2k (2131231225), 360p comes before 4k (2131231228), and 720p is last at 2131231230.
     */
    public static int ic_quality_1080p = 2131231223;
    public static int ic_quality_1440p = 2131231224;
    public static int ic_quality_2k = 2131231225;
    public static int ic_quality_360p = 2131231226;
    public static int ic_quality_480p = 2131231227;
    public static int ic_quality_4k = 2131231228;
    public static int ic_quality_576p = 2131231229;
    public static int ic_quality_720p = 2131231230;
    public static int ic_refresh = 2131231233;
    public static int ic_refresh_small = 2131231234;
    public static int ic_replay_10 = 2131231235;
    public static int ic_search = 2131231236;
    public static int ic_sort = 2131231238;
    public static int ic_speedtest = 2131231239;
    public static int ic_splash_logo = 2131231240;
    public static int ic_sports_radio = 2131231241;
    /**
     * ic_sports_volume_off (2131231242) and ic_sports_volume_on (2131231243) are separate
     * identifiers, with off sorting first by name.
     */
    public static int ic_sports_volume_off = 2131231242;
    public static int ic_sports_volume_on = 2131231243;
    public static int ic_star_filled = 2131231244;
    public static int ic_star_outline = 2131231245;
    public static int ic_subtitles = 2131231250;
    public static int ic_turkiye_mark = 2131231251;
    public static int ic_tv_banner = 2131231252;
    public static int ic_tv_guide = 2131231253;
    public static int ic_tv_placeholder = 2131231254;
    public static int ic_update = 2131231255;
    public static int icon_menu_movies = 2131231256;
    public static int img_4k = 2131231257;
    public static int img_6c941fc20eb258faa53d79aa59ba90ce = 2131231258;
    public static int keyboard_key_bg = 2131231259;
    /**
     * After keyboard_key_bg at 2131231259 the values jump by 51 to loading_image at 2131231310.
     */
    public static int loading_image = 2131231310;
    public static int loading_splash = 2131231311;
    public static int login_activation_loading = 2131231312;
    public static int login_activation_wait = 2131231313;
    /**
     * The logo_ entries run 2131231314 to 2131231332. Two prefixes have both a _flag and a _wappen
     * field, such as logo_avusturya_flag at 2131231315 and logo_avusturya_wappen at 2131231316,
     * while the others have a single field.
     */
    public static int logo_arnavutluk = 2131231314;
    public static int logo_avusturya_flag = 2131231315;
    public static int logo_avusturya_wappen = 2131231316;
    public static int logo_bayern_munih = 2131231317;
    public static int logo_besiktas = 2131231318;
    public static int logo_bulgaristan_flag = 2131231319;
    public static int logo_bursaspor = 2131231320;
    public static int logo_fenerbahce = 2131231321;
    public static int logo_galatasaray = 2131231322;
    public static int logo_hirvatistan_flag = 2131231323;
    public static int logo_hollanda_flag = 2131231324;
    public static int logo_karadag_flag = 2131231325;
    public static int logo_kosovo_flag = 2131231326;
    public static int logo_macaristan_flag = 2131231327;
    public static int logo_romanya_flag = 2131231328;
    public static int logo_sirbistan_flag = 2131231329;
    public static int logo_sirbistan_wappen = 2131231330;
    public static int logo_trabzonspor = 2131231331;
    public static int logo_turkiye = 2131231332;
    public static int minimal_button = 2131231354;
    public static int minimal_button_primary = 2131231355;
    public static int minimal_button_secondary = 2131231356;
    public static int modern_button_focused = 2131231357;
    /**
     * modern_button_primary here is 2131231358, while R$color has a field of the same name holding
     * 2131100430. modern_button_secondary likewise differs: 2131231359 here and 2131100431 there.
     */
    public static int modern_button_primary = 2131231358;
    public static int modern_button_secondary = 2131231359;
    public static int modern_control_button = 2131231360;
    public static int modern_glass_overlay = 2131231361;
    public static int modern_spinner_drawable = 2131231362;
    public static int modern_spinner_ring = 2131231363;
    public static int modern_track_button_focused = 2131231364;
    public static int modern_track_button_selected = 2131231365;
    public static int mooda_logo = 2131231366;
    public static int new_banner = 2131231405;
    public static int overlay_background = 2131231419;
    public static int placeholder_program = 2131231420;
    public static int player_gradient_left = 2131231421;
    public static int player_overlay_gradient = 2131231422;
    public static int poster_area_gradient = 2131231423;
    public static int poster_border_1dp = 2131231424;
    public static int progress_bar_custom = 2131231425;
    public static int progress_drawable = 2131231426;
    public static int progress_watched = 2131231427;
    public static int radio_equalizer_bar = 2131231428;
    public static int resume_button_primary = 2131231429;
    public static int resume_button_secondary = 2131231430;
    public static int resume_button_white = 2131231431;
    public static int resume_dialog_background = 2131231432;
    public static int rounded_poster_background = 2131231433;
    public static int search_bar_selector = 2131231434;
    public static int search_edittext_background = 2131231435;
    public static int seek_pulse_animation = 2131231436;
    public static int seek_pulse_ring = 2131231437;
    public static int selected_border_catchup = 2131231438;
    public static int selected_border_orange = 2131231439;
    public static int setting_item_default = 2131231440;
    public static int setting_item_selected = 2131231441;
    /**
     * The sixteen temp_icon_ fields follow the text order of their suffixes. temp_icon_0 is
     * 2131231442 and temp_icon_1 is 2131231443, then temp_icon_10 through temp_icon_15 take
     * 2131231444 to 2131231449 before temp_icon_2 at 2131231450, ending with temp_icon_9 at
     * 2131231457. Beyond the first two, the suffix does not give the offset from temp_icon_0.
     */
    public static int temp_icon_0 = 2131231442;
    public static int temp_icon_1 = 2131231443;
    public static int temp_icon_10 = 2131231444;
    public static int temp_icon_11 = 2131231445;
    public static int temp_icon_12 = 2131231446;
    public static int temp_icon_13 = 2131231447;
    public static int temp_icon_14 = 2131231448;
    public static int temp_icon_15 = 2131231449;
    public static int temp_icon_2 = 2131231450;
    public static int temp_icon_3 = 2131231451;
    public static int temp_icon_4 = 2131231452;
    public static int temp_icon_5 = 2131231453;
    public static int temp_icon_6 = 2131231454;
    public static int temp_icon_7 = 2131231455;
    public static int temp_icon_8 = 2131231456;
    public static int temp_icon_9 = 2131231457;
    public static int text_overlay_gradient = 2131231459;
    /**
     * The twenty-seven theme_*_circle fields take the unbroken run 2131231460 to 2131231486. Their
     * prefixes only partly match the theme_ colors in R$color: theme_almanya_circle has color
     * entries under the same prefix, several circle prefixes have none, and theme_kosovo in
     * R$color has no circle here.
     */
    public static int theme_almanya_circle = 2131231460;
    public static int theme_amedspor_circle = 2131231461;
    public static int theme_arnavutluk_circle = 2131231462;
    public static int theme_avusturya_circle = 2131231463;
    public static int theme_barcelona_circle = 2131231464;
    public static int theme_bayern_munih_circle = 2131231465;
    public static int theme_besiktas_circle = 2131231466;
    public static int theme_borussia_dortmund_circle = 2131231467;
    public static int theme_bosna_circle = 2131231468;
    public static int theme_bulgaristan_circle = 2131231469;
    public static int theme_bursaspor_circle = 2131231470;
    public static int theme_fenerbahce_circle = 2131231471;
    public static int theme_galatasaray_circle = 2131231472;
    public static int theme_hatayspor_circle = 2131231473;
    public static int theme_hirvatistan_circle = 2131231474;
    public static int theme_hollanda_circle = 2131231475;
    public static int theme_isvicre_circle = 2131231476;
    public static int theme_juventus_circle = 2131231477;
    public static int theme_karadag_circle = 2131231478;
    public static int theme_macaristan_circle = 2131231479;
    public static int theme_makedonya_circle = 2131231480;
    public static int theme_real_madrid_circle = 2131231481;
    public static int theme_romanya_circle = 2131231482;
    public static int theme_samsunspor_circle = 2131231483;
    public static int theme_sirbistan_circle = 2131231484;
    public static int theme_trabzonspor_circle = 2131231485;
    public static int theme_turkiye_circle = 2131231486;
    /**
     * trailer_edge_gradient and tv_banner close the table at 2131231489 and 2131231490. tv_banner
     * is one of several banner names, alongside app_banner (2131230840), ic_tv_banner (2131231252)
     * and new_banner (2131231405), each a separate value.
     */
    public static int trailer_edge_gradient = 2131231489;
    public static int tv_banner = 2131231490;
}
