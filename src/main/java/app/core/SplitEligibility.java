package app.core;

/**
 * The backup service's eligibility answer: primaryValue is the selection (SELECTED or
 * NOT_SELECTED), reason why (ENROLLMENT, RECOVERY, RESET or LEGACY_POLICY) and ruleTag the trust
 * mode (such as LEGACY_DEFAULT_AUTOMATIC).
 */
public final class SplitEligibility {
    public final String primaryValue;
    public final String reason;
    public final String ruleTag;

    public SplitEligibility(String primaryValue, String reason, String ruleTag) {
        this.primaryValue = primaryValue;
        this.reason = reason;
        this.ruleTag = ruleTag;
    }
}
