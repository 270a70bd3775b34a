/*
 * Record of why a fetch failed: the phase it failed in, the HTTP code, the source and mapping
 * counts (seasons, groups, episodes, mapped episodes, unmatched groups), the exception type and
 * the list of attempts. equals and hashCode both cover all nine fields, so two failures with equal
 * values behave as one in sets and as map keys. The mask constructor lets callers omit arguments
 * and fills in zeros, "none" and an empty attempt list, then delegates to the full constructor,
 * which stores every value as given.
 */
package app.core;

import java.util.List;

public final class FetchFailure {
   public final String phase;
   public final int httpCode;
   public final int sourceSeasons;
   public final int sourceGroups;
   public final int sourceEpisodes;
   public final int mappedEpisodes;
   public final int unmatchedGroups;
   public final String exceptionType;
   public final List attempts;

   @Override
   public final String toString() {
      // The output starts with "Failure(" rather than the class name and prints attempts through
      // the list's own toString.
      return "Failure(phase=" + this.phase + ", httpCode=" + this.httpCode + ", sourceSeasons=" + this.sourceSeasons + ", sourceGroups=" + this.sourceGroups + ", sourceEpisodes=" + this.sourceEpisodes + ", mappedEpisodes=" + this.mappedEpisodes + ", unmatchedGroups=" + this.unmatchedGroups + ", exceptionType=" + this.exceptionType + ", attempts=" + this.attempts + ")";
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if(!(other instanceof FetchFailure)) {
         return false;
      } else {
         FetchFailure that = (FetchFailure) other;
         // Fields are compared in declaration order and the first mismatch returns false; the
         // three object fields go through ObjectUtils.equal and the int counts use ==.
         if(!ObjectUtils.equal(this.phase, that.phase)) {
            return false;
         } else if(this.httpCode != that.httpCode) {
            return false;
         } else if(this.sourceSeasons != that.sourceSeasons) {
            return false;
         } else if(this.sourceGroups != that.sourceGroups) {
            return false;
         } else if(this.sourceEpisodes != that.sourceEpisodes) {
            return false;
         } else if(this.mappedEpisodes != that.mappedEpisodes) {
            return false;
         } else if(this.unmatchedGroups != that.unmatchedGroups) {
            return false;
         } else if(!ObjectUtils.equal(this.exceptionType, that.exceptionType)) {
            return false;
         } else if(!ObjectUtils.equal(this.attempts, that.attempts)) {
            return false;
         } else {
            return true;
         }
      }
   }

   // bits 2..0x80 of the mask select the default for each optional argument
   public FetchFailure(String phase, int httpCode, int sourceSeasons, int sourceGroups, int sourceEpisodes, int mappedEpisodes, int unmatchedGroups, String exceptionType, int defaultsMask) {
      // Each set bit replaces its argument: mask 130 (2 | 128) yields httpCode 0 and exceptionType
      // "none" whatever was passed, while the other counts keep their arguments. phase is never
      // defaulted, and attempts is an empty list for every mask.
      this(phase,
              (defaultsMask & 2) != 0 ? 0 : httpCode,
              (defaultsMask & 4) != 0 ? 0 : sourceSeasons,
              (defaultsMask & 8) != 0 ? 0 : sourceGroups,
              (defaultsMask & 16) != 0 ? 0 : sourceEpisodes,
              (defaultsMask & 32) != 0 ? 0 : mappedEpisodes,
              (defaultsMask & 64) != 0 ? 0 : unmatchedGroups,
              (defaultsMask & 128) != 0 ? "none" : exceptionType,
              kotlin.collections.CollectionsKt.emptyList());
   }

   public FetchFailure(String phase, int httpCode, int sourceSeasons, int sourceGroups, int sourceEpisodes, int mappedEpisodes, int unmatchedGroups, String exceptionType, List attempts) {
      super();
      this.phase = phase;
      this.httpCode = httpCode;
      this.sourceSeasons = sourceSeasons;
      this.sourceGroups = sourceGroups;
      this.sourceEpisodes = sourceEpisodes;
      this.mappedEpisodes = mappedEpisodes;
      this.unmatchedGroups = unmatchedGroups;
      this.exceptionType = exceptionType;
      this.attempts = attempts;
   }

   @Override
   public final int hashCode() {
      // phase and attempts are dereferenced directly, so hashCode throws NullPointerException if
      // either is null; the counts and exceptionType are folded in through the helper combiners
      // with multiplier 31.
      int hash = this.phase.hashCode() * 31;
      hash = CommonUtils.combineHash(this.httpCode, hash, 31);
      hash = CommonUtils.combineHash(this.sourceSeasons, hash, 31);
      hash = CommonUtils.combineHash(this.sourceGroups, hash, 31);
      hash = CommonUtils.combineHash(this.sourceEpisodes, hash, 31);
      hash = CommonUtils.combineHash(this.mappedEpisodes, hash, 31);
      hash = RegexUtils.combineStringHash(CommonUtils.combineHash(this.unmatchedGroups, hash, 31), 31, this.exceptionType);
      return this.attempts.hashCode() + hash;
   }
}
