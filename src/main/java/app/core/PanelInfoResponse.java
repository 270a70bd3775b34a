/*
 * Holds a panel-info reply in two parts, user info and server info, which Gson fills from the JSON
 * keys user_info and server_info; replies are compared by value.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class PanelInfoResponse
{
    @SerializedName("user_info")
    private final UserInfo userInfo;
    @SerializedName("server_info")
    private final ServerInfo serverInfo;

    public PanelInfoResponse(final UserInfo userInfo, final ServerInfo serverInfo) {
        this.userInfo = userInfo;
        this.serverInfo = serverInfo;
    }

    @Override
    public final boolean equals(final Object o) {
        // Fields are compared with Intrinsics.areEqual, which treats two nulls as equal, so
        // replies missing the same part still match.
        return this == o || (o instanceof PanelInfoResponse && Intrinsics.areEqual(this.userInfo, ((PanelInfoResponse)o).userInfo) && Intrinsics.areEqual(this.serverInfo, ((PanelInfoResponse)o).serverInfo));
    }

    public final UserInfo getUserInfo() {
        return this.userInfo;
    }

    @Override
    public final int hashCode() {
        // Like equals, this accepts null fields; a missing one hashes as 0.
        return java.util.Objects.hashCode(this.serverInfo) + java.util.Objects.hashCode(this.userInfo) * 31;
    }

    @Override
    public final String toString() {
        final UserInfo userInfo = this.userInfo;
        final ServerInfo serverInfo = this.serverInfo;
        final StringBuilder sb = new StringBuilder();
        sb.append("PanelInfoResponse(userInfo=");
        sb.append(userInfo);
        sb.append(", serverInfo=");
        sb.append(serverInfo);
        sb.append(")");
        return sb.toString();
    }
}
