/*
 * Immutable pair of a display label and a language code with value semantics. equals compares both
 * fields null-safely. hashCode computes display's hash times 31 plus code's hash, with null
 * counting as 0. toString prints both fields as LanguageOption(display=..., code=...).
 */
package app.core;

public final class LanguageOption2 {
    public final String display;
    public final String code;

    public LanguageOption2(String display, String code) {
        this.display = display;
        this.code = code;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LanguageOption2)) return false;
        
        LanguageOption2 that = (LanguageOption2) other;
        return ObjectUtils.equal(this.display, that.display) &&
               ObjectUtils.equal(this.code, that.code);
    }

    public final int hashCode() {
        int result = display == null ? 0 : display.hashCode();
        result = result * 31 + (code == null ? 0 : code.hashCode());
        return result;
    }

    public final String toString() {
        return StringUtils.appendAndBuild(new StringBuilder("LanguageOption(display=").append(display).append(", code="), code, ")");
    }
}
