package app.core;

/** The backup service's enrollment-revision answer: the revision the enrollment must write. */
public final class EnrollmentPayload {
    public final long expectedRevision;

    public EnrollmentPayload(long expectedRevision) {
        this.expectedRevision = expectedRevision;
    }
}
