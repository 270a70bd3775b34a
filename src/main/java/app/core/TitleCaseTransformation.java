/*
 * Supplies display text for views through Android's TransformationMethod, with behaviour chosen by
 * mode. Mode 0 rewrites all-caps text into lowercase with a titlecased first letter, then passes
 * each letter-or-digit run, together with an acronym list, through a SetFilter and stitches the
 * results back between the untouched gaps. Other modes hand the text to TitleCleaner.toTitleCase.
 * Focus changes are routed to one of two layout hooks by mode and focus state.
 */
package app.core;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.LocaleList;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public final class TitleCaseTransformation implements TransformationMethod {
    /**
     * Fixed at construction; 0 selects the all-caps rewrite, and any other value selects the
     * TitleCleaner path and the focus-dependent hook choice.
     */
    public final int mode;

    public TitleCaseTransformation(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onFocusChanged(View view, CharSequence charSequence, boolean focused, int direction, Rect previouslyFocusedRect) {
        // Mode 0 always goes to onPreLayout; other modes use onPostLayout when gaining focus and
        // onPreLayout when losing it.
        switch (this.mode) {
            case 0:
                onPreLayout(view, charSequence, focused, direction, previouslyFocusedRect);
                return;
            default:
                if (focused) {
                    onPostLayout(view, charSequence, focused, direction, previouslyFocusedRect);
                    return;
                } else {
                    onPreLayout(view, charSequence, focused, direction, previouslyFocusedRect);
                    return;
                }
        }
    }

    private final void onPostLayout(View view, CharSequence charSequence, boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    private final void onPreLayout(View view, CharSequence charSequence, boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        Locale locale;
        switch (this.mode) {
            case 0:
                // Null input is treated as the empty string, which fails the all-caps test below
                // and is returned unchanged.
                String raw = charSequence != null ? charSequence.toString() : null;
                String text = raw != null ? raw : "";
                Resources resources;
                Configuration configuration;
                LocaleList locales;
                // The view's first configured locale is used; a null view or any null along the
                // resources, configuration and locale chain falls back to the JVM default locale.
                if (view == null || (resources = view.getResources()) == null
                        || (configuration = resources.getConfiguration()) == null
                        || (locales = configuration.getLocales()) == null || (locale = locales.get(0)) == null) {
                    locale = Locale.getDefault();
                }
                Intrinsics.checkNotNull(locale);
                // Only text that equals its uppercase form and has at least one cased letter is
                // rewritten: "LIVE TV" qualifies, while "Live TV" and "123" come back unchanged.
                if (text.equals(text.toUpperCase(locale)) && !text.equals(text.toLowerCase(locale))) {
                    String lowerCase = text.toLowerCase(locale);
                    if (lowerCase.length() > 0) {
                        // Titlecasing follows the chosen locale, so "live tv" becomes "Live tv"
                        // before the word pass.
                        lowerCase = kotlin.text.CharsKt.titlecase(lowerCase.charAt(0), locale) + lowerCase.substring(1);
                    }
                    Set acronyms = SetsKt.setOf((Object[]) new String[]{"TV", "VOD", "EPG", "VPN", "PIN", "HDR", "SDR", "HD", "UHD", "AAC", "DTS", "VLC", "UP", "DOWN", "AC3"});
                    Pattern wordPattern = Pattern.compile("[\\p{L}\\p{N}]+");
                    SetFilter setFilter = new SetFilter(0, acronyms);
                    java.util.regex.Matcher words = wordPattern.matcher(lowerCase);
                    // A null match means no letter-or-digit run was found, and the lowercased text
                    // is returned as it stands.
                    RegexMatch match = words.find() ? new RegexMatch(words, lowerCase) : null;
                    if (match != null) {
                        // Copy the text between words and pass each word through the filter
                        int length = lowerCase.length();
                        StringBuilder builder = new StringBuilder(length);
                        int start = 0;
                        // Text between words is copied verbatim; the next gap starts where the
                        // match ended.
                        do {
                            builder.append(lowerCase, start, match.matchResult.start());
                            builder.append((CharSequence) setFilter.invoke(match));
                            // For "Live tv!" the words span 0 to 4 and 5 to 7, so the single space
                            // is copied between them and start ends at 7.
                            start = match.matchResult.end();
                            match = match.matcher.find() ? new RegexMatch(match.matcher, match.input) : null;
                        } while (start < length && match != null);
                        // Any text after the last word, such as the "!" from 7 to 8 above, is
                        // copied only here, since the loop appends gaps before words.
                        if (start < length) {
                            builder.append(lowerCase, start, length);
                        }
                        return builder.toString();
                    }
                    return lowerCase;
                }
                return text;
            default:
                Set set = TitleCleaner.STOP_WORDS;
                // Null input becomes the empty string before delegating.
                return TitleCleaner.toTitleCase(charSequence != null ? charSequence : "");
        }
    }
}
