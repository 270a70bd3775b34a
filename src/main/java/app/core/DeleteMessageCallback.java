package app.core;

import java.util.Locale;

/**
 * One-argument callback with several kinds. Kind 3 turns a matched word (a RegexMatch of
 * TitleCleaner.wordPattern) into title case in the given locale; the channel and broadcaster
 * abbreviations of TitleCleaner.STOP_WORDS stay upper case.
 */
public final class DeleteMessageCallback implements ValueFunction {
    public final Object target;
    public final int kind;

    public DeleteMessageCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 3: {
                Locale locale = (Locale) target;
                String word = ((RegexMatch) value).getGroupValues().get(0);
                String upper = word.toUpperCase(locale);
                if (TitleCleaner.STOP_WORDS.contains(upper)) {
                    return upper;
                }
                String lower = word.toLowerCase(locale);
                return lower.isEmpty() ? lower : lower.substring(0, 1).toUpperCase(locale) + lower.substring(1);
            }
            default:
                throw new IllegalArgumentException("DeleteMessageCallback kind " + kind);
        }
    }
}
