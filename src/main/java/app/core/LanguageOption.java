/*
 * Value pairing a language's display text with its code; equality and hashing both use the two
 * fields.
 */
package app.core;

public final class LanguageOption {
    public final String display;
    public final String code;

    public LanguageOption(String display, String code) {
        this.display = display;
        this.code = code;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LanguageOption)) {
            return false;
        }
        LanguageOption other = (LanguageOption) obj;
        if (!ObjectUtils.equal(this.display, other.display)) {
            return false;
        }
        return ObjectUtils.equal(this.code, other.code);
    }

    @Override
    public final int hashCode() {
        // The display hash times 31 plus the code hash; both fields are dereferenced here, so both
        // must be non-null for hashing.
        int base = this.display.hashCode() * 31;
        return this.code.hashCode() + base;
    }

    @Override
    public final String toString() {
        // Produces LanguageOption(display=..., code=...).
        return StringUtils.appendAndBuild(new StringBuilder("LanguageOption(display=").append(this.display).append(", code="), this.code, ")");
    }
}
