/*
 * Gives each named color a fixed int identifier through one public static field per name, and
 * holds no other data or behavior. The fields are static but not final, so they are not
 * compile-time constants. Any code can reassign one, and every reader then sees the new value.
 * None of them can serve as a switch case label, which needs a constant expression. Values rise in
 * the order of the names compared by character code, with gaps between some neighbors, and nothing
 * in these classes links a color name to a drawable or style of similar name.
 */
package com.renmerix.mooda.tv;

public final class R$color {
    /**
     * The private constructor stops code outside the class from creating an instance, so the
     * fields are reached only as static members, for example R$color.white.
     */
    private R$color() {}

    /**
     * Identifiers are unique but not contiguous: black holds 2131099683 and the next field,
     * focus_glow, holds 2131099767, a step of 84, so no identifier can be worked out from a
     * neighbor by adding one.
     */
    public static int black = 2131099683;
    public static int focus_glow = 2131099767;
    public static int focus_highlight = 2131099768;
    /**
     * The three glass_overlay entries and glass_surface run 2131099772 to 2131099775 with no gaps,
     * yet each is still a separate value that has to be read by its own name.
     */
    public static int glass_overlay_dark = 2131099772;
    public static int glass_overlay_light = 2131099773;
    public static int glass_overlay_medium = 2131099774;
    public static int glass_surface = 2131099775;
    public static int grey_400 = 2131099776;
    /**
     * The eighteen modern_ fields take the unbroken run 2131100429 through 2131100446, one per
     * name in name order; each value is written out literally, so changing one field leaves the
     * others as they are.
     */
    public static int modern_background = 2131100429;
    public static int modern_button_primary = 2131100430;
    public static int modern_button_secondary = 2131100431;
    public static int modern_error = 2131100432;
    public static int modern_focus = 2131100433;
    public static int modern_on_primary = 2131100434;
    public static int modern_on_surface = 2131100435;
    public static int modern_on_surface_variant = 2131100436;
    public static int modern_orange_active = 2131100437;
    public static int modern_orange_light = 2131100438;
    public static int modern_outline_variant = 2131100439;
    public static int modern_primary = 2131100440;
    public static int modern_primary_variant = 2131100441;
    public static int modern_progress = 2131100442;
    public static int modern_progress_bg = 2131100443;
    public static int modern_secondary = 2131100444;
    public static int modern_surface = 2131100445;
    public static int modern_surface_variant = 2131100446;
    /**
     * overlay_background here is 2131100505, while R$drawable has a field of the same name holding
     * 2131231419, so the class name is part of what picks the number.
     */
    public static int overlay_background = 2131100505;
    public static int search_background = 2131100519;
    public static int search_item_background = 2131100520;
    public static int search_text_color = 2131100521;
    public static int selected_background = 2131100526;
    public static int selector_menu_text = 2131100527;
    public static int selector_text_color = 2131100528;
    public static int text_secondary = 2131100537;
    /**
     * themeColor (2131100538) and theme_color (2131100569) are two distinct entries, not aliases.
     * themeColor sorts first because the capital C has a lower character code than the underscore,
     * which also places it ahead of every theme_ field.
     */
    public static int themeColor = 2131100538;
    public static int theme_almanya_primary = 2131100539;
    public static int theme_almanya_secondary = 2131100540;
    public static int theme_amber = 2131100541;
    /**
     * Some theme prefixes carry five entries, gradient_end, gradient_start, overlay, primary and
     * secondary, on five consecutive values; this prefix runs 2131100542 to 2131100546. Other
     * prefixes have only a primary and secondary pair, and single-word colors such as theme_amber
     * have one field.
     */
    public static int theme_arnavutluk_gradient_end = 2131100542;
    public static int theme_arnavutluk_gradient_start = 2131100543;
    public static int theme_arnavutluk_overlay = 2131100544;
    public static int theme_arnavutluk_primary = 2131100545;
    public static int theme_arnavutluk_secondary = 2131100546;
    public static int theme_avusturya_primary = 2131100547;
    public static int theme_avusturya_secondary = 2131100548;
    public static int theme_bayern_munih_primary = 2131100549;
    public static int theme_bayern_munih_secondary = 2131100550;
    public static int theme_besiktas_gradient_end = 2131100551;
    public static int theme_besiktas_gradient_start = 2131100552;
    public static int theme_besiktas_overlay = 2131100553;
    public static int theme_besiktas_primary = 2131100554;
    public static int theme_besiktas_secondary = 2131100555;
    public static int theme_blue = 2131100556;
    public static int theme_blue_grey = 2131100557;
    public static int theme_bosna_primary = 2131100558;
    public static int theme_bosna_secondary = 2131100559;
    public static int theme_brown = 2131100560;
    public static int theme_bulgaristan_primary = 2131100561;
    public static int theme_bulgaristan_secondary = 2131100562;
    public static int theme_burgundy = 2131100563;
    public static int theme_bursaspor_gradient_end = 2131100564;
    public static int theme_bursaspor_gradient_start = 2131100565;
    public static int theme_bursaspor_overlay = 2131100566;
    public static int theme_bursaspor_primary = 2131100567;
    public static int theme_bursaspor_secondary = 2131100568;
    public static int theme_color = 2131100569;
    /**
     * A few prefixes pair a plain name with a _secondary entry and have no _primary field, as here
     * with 2131100570 and 2131100571; theme_fume, theme_ice_gray, theme_matte_black,
     * theme_night_blue, theme_petrol, theme_smoke and theme_titan follow the same pattern.
     */
    public static int theme_cool_gray = 2131100570;
    public static int theme_cool_gray_secondary = 2131100571;
    public static int theme_crimson = 2131100572;
    public static int theme_cyan = 2131100573;
    public static int theme_deep_orange = 2131100574;
    public static int theme_deep_purple = 2131100575;
    public static int theme_fenerbahce_gradient_end = 2131100576;
    public static int theme_fenerbahce_gradient_start = 2131100577;
    public static int theme_fenerbahce_overlay = 2131100578;
    public static int theme_fenerbahce_primary = 2131100579;
    public static int theme_fenerbahce_secondary = 2131100580;
    public static int theme_fume = 2131100581;
    public static int theme_fume_secondary = 2131100582;
    public static int theme_galatasaray_gradient_end = 2131100583;
    public static int theme_galatasaray_gradient_start = 2131100584;
    public static int theme_galatasaray_overlay = 2131100585;
    public static int theme_galatasaray_primary = 2131100586;
    public static int theme_galatasaray_secondary = 2131100587;
    public static int theme_gold = 2131100588;
    public static int theme_green = 2131100589;
    public static int theme_hirvatistan_primary = 2131100590;
    public static int theme_hirvatistan_secondary = 2131100591;
    public static int theme_hollanda_primary = 2131100592;
    public static int theme_hollanda_secondary = 2131100593;
    public static int theme_ice_gray = 2131100594;
    public static int theme_ice_gray_secondary = 2131100595;
    public static int theme_indigo = 2131100596;
    public static int theme_isvicre_primary = 2131100597;
    public static int theme_isvicre_secondary = 2131100598;
    public static int theme_karadag_primary = 2131100599;
    public static int theme_karadag_secondary = 2131100600;
    public static int theme_kosovo_primary = 2131100601;
    public static int theme_kosovo_secondary = 2131100602;
    public static int theme_light_blue = 2131100603;
    public static int theme_light_green = 2131100604;
    public static int theme_lime = 2131100605;
    public static int theme_macaristan_primary = 2131100606;
    public static int theme_macaristan_secondary = 2131100607;
    public static int theme_makedonya_primary = 2131100608;
    public static int theme_makedonya_secondary = 2131100609;
    public static int theme_matte_black = 2131100610;
    public static int theme_matte_black_secondary = 2131100611;
    public static int theme_night_blue = 2131100612;
    public static int theme_night_blue_secondary = 2131100613;
    public static int theme_orange = 2131100614;
    public static int theme_petrol = 2131100615;
    public static int theme_petrol_secondary = 2131100616;
    public static int theme_pink = 2131100617;
    public static int theme_purple = 2131100618;
    public static int theme_red = 2131100619;
    public static int theme_romanya_primary = 2131100620;
    public static int theme_romanya_secondary = 2131100621;
    public static int theme_sirbistan_primary = 2131100622;
    public static int theme_sirbistan_secondary = 2131100623;
    public static int theme_smoke = 2131100624;
    public static int theme_smoke_secondary = 2131100625;
    public static int theme_teal = 2131100626;
    public static int theme_titan = 2131100627;
    public static int theme_titan_secondary = 2131100628;
    public static int theme_trabzonspor_gradient_end = 2131100629;
    public static int theme_trabzonspor_gradient_start = 2131100630;
    public static int theme_trabzonspor_overlay = 2131100631;
    public static int theme_trabzonspor_primary = 2131100632;
    public static int theme_trabzonspor_secondary = 2131100633;
    public static int theme_turkiye_gradient_end = 2131100634;
    public static int theme_turkiye_gradient_start = 2131100635;
    public static int theme_turkiye_overlay = 2131100636;
    public static int theme_turkiye_primary = 2131100637;
    public static int theme_turkiye_secondary = 2131100638;
    public static int theme_yellow = 2131100639;
    /**
     * transparent and white close the table at 2131100642 and 2131100643, three and four above
     * theme_yellow at 2131100639, keeping the same name order as the rest.
     */
    public static int transparent = 2131100642;
    public static int white = 2131100643;
}
