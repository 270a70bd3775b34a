/*
 * Value type that pairs a long token with a ChannelProfile and implements equals, hashCode and
 * toString from those two fields. Two sessions are equal when their tokens match and
 * ObjectUtils.equal holds for their profiles.
 */
package app.core;

public final class Session {
    public final long token;
    public final ChannelProfile profile;

    public Session(long token, ChannelProfile profile) {
        this.token = token;
        this.profile = profile;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Session)) {
            return false;
        }
        Session session = (Session) obj;
        if (this.token != session.token) {
            return false;
        }
        return ObjectUtils.equal(this.profile, session.profile);
    }

    @Override
    public final int hashCode() {
        // For example, token 2 gives 2 * 31 = 62, to which the profile's hash is added. Calling
        // hashCode with a null profile throws NullPointerException.
        int hashCode = Long.hashCode(this.token) * 31;
        return hashCode + this.profile.hashCode();
    }

    @Override
    public final String toString() {
        long token = this.token;
        ChannelProfile channelProfile = this.profile;
        StringBuilder sb = new StringBuilder("Session(token=");
        sb.append(token);
        sb.append(", profile=");
        sb.append(channelProfile);
        sb.append(")");
        return sb.toString();
    }
}
