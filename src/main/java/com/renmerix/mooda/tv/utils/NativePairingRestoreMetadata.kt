/*
 * Validates pairing-restore metadata and its binding object, preferring native checks when the
 * library loaded. isPlainJson gates the native binding path: it walks a JSON tree without
 * recursion and refuses cycles or unexpected value types. normalizeBinding reads binding fields
 * into fixed slots and lets native code return a status. It then rebuilds a fresh five-key object;
 * otherwise Kotlin checks keys, patterns and distinct uids itself.
 */
package com.renmerix.mooda.tv.utils

import java.util.ArrayDeque
import java.util.Collections
import java.util.IdentityHashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object NativePairingRestoreMetadata {
    private val nativeLoaded = try {
        System.loadLibrary("mooda-native")
        true
    } catch (_: UnsatisfiedLinkError) {
        false
    } catch (_: SecurityException) {
        false
    }
    val knownFields = setOf(
        "version", "phase",
        "alias", "identity", "nonce", "publicKeySha256", "revision", "wall", "elapsed",
        "boot", "requestId", "challenge", "expiresAt", "binding",
    )

    fun evaluate(fields: Array<String?>, present: BooleanArray, values: LongArray): Int =
        evaluateNative(fields, present, values, false)

    /**
     * Returns true only for trees made of null, JSONObject.NULL, strings, boxed primitives,
     * JSONObject and JSONArray, where no container is reachable from itself.
     */
    fun isPlainJson(value: Any?): Boolean {
        val active = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        val complete = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        val pending = ArrayDeque<Pair<Any?, Boolean>>()
        // Each container is pushed again with exiting true before its children, so it pops only
        // after all of them, then moves from active to complete.
        pending.addLast(value to false)
        while (pending.isNotEmpty()) {
            val (node, exiting) = pending.removeLast()
            if (node == null || node == JSONObject.NULL) continue
            if (exiting) {
                active.remove(node)
                complete.add(node)
                continue
            }
            // Classes are matched exactly, so subclasses of JSONObject or JSONArray and other
            // Number types such as BigDecimal return false.
            when (node.javaClass) {
                String::class.java, java.lang.Boolean::class.java, java.lang.Integer::class.java,
                java.lang.Long::class.java, java.lang.Double::class.java, java.lang.Float::class.java,
                java.lang.Short::class.java, java.lang.Byte::class.java -> Unit
                JSONObject::class.java -> {
                    // A finished container is a shared subtree and is skipped; one still in active
                    // lies on the current path, which means a cycle.
                    if (node in complete) continue
                    if (!active.add(node)) return false
                    pending.addLast(node to true)
                    node as JSONObject
                    node.keys().forEach { pending.addLast(node.opt(it) to false) }
                }
                JSONArray::class.java -> {
                    if (node in complete) continue
                    if (!active.add(node)) return false
                    pending.addLast(node to true)
                    node as JSONArray
                    var index = 0
                    while (index < node.length()) {
                        pending.addLast(node.opt(index) to false)
                        index += 1
                    }
                }
                else -> return false
            }
        }
        return true
    }

    @Throws(JSONException::class)
    fun normalizeBinding(binding: JSONObject): JSONObject = if (nativeLoaded && isPlainJson(binding)) {
        // Slots follow the fixed name order below, with names repeating. A failed read stores its
        // exception at the same index so that a native status can point at it.
        val bindingFields = arrayOfNulls<String>(11)
        val bindingErrors = arrayOfNulls<Exception>(11)
        val exact = binding.keys().asSequence().toSet() == setOf(
            "issuerUid", "receiverUid", "sessionId", "role", "sourceDigest",
        )
        listOf(
            "role", "issuerUid", "receiverUid", "sessionId", "sourceDigest",
            "issuerUid", "receiverUid", "issuerUid", "receiverUid", "sessionId", "sourceDigest",
        ).forEachIndexed { index, name ->
            try {
                bindingFields[index] = binding.getString(name)
            } catch (e: Exception) {
                bindingErrors[index] = e
            }
        }
        val status = evaluateBindingNative(bindingFields, exact)
        // A positive status n rethrows the failure from slot n-1. For example, status 3 rethrows
        // the error from reading receiverUid, or an IllegalStateException if that read succeeded.
        if (status > 0) throw ((bindingErrors.getOrNull(status - 1))
            ?: IllegalStateException("Invalid native binding getter result"))
        // A negative status fails here; zero builds the result from slots 7 to 10 with role fixed
        // to source.
        check(status == 0)
        JSONObject()
            .put("issuerUid", bindingFields[7])
            .put("receiverUid", bindingFields[8])
            .put("sessionId", bindingFields[9])
            .put("role", "source")
            .put("sourceDigest", bindingFields[10])
    } else {
        // The Kotlin rules require exactly five keys, role source, uids of 1 to 128 letters,
        // digits, underscores or hyphens, 64 lowercase hex characters for sessionId and
        // sourceDigest, and two different uids.
        check(binding.keys().asSequence().toSet() == setOf(
            "issuerUid", "receiverUid", "sessionId", "role", "sourceDigest",
        ))
        check(binding.getString("role") == "source")
        listOf("issuerUid", "receiverUid").forEach { key ->
            check(binding.getString(key).matches(Regex("[A-Za-z0-9_-]{1,128}")))
        }
        listOf("sessionId", "sourceDigest").forEach { key ->
            check(binding.getString(key).matches(Regex("[a-f0-9]{64}")))
        }
        check(binding.getString("issuerUid") != binding.getString("receiverUid"))
        JSONObject()
            .put("issuerUid", binding.getString("issuerUid"))
            .put("receiverUid", binding.getString("receiverUid"))
            .put("sessionId", binding.getString("sessionId"))
            .put("role", "source")
            .put("sourceDigest", binding.getString("sourceDigest"))
    }

    private external fun evaluateNative(
        fields: Array<String?>, facts: BooleanArray, numbers: LongArray, replacementOnly: Boolean,
    ): Int

    private external fun evaluateBindingNative(fields: Array<String?>, exactKeys: Boolean): Int
}
