package app.core

import android.content.Context
import com.google.firebase.database.FirebaseDatabase
import com.renmerix.mooda.tv.utils.NativeUtils

/**
 * Starts the remote constants (AppHelper as the constants manager): the blob cached by the last
 * start is applied first, then the main database's current one is asked for; ConstantsSyncListener
 * applies and caches it unless a newer request has started since.
 */
fun AppHelper.initialize(context: Context) {
    val app = context.applicationContext
    app.getSharedPreferences("mooda_const_prefs", Context.MODE_PRIVATE).getString("c_blob", null)
        ?.let { if (it.isNotEmpty()) applyConstantsBlob(it) }
    val url = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.getFirebaseDbUrl())
    if (url.isNullOrEmpty()) return
    val version = maxOf(System.currentTimeMillis(), constantsTimestamp + 1)
    constantsTimestamp = version
    val listener = ConstantsSyncListener(this, version, app)
    FirebaseDatabase.getInstance(url).getReference("constants").get()
        .addOnSuccessListener { listener.invoke(it) }
    // The plain constants (trailer hosts, update link) go to the constants listener
    FirebaseDatabase.getInstance(url).getReference("constants").addListenerForSingleValueEvent(TrailerConfigFactory(0))
}
