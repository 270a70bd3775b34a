/*
 * Fixed value record of one download's progress: status, reason, total and downloaded byte counts,
 * and local URI. Equality covers all five fields.
 */
package app.core;

public final class DownloadSnapshot {

    public final int status;
    public final int reason;
    public final long totalBytes;
    public final long downloadedBytes;
    public final String localUri;

    public DownloadSnapshot(int status, int reason, long totalBytes, long downloadedBytes, String localUri) {
        this.status = status;
        this.reason = reason;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
        this.localUri = localUri;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadSnapshot)) {
            return false;
        }
        DownloadSnapshot downloadSnapshot = (DownloadSnapshot) obj;
        return status == downloadSnapshot.status && reason == downloadSnapshot.reason
                && totalBytes == downloadSnapshot.totalBytes && downloadedBytes == downloadSnapshot.downloadedBytes
                && ObjectUtils.equal(localUri, downloadSnapshot.localUri);
    }

    @Override
    public int hashCode() {
        // Each field is folded into a running total that is multiplied by 31, and a null localUri
        // adds 0. For example, status 1, reason 2, zero byte counts and a null URI give
        // ((((31+2)*31+0)*31+0)*31) = 983103.
        int hashCode = Integer.hashCode(status) * 31;
        int combined = (((hashCode + Integer.hashCode(reason)) * 31 + Long.hashCode(totalBytes)) * 31
                + Long.hashCode(downloadedBytes)) * 31;
        String uri = localUri;
        return combined + (uri == null ? 0 : uri.hashCode());
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order inside Snapshot(...), and a null localUri prints
        // as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("Snapshot(status=");
        sb.append(status);
        sb.append(", reason=");
        sb.append(reason);
        sb.append(", totalBytes=");
        sb.append(totalBytes);
        sb.append(", downloadedBytes=");
        sb.append(downloadedBytes);
        sb.append(", localUri=");
        sb.append(localUri);
        sb.append(")");
        return sb.toString();
    }
}
