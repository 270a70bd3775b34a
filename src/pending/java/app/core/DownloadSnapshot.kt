package app.core

import android.app.DownloadManager

/**
 * One DownloadManager entry as UpdateDownloadTask polls it: its status, local file URI, sizes and
 * the reason of a pause or failure.
 */
data class DownloadSnapshot(
    val status: Int,
    val localUri: String?,
    val totalBytes: Long,
    val downloadedBytes: Long,
    val reason: Int
)

/** Reads the entry [downloadId]; null when the entry is gone (removed or cancelled). */
fun queryDownloadStatus(downloadManager: DownloadManager, downloadId: Long): DownloadSnapshot? {
    downloadManager.query(DownloadManager.Query().setFilterById(downloadId))?.use { cursor ->
        if (!cursor.moveToFirst()) return null
        return DownloadSnapshot(
            status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)),
            localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)),
            totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)),
            downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
            reason = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))
        )
    }
    return null
}
