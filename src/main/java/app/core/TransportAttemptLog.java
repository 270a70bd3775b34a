/*
 * Tracks one creation attempt across several profiles and turns each failure into a
 * WrappedStateException with a detailed message. The constructor takes a fresh attempt id from a
 * shared counter and reads the injected clock once for both the start and last times.
 * recordFailure appends a short index, profile and cause entry to a history capped at four
 * entries, then delegates to createFailure with the outcome "pending". createFailure can also be
 * called directly with another outcome. Each message is a chain of ":key=value" fields, followed
 * by whatever attemptDetails returns.
 */
package app.core;

import kotlin.ranges.RangesKt;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class TransportAttemptLog {
  public final int profileCount;
  public final Function0 attemptDetails;
  public final long createAttemptId;
  public final Function0 clock;
  public final long startMillis;
  public long lastMillis;
  public final ArrayList failures;

  public TransportAttemptLog(int profileCount, Function0 clock, Function0 attemptDetails) {
    this.profileCount = profileCount;
    this.clock = clock;
    this.attemptDetails = attemptDetails;
    // coerceAtLeast turns a negative counter value into 0, so the id is never negative.
    this.createAttemptId = RangesKt.coerceAtLeast(ErrorClassifier.idCounter.incrementAndGet(), 0L);
    long createStartTime = ((Number) clock.invoke()).longValue();
    this.startMillis = createStartTime;
    this.lastMillis = createStartTime;
    this.failures = new ArrayList(4);
  }

  public final WrappedStateException recordFailure(int profileIndex, int profile, Throwable throwable) {
    // Only the first four failures are kept for the history.
    if (failures.size() < 4) {
      final String errorKey = ErrorClassifier.INSTANCE.toErrorKey(throwable);
      failures.add(profileIndex + "_" + CommonUtils.securityModeName(profile) + "_" + errorKey);
    }
    return createFailure(profileIndex, profile, "pending", throwable);
  }

  public final WrappedStateException createFailure(int profileIndex, int profile, String result, Throwable throwable) {
    final long now = ((Number) clock.invoke()).longValue();
    // Values are clamped so the message stays bounded. The profile count is kept to 0..4 and each
    // duration to 0..3600000 ms. A clock that went backwards gives 0, and an attempt two hours old
    // gives 3600000.
    final int coercedProfileCount = RangesKt.coerceIn(profileCount, 0, 4);
    final int failureCount = failures.size();
    final String profileLabel = profile != 0 ? CommonUtils.securityModeName(profile) : "none";
    final long totalMs = RangesKt.coerceIn(now - startMillis, 0L, 3600000L);
    // profileMs is measured from lastMillis, while totalMs is measured from startMillis.
    final long profileMs = RangesKt.coerceIn(now - lastMillis, 0L, 3600000L);
    final String cause = ErrorClassifier.INSTANCE.toErrorKey(throwable);
    final String history = ListUtils.joinToString(failures, ",", null, null, null, 62);
    final Object attemptState = attemptDetails.invoke();
    final String message = StringUtils.builderOf(":vlc_create_outcome=", result, ":vlc_create_attempt=").append(createAttemptId).append(":vlc_profiles_total=").append(coercedProfileCount).append(":vlc_failures=").append(failureCount).append(":vlc_profile=").append(profileLabel).append(":vlc_profile_index=").append(profileIndex).append(":vlc_elapsed_ms=").append(totalMs).append(":vlc_profile_ms=").append(profileMs).append(":vlc_cause=").append(cause).append(":vlc_history=").append(history).append(attemptState).toString();
    return new WrappedStateException(message, throwable);
  }
}
