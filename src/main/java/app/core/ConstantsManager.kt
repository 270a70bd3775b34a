package app.core

import android.content.Context
import com.google.firebase.database.FirebaseDatabase
import com.renmerix.mooda.tv.utils.NativeUtils

/**
 * Starts the remote constants (AppHelper as the constants manager): the blob cached by the last
 * start is applied first, then the main database's current one is asked for; ConstantsSyncListener
 * applies and caches it unless a newer request has started since. The trailer hosts of the same
 * record go to TrailerConfigFactory, the constants listener that reads them.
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
    val constants = FirebaseDatabase.getInstance(url).getReference("constants")
    constants.get().addOnSuccessListener { listener.invoke(it) }
    constants.addListenerForSingleValueEvent(TrailerConfigFactory(0))
}
