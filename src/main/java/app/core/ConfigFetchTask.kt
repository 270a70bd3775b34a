/*
 * Packs several unrelated one-argument callbacks into one Lambda. The mode picks the body, and
 * first and second hold captured values that each mode casts back. Mode 0 decrypts a database
 * snapshot into an update config and either posts an update prompt or continues. Modes 2 and 3
 * update search-screen state, modes 4 and 5 find a category row's inner list, and mode 10 checks
 * that two Firebase sign-ins form a matching pair. Mode 11 detaches a database listener. Modes 4,
 * 5 and 10 return values and the rest return Unit.
 */
package app.core

import android.app.AlertDialog
import android.util.Log
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.Locale
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// Shared single-argument callback; [mode] selects which callback body runs.
class ConfigFetchTask(
    private val mode: Int,
    private val first: Any?,
    private val second: Any?
) : Lambda<Any?>(1), ValueFunction {

    companion object {
        /** The key constants/blob2 is sealed with (the main screen's status check reads it too). */
        const val BLOB2_KEY = "4d4f4f44415f5345435552455f4145535f4b45595f323032355f56335f4b4559"
    }

    /**
     * o must have the type the active mode casts it to; a mismatch throws ClassCastException.
     */
    override fun invoke(o: Any?): Any? {
        when (mode) {
            0 -> {
                val snapshot = o as com.google.firebase.database.DataSnapshot
                @Suppress("UNCHECKED_CAST")
                val onContinue = second as () -> Unit
                val checker = first as UpdateChecker
                try {
                    // Every failure stage falls back to checker.checkForUpdates with the same
                    // continuation. That covers an empty or missing value, a decryption that
                    // yields nothing, and any exception during parsing, including JSONObject
                    // rejecting malformed text.
                    val s1 = InputSanitizer.sanitizeBase64(snapshot.getValue(String::class.java))
                    if (s1 == null || s1.isEmpty()) {
                        Log.w("AppUpdateManager", "Blob2 is empty or null. Falling back to API.")
                        checker.checkForUpdates(onContinue)
                    } else {
                        val s2 = InputSanitizer.sanitizeName(NativeUtils.decryptBlob(s1, BLOB2_KEY))
                        if (s2 == null || s2.isEmpty()) {
                            Log.e("AppUpdateManager", "Blob2 decryption failed, falling back to API.")
                            checker.checkForUpdates(onContinue)
                        } else {
                            val json = JSONObject(s2)
                            val remoteVersionCode = json.optInt("MIN_VERSION", 0)
                            // MIN_VERSION defaults to 0, so a config without it never exceeds the
                            // code from getVersionCode and goes straight to onContinue. Example:
                            // MIN_VERSION 42 against a code of 40 posts the prompt, while any
                            // value of 40 or lower continues.
                            if (remoteVersionCode > checker.getVersionCode(checker.context)) {
                                val optBoolean = json.optBoolean("FORCE_UPDATE", false)
                                val sanitizedUrl = InputSanitizer.sanitizeUrlOrDefault(json.optString("UPDATE_URL", ""), "")
                                val msgTr = InputSanitizer.truncateAndStrip(500, json.optString("MSG_TR", "Yeni güncelleme mevcut."))
                                val msgEn = InputSanitizer.truncateAndStrip(500, json.optString("MSG_EN", "A new update is available."))
                                val currentVersion = InputSanitizer.truncateAndStrip(64, json.optString("CURRENT_VERSION", ""))
                                // The Turkish message is chosen only when the device language is
                                // tr. Every other language gets the English one.
                                val s7 = if (Locale.getDefault().language == "tr") msgTr else msgEn
                                // The prompt takes onContinue along with the force flag, URL,
                                // version text and chosen message. It is handed to
                                // notifyOnMainThread rather than run here.
                                checker.notifyOnMainThread(SaveReminderAction(checker, onContinue, currentVersion, s7, sanitizedUrl, optBoolean) as () -> Unit)
                            } else {
                                onContinue()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("AppUpdateManager", "Error parsing blob2 for update: ${e.message}")
                    checker.checkForUpdates(onContinue)
                }
            }


            2 -> {
                val intValue = (o as Number).toInt()
                val ratingIndex = first as ChannelState2
                // Adds the step in o to the stored index before wrapping. Example: with 5 levels,
                // index 0 and step -1 gives (-1 + 5) % 5 = 4, and index 4 with step 1 gives 0.
                val i = ratingIndex.value + intValue
                val levels = RatingScale.levels
                // Wraps around in both directions.
                val newIndex = (i + levels.size) % levels.size
                ratingIndex.value = newIndex
                val screen = second as SearchScreen
                // The new filter state is stored on the screen before onSelect receives it, so
                // queryModel already matches while the selection is handled.
                val newState = VodSearchFilters.copy(screen.queryModel, null, null, null, 0, RatingScale.levelAt(newIndex), 15)
                screen.queryModel = newState
                screen.onSelect(newState)
            }

            3 -> {
                var s = o as String
                // The hash comparisons only pick a branch. Each is followed by an equals check on
                // its literal, so only the exact strings DE, TR and OTHER are kept as given.
                val hashCode = s.hashCode()
                if (hashCode != 2177) {
                    if (hashCode != 2686) {
                        if (hashCode == 75532016 && s == "OTHER") {
                            val regionHolder = first as ValueHolder4
                            regionHolder.value = s
                            SearchScreen.buildKeypad(second as SearchScreen, regionHolder)
                            return Unit
                        }
                    } else if (s == "TR") {
                        val regionHolder = first as ValueHolder4
                        regionHolder.value = s
                        SearchScreen.buildKeypad(second as SearchScreen, regionHolder)
                        return Unit
                    }
                } else if (s == "DE") {
                    val regionHolder = first as ValueHolder4
                    regionHolder.value = s
                    SearchScreen.buildKeypad(second as SearchScreen, regionHolder)
                    return Unit
                }
                // Unknown values fall back to the device language.
                val language = Locale.getDefault().language
                // Example: FR on a device set to German stores DE, and any language other than tr
                // or de stores OTHER. Every path sets the holder's value before buildKeypad reads
                // it.
                s = if (language == "tr") "TR" else if (language == "de") "DE" else "OTHER"
                val regionHolder = first as ValueHolder4
                regionHolder.value = s
                SearchScreen.buildKeypad(second as SearchScreen, regionHolder)
            }

            4 -> {
                val intValue = (o as Number).toInt()
                // The result is null when no holder is laid out at the position. A holder is used
                // only if its categoryId still equals the id of the adapter item at that position,
                // so a recycled holder showing another row yields null rather than the wrong inner
                // list.
                val viewHolder = (first as RecyclerView).findViewHolderForAdapterPosition(intValue)
                return (viewHolder as? CategoryViewHolder)?.let { holder ->
                    val name = holder.categoryId
                    val item = ListUtils.itemOrNull(intValue, (second as SeriesCategoryAdapter).items) as Category?
                    if (name == item?.id) holder else null
                }?.filmsRecycler
            }

            // Same lookup as mode 4 but for VOD categories. Here the holder's categoryId is
            // matched against categoryKey() of the item in categories.
            5 -> {
                val intValue = (o as Number).toInt()
                val viewHolder = (first as RecyclerView).findViewHolderForAdapterPosition(intValue)
                return (viewHolder as? CategoryViewHolder)?.let { holder ->
                    val categoryId = holder.categoryId
                    val item = ListUtils.itemOrNull(intValue, (second as VodCategoryAdapter).categories) as Category?
                    if (categoryId == item?.categoryKey()) holder else null
                }?.filmsRecycler
            }




            10 -> {
                val params = o as PairingParams
                val currentUser = FirebaseAuth.getInstance(first as FirebaseApp).currentUser
                val currentUser1 = FirebaseAuth.getInstance(second as FirebaseApp).currentUser
                // Both apps must have a signed-in, non-anonymous user. The first app's uid must
                // equal the binding's senderId and the second's its receiverId; otherwise the
                // result is false.
                if (currentUser == null || currentUser1 == null || currentUser.isAnonymous || currentUser1.isAnonymous || currentUser.uid != params.binding.senderId || currentUser1.uid != params.binding.receiverId) {
                    return false
                }
                val email = currentUser.email
                // The first email must equal the MAC value for the binding's role plus
                // @app.example: role source uses sourceMac12 and any other role uses
                // receiverMac12. The second email must pass RegexUtils.matches for pair-v1-
                // followed by 32 lowercase hex characters at pair.app.example. A null second email
                // gives false.
                return email == "${params.macValues.valueFor(if (params.binding.role == "source") "sourceMac12" else "receiverMac12")}@app.example" && currentUser1.email?.let { RegexUtils.matches("pair-v1-[a-f0-9]{32}@pair\\.app\\.example", it) } == true
            }

            // Detaches the captured DimensionRange listener from the reference; o is ignored.
            11 -> {
                (first as DatabaseReference).removeEventListener(second as DimensionRange)
            }

        }
        // Reached by modes 0, 2, 3 and 11 after their work, and by any mode not listed, which does
        // nothing.
        return Unit
    }
}
