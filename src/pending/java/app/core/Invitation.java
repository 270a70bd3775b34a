package app.core;

import kotlin.jvm.internal.Intrinsics;
import com.google.firebase.database.DatabaseReference;

/**
 * equals accepts null fields through Intrinsics.areEqual, but hashCode dereferences both fields
 * and needs them to be non-null.
 */
public final class Invitation
{
    public final ConfigDigest code;
    public final DatabaseReference ref;

    public Invitation(final ConfigDigest code, final DatabaseReference ref) {
        this.code = code;
        this.ref = ref;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Invitation)) {
            return false;
        }
        final Invitation invitation = (Invitation)o;
        return Intrinsics.areEqual(this.code, invitation.code) && Intrinsics.areEqual(this.ref, invitation.ref);
    }

    @Override
    public final int hashCode() {
        return this.ref.hashCode() + this.code.hashCode() * 31;
    }

    /**
     * The output includes ref's own string form, so take care where this is logged.
     */
    @Override
    public final String toString() {
        final ConfigDigest code = this.code;
        final DatabaseReference ref = this.ref;
        final StringBuilder sb = new StringBuilder();
        sb.append("Invitation(code=");
        sb.append(code);
        sb.append(", ref=");
        sb.append(ref);
        sb.append(")");
        return sb.toString();
    }
}
