/*
 * A one-argument function whose behaviour depends on kind. Kind 0 maps a regex match to its text,
 * uppercased only if the uppercase form is in the set. The other kinds test whether a film id or
 * series id is in the set.
 */
package app.core;

import kotlin.jvm.internal.Lambda;

import java.util.Locale;
import java.util.Set;

public final class SetFilter extends Lambda implements ValueFunction {
    public final int kind;
    public final Set values;

    public SetFilter(int i, Set set) {
        super(1);
        this.kind = i;
        this.values = set;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String upperCase = ((RegexMatch) obj).matcher.group().toUpperCase(Locale.ROOT);
                // With values {"HD"}, the match "hd" gives "HD" and "sd" stays "sd".
                return !this.values.contains(upperCase) ? ((RegexMatch) obj).matcher.group() : upperCase;
            case 1:
                // Kinds 1 and 3 test a Film id. Kind 2 and any other kind test a Series id.
                return Boolean.valueOf(this.values.contains(((Film) obj).getId()));
            case 2:
                return Boolean.valueOf(this.values.contains(((Series) obj).getSeriesId()));
            case 3:
                return Boolean.valueOf(this.values.contains(((Film) obj).getId()));
            default:
                return Boolean.valueOf(this.values.contains(((Series) obj).getSeriesId()));
        }
    }
}
