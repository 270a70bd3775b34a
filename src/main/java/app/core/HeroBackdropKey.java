/*
 * Immutable value key whose equals compares all four fields and whose hashCode mixes the same
 * four, so keys built from equal values match in hash-based maps.
 */
package app.core;

/**
 * Key identifying a hero backdrop by kind, id, title and generation.
 */
public final class HeroBackdropKey {
    public final String kind;
    public final int heroId;
    public final String title;
    public final int generation;

    /**
     * The parameter order (heroId, generation, kind, title) differs from the field order, and
     * swapping the two ints would still compile.
     */
    public HeroBackdropKey(int heroId, int generation, String kind, String title) {
        this.kind = kind;
        this.heroId = heroId;
        this.title = title;
        this.generation = generation;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HeroBackdropKey)) {
            return false;
        }
        HeroBackdropKey heroBackdropKey = (HeroBackdropKey) obj;
        return ObjectUtils.equal(this.kind, heroBackdropKey.kind) && this.heroId == heroBackdropKey.heroId && ObjectUtils.equal(this.title, heroBackdropKey.title) && this.generation == heroBackdropKey.generation;
    }

    @Override
    public int hashCode() {
        // kind is dereferenced directly here, so it must be non-null whenever the key is hashed.
        return Integer.hashCode(this.generation) + RegexUtils.combineStringHash(CommonUtils.combineHash(this.heroId, this.kind.hashCode() * 31, 31), 31, this.title);
    }

    @Override
    public String toString() {
        return StringUtils.appendAndBuild(new StringBuilder("HeroBackdropKey(kind=").append(this.kind).append(", id=").append(this.heroId).append(", title=").append(this.title).append(", generation="), this.generation, ")");
    }
}
