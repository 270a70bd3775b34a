/*
 * Creates Typeface objects with the platform Font and FontFamily builders, either from font
 * resources listed in a FamilyEntry or from content URIs in FontFile entries. Each font that loads
 * is added to one family builder, and the first one seeds it. If none load, the result is null.
 * The typeface style is then taken from the font closest to the requested style bits, which
 * selectBestFont picks using styleDistance as the cost. createFromStream and findBestFile always
 * throw.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

public final class FontFamilyTypefaceProvider extends ThemeHelper {
    public static int styleDistance(FontStyle fontStyle, FontStyle fontStyle2) {
        // The cost is 2 when slants differ, plus the weight gap in whole hundreds, truncated. When
        // 700 upright is wanted, a 400 italic font costs 2 + 3 = 5 and a 650 upright font costs 0.
        return (fontStyle.getSlant() == fontStyle2.getSlant() ? 0 : 2) + (Math.abs(fontStyle.getWeight() - fontStyle2.getWeight()) / 100);
    }

    public static final Font selectBestFont(FontFamily fontFamily, int style) {
        // Style bit 1 requests bold (weight 700, otherwise 400) and bit 2 requests italic, so a
        // style of 3 asks for 700 italic.
        FontStyle fontStyle = new FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0);
        // The family must hold at least one font. The first font is the initial best, and ties
        // keep the earlier font because only a strictly lower cost replaces it.
        Font font2 = fontFamily.getFont(0);
        int iStyleDistance = styleDistance(fontStyle, font2.getStyle());
        for (int index = 1; index < fontFamily.getSize(); index++) {
            Font font3 = fontFamily.getFont(index);
            int iStyleDistance2 = styleDistance(fontStyle, font3.getStyle());
            if (iStyleDistance2 < iStyleDistance) {
                iStyleDistance = iStyleDistance2;
                font2 = font3;
            }
        }
        return font2;
    }

    @Override
    public final Typeface createFromFamilyEntry(Context context, FamilyEntry familyEntry, Resources resources, int style) {
        Typeface typeface = null;
        try {
            FontFileEntry[] entries = familyEntry.entries;
            int length = entries.length;
            FontFamily.Builder familyBuilder = null;
            for (int i = 0; i < length; i++) {
                FontFileEntry entry = entries[i];
                try {
                    // Each entry's weight, italic flag, TTC index and variation settings are
                    // applied before the font is built from its resource id.
                    Font fontBuild = new Font.Builder(resources, entry.resourceId).setWeight(entry.weight).setSlant(entry.italic ? 1 : 0).setTtcIndex(entry.ttcIndex).setFontVariationSettings(entry.variationSettings).build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(fontBuild);
                    } else {
                        familyBuilder.addFont(fontBuild);
                    }
                } catch (IOException e) {
                    // Fonts that fail to load are skipped
                }
            }
            if (familyBuilder == null) {
                return null;
            }
            FontFamily fontFamilyBuild = familyBuilder.build();
            // The typeface's style comes from the chosen font's actual style rather than being
            // built from the requested bits.
            typeface = new Typeface.CustomFallbackBuilder(fontFamilyBuild).setStyle(selectBestFont(fontFamilyBuild, style).getStyle()).build();
        } catch (Exception e) {
            // Any failure yields no typeface
        }
        return typeface;
    }

    @Override
    public final Typeface createFromFontFiles(Context context, FontFile[] files, int style) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            FontFamily.Builder familyBuilder = null;
            for (FontFile file : files) {
                // Each URI is opened read-only with no cancellation signal. A null descriptor
                // skips the file, and try-with-resources closes the descriptor at the end of each
                // iteration.
                try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(file.uri, "r", null)) {
                    if (descriptor == null) {
                        continue;
                    }
                    Font fontBuild = new Font.Builder(descriptor).setWeight(file.weight).setSlant(file.italic ? 1 : 0).setTtcIndex(file.ttcIndex).build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(fontBuild);
                    } else {
                        familyBuilder.addFont(fontBuild);
                    }
                } catch (IOException e) {
                    // Files that fail to open or load are skipped
                }
            }
            if (familyBuilder == null) {
                return null;
            }
            FontFamily fontFamilyBuild = familyBuilder.build();
            return new Typeface.CustomFallbackBuilder(fontFamilyBuild).setStyle(selectBestFont(fontFamilyBuild, style).getStyle()).build();
        } catch (Exception e2) {
            return null;
        }
    }

    @Override
    public final Typeface createFromStream(Context context, InputStream stream) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromResource(Context context, Resources resources, int id, String path, int style) {
        try {
            Font fontBuild = new Font.Builder(resources, id).build();
            FontFamily fontFamilyBuild = new FontFamily.Builder(fontBuild).build();
            // A single resource becomes a one-font family, and the typeface takes that font's own
            // style.
            return new Typeface.CustomFallbackBuilder(fontFamilyBuild).setStyle(fontBuild.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final FontFile findBestFile(FontFile[] files, int style) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
