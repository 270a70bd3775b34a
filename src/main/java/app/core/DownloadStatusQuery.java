/*
 * Runs as a coroutine body that reads one DownloadManager row by id and returns a DownloadSnapshot
 * of that row, or null when no row matches. invoke calls create to build a fresh instance carrying
 * the same manager and id, then runs invokeSuspend on it. The query cursor is closed on both the
 * normal path and the failure path.
 */
package app.core;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import android.app.DownloadManager;
import android.database.Cursor;

import kotlinx.coroutines.CoroutineScope;

public final class DownloadStatusQuery extends SuspendLambda implements Function2<Object, Object, Object> {
   public final long downloadId;
   public final DownloadManager downloadManager;

   public DownloadStatusQuery(DownloadManager downloadManager, long downloadId, Continuation continuation) {
      super(2, continuation);
      this.downloadManager = downloadManager;
      this.downloadId = downloadId;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new DownloadStatusQuery(this.downloadManager, this.downloadId, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      return ((DownloadStatusQuery) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows a failure carried by the resumed result before any query is made.
      ResultKt.throwOnFailure(result);
      DownloadManager.Query query = (new DownloadManager.Query()).setFilterById(new long[]{this.downloadId});
      Cursor cursor = this.downloadManager.query(query);

      DownloadSnapshot snapshot;
      try {
         snapshot = null;
         // Only the first row is read. An empty cursor leaves snapshot null, and null is what the
         // caller gets back.
         if (cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing. That
            // lands in the catch below, so the cursor is still closed.
            snapshot = new DownloadSnapshot(cursor.getInt(cursor.getColumnIndexOrThrow("status")), cursor.getInt(cursor.getColumnIndexOrThrow("reason")), cursor.getLong(cursor.getColumnIndexOrThrow("total_size")), cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far")), cursor.getString(cursor.getColumnIndexOrThrow("local_uri")));
         }
      } catch (Throwable error) {
         // the cursor is closed with the failure attached before it propagates
         try {
            throw error;
         } finally {
            CloseableKt.closeFinally(cursor, error);
         }
      }

      // On the normal path the cursor is closed with no failure attached.
      CloseableKt.closeFinally(cursor, null);
      return snapshot;
   }
}
