/*
 * Assigns an int identifier to each named style through public static fields that are not final,
 * in a class with a private constructor and no methods. Values rise in name order by character
 * code: ModernSpinnerStyle and RoundedIconShape come first, then the Theme_ names.
 */
package com.renmerix.mooda.tv;

public final class R$style {
    private R$style() {}

    /**
     * ModernSpinnerStyle (2132017494) and RoundedIconShape (2132017509) differ by 15, and the next
     * value jumps to 2132017852.
     */
    public static int ModernSpinnerStyle = 2132017494;
    public static int RoundedIconShape = 2132017509;
    /**
     * Theme_MoodaTV_Dialog (2132017852) sorts ahead of Theme_MoodaTv (2132017853) because the
     * capital V has a lower character code than the lower-case v. Java names are case-sensitive,
     * so these are two distinct fields.
     */
    public static int Theme_MoodaTV_Dialog = 2132017852;
    public static int Theme_MoodaTv = 2132017853;
    /**
     * The fifty Theme_MoodaTv_ variants take the unbroken run 2132017854 to 2132017903, one per
     * name. Many share a suffix with a theme_ prefix in R$color, such as Theme_MoodaTv_Amber and
     * theme_amber, but nothing in these classes connects them.
     */
    public static int Theme_MoodaTv_Almanya = 2132017854;
    public static int Theme_MoodaTv_Amber = 2132017855;
    public static int Theme_MoodaTv_Arnavutluk = 2132017856;
    public static int Theme_MoodaTv_Avusturya = 2132017857;
    public static int Theme_MoodaTv_BayernMunih = 2132017858;
    public static int Theme_MoodaTv_Besiktas = 2132017859;
    public static int Theme_MoodaTv_Blue = 2132017860;
    public static int Theme_MoodaTv_BlueGrey = 2132017861;
    public static int Theme_MoodaTv_Bosna = 2132017862;
    public static int Theme_MoodaTv_Brown = 2132017863;
    public static int Theme_MoodaTv_Bulgaristan = 2132017864;
    public static int Theme_MoodaTv_Burgundy = 2132017865;
    public static int Theme_MoodaTv_Bursaspor = 2132017866;
    public static int Theme_MoodaTv_CoolGray = 2132017867;
    public static int Theme_MoodaTv_Crimson = 2132017868;
    public static int Theme_MoodaTv_Cyan = 2132017869;
    public static int Theme_MoodaTv_DeepOrange = 2132017870;
    public static int Theme_MoodaTv_DeepPurple = 2132017871;
    public static int Theme_MoodaTv_Fenerbahce = 2132017872;
    public static int Theme_MoodaTv_Fume = 2132017873;
    public static int Theme_MoodaTv_Galatasaray = 2132017874;
    public static int Theme_MoodaTv_Gold = 2132017875;
    public static int Theme_MoodaTv_Green = 2132017876;
    public static int Theme_MoodaTv_Hirvatistan = 2132017877;
    public static int Theme_MoodaTv_Hollanda = 2132017878;
    public static int Theme_MoodaTv_IceGray = 2132017879;
    public static int Theme_MoodaTv_Indigo = 2132017880;
    public static int Theme_MoodaTv_Isvicre = 2132017881;
    public static int Theme_MoodaTv_Karadag = 2132017882;
    public static int Theme_MoodaTv_Kosovo = 2132017883;
    public static int Theme_MoodaTv_LightBlue = 2132017884;
    public static int Theme_MoodaTv_LightGreen = 2132017885;
    public static int Theme_MoodaTv_Lime = 2132017886;
    public static int Theme_MoodaTv_Macaristan = 2132017887;
    public static int Theme_MoodaTv_Makedonya = 2132017888;
    public static int Theme_MoodaTv_MatteBlack = 2132017889;
    public static int Theme_MoodaTv_NightBlue = 2132017890;
    public static int Theme_MoodaTv_Orange = 2132017891;
    public static int Theme_MoodaTv_Petrol = 2132017892;
    public static int Theme_MoodaTv_Pink = 2132017893;
    public static int Theme_MoodaTv_Purple = 2132017894;
    public static int Theme_MoodaTv_Red = 2132017895;
    public static int Theme_MoodaTv_Romanya = 2132017896;
    public static int Theme_MoodaTv_Sirbistan = 2132017897;
    public static int Theme_MoodaTv_Smoke = 2132017898;
    public static int Theme_MoodaTv_Teal = 2132017899;
    public static int Theme_MoodaTv_Titan = 2132017900;
    public static int Theme_MoodaTv_Trabzonspor = 2132017901;
    public static int Theme_MoodaTv_Turkiye = 2132017902;
    public static int Theme_MoodaTv_Yellow = 2132017903;
}
