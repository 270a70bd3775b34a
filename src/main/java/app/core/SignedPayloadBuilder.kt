package app.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.renmerix.mooda.tv.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import org.xmlpull.v1.XmlPullParser

// Builds the signed pairing payload's field records. Moved out of AppUtils: it needs names that nothing else there does.
object SignedPayloadBuilder {
    /**
     * Builds a flat LongArray made of an 18-long header followed by 4-long records (field id,
     * expected, found, presence flag). Records are appended in code order, not field-id order,
     * so readers must walk them using the record count in the header.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun buildSignedPayload(
        metadata: SplitMetadata,
        operation: String,
        deviceIds: DeviceIds,
        payload: String,
        obj: Map<String, String>,
        mismatch: Boolean
    ): LongArray {
        val dict = TextIds()
        val clientRole: PairingCapsuleBinding = metadata.splitType
        val signedRole = if (clientRole.role == "source") 1L else 2L
        val capsuleObj = JSONObject(payload)

        // Parse each stored value as JSON
        val map = obj.mapValuesTo(LinkedHashMap<String, Any?>()) { JSONTokener(it.value).nextValue() }

        // Each field adds four longs: field id, expected value, found value, presence flag
        val numbers = ArrayList<Long>()
        // getJsonObject returns null unless the parsed value is a JSONObject. A missing or
        // non-object entry therefore gives every dependent record a presence flag of 0.
        val confirmationMap = getJsonObject(map, "confirmation")
        val contextMap = getJsonObject(map, "context")
        val bindingMap = getJsonObject(map, "capsuleBinding")

        addNumericField(numbers, 1, 1L, confirmationMap?.opt("version"), confirmationMap != null)
        addStringField(dict, numbers, 2, clientRole.senderId, confirmationMap?.opt("defaultUid"), confirmationMap != null)
        addStringField(dict, numbers, 3, clientRole.receiverId, confirmationMap?.opt("namedUid"), confirmationMap != null)
        addStringField(dict, numbers, 4, operation, confirmationMap?.opt("operationId"), confirmationMap != null)
        addNumericField(numbers, 5, 1L, contextMap?.opt("version"), contextMap != null)

        val steps = listOf(
            SelectedItem(6, "pairId"),
            SelectedItem(7, "issuerUid"),
            SelectedItem(8, "receiverUid"),
            SelectedItem(9, "sessionId"),
            SelectedItem(10, "sourceDigest"),
            SelectedItem(13, "receiverProof"),
            SelectedItem(14, "sourceMac12"),
            SelectedItem(15, "receiverMac12"),
            SelectedItem(16, "sourceId16"),
            SelectedItem(17, "receiverId16"),
            SelectedItem(18, "sourceDrmId"),
            SelectedItem(19, "receiverDrmId")
        )

        steps.forEach { step ->
            val fieldId = (step.first as Number).toInt()
            val key = step.second as String
            // capsuleObj.getString and getLong throw JSONException when a key is absent, so
            // every key read from the capsule here and below must be present.
            addStringField(dict, numbers, fieldId, capsuleObj.getString(key), contextMap?.opt(key), contextMap != null)
        }

        // Fields 11 and 12 are emitted after 13..19, which keeps record order different from
        // id order.
        addNumericField(numbers, 11, capsuleObj.getLong("grantCreatedAt"), contextMap?.opt("grantCreatedAt"), contextMap != null)
        addNumericField(numbers, 12, capsuleObj.getLong("grantApprovedAt"), contextMap?.opt("grantApprovedAt"), contextMap != null)

        addStringField(dict, numbers, 20, clientRole.pairingId, map["alias"], map.containsKey("alias"))
        // nullToZero yields 0 only for an explicit JSON null; an absent key or any real value
        // yields -1.
        addField(numbers, 21, 0L, nullToZero(map["reset"]), map.containsKey("reset"))
        if (mismatch) {
            // Record 22 exists only when mismatch is set, which changes the record count in
            // the header.
            addField(numbers, 22, 0L, nullToZero(map["resetAfter"]), map.containsKey("resetAfter"))
        }

        // Only role "source" maps to 1; every other role string, including an empty one, takes
        // the receiver path.
        val originRole = if (signedRole == 1L) "source" else "receiver"

        val endpoints = listOf(
            SelectedItem(23, "mac12"),
            SelectedItem(24, "id16"),
            SelectedItem(25, "drmId")
        )
        endpoints.forEach { ep ->
            val fieldId = (ep.first as Number).toInt()
            val keyEnd = ep.second as String
            val capName = if (keyEnd == "mac12") "Mac12" else if (keyEnd == "id16") "Id16" else "DrmId"
            // Builds capsule keys such as "sourceMac12" or "receiverMac12" from the role
            // prefix and the capitalised suffix.
            addStringField(dict, numbers, fieldId, capsuleObj.getString(originRole + capName), map["installation/$keyEnd"], map.containsKey("installation/$keyEnd"))
        }

        val activePair = getJsonObject(map, "installation/activePair")
        if (signedRole == 1L) {
            // In the source role, both records expect installation/activePair to be JSON null,
            // and their presence flag is always 1.
            addField(numbers, 26, 0L, nullToZero(map["installation/activePair"]), true)
            addField(numbers, 27, 0L, nullToZero(map["installation/activePair"]), true)
        } else {
            addStringField(dict, numbers, 26, clientRole.sourceId, activePair?.opt("issuer"), activePair != null)
            addStringField(dict, numbers, 27, clientRole.signature, activePair?.opt("session"), activePair != null)
        }

        addNumericField(numbers, 28, 1L, map["grant/version"], map.containsKey("grant/version"))
        // Field 29 is 1 only for the exact string "active"; any other status, or a missing
        // one, gives -1.
        addField(numbers, 29, 1L, if (map["grant/status"] == "active") 1L else -1L, map.containsKey("grant/status"))
        addField(numbers, 30, 0L, nullToZero(map["grant/revokedAt"]), map.containsKey("grant/revokedAt"))
        addStringField(dict, numbers, 31, capsuleObj.getString("sourceDigest"), map["grant/sourceDigest"], true)
        addNumericField(numbers, 32, capsuleObj.getLong("grantCreatedAt"), map["grant/createdAt"], true)
        addNumericField(numbers, 33, capsuleObj.getLong("grantApprovedAt"), map["grant/approvedAt"], true)

        val receiverEnds = listOf(
            SelectedItem(34, "uid"),
            SelectedItem(35, "mac12"),
            SelectedItem(36, "id16"),
            SelectedItem(37, "drmId"),
            SelectedItem(38, "proof")
        )
        receiverEnds.forEach { ep ->
            val fieldId = (ep.first as Number).toInt()
            val keyEnd = ep.second as String
            val receiverValue = when (keyEnd) {
                "uid" -> clientRole.targetId
                "id16" -> capsuleObj.getString("receiverId16")
                "drmId" -> capsuleObj.getString("receiverDrmId")
                "mac12" -> capsuleObj.getString("receiverMac12")
                else -> capsuleObj.getString("receiverProof")
            }
            addStringField(dict, numbers, fieldId, receiverValue, map["grant/receiver/$keyEnd"], true)
        }

        listOf(SelectedItem(39, "mac12"), SelectedItem(40, "id16"), SelectedItem(41, "drmId")).forEach { ep ->
            val fieldId = (ep.first as Number).toInt()
            val keyEnd = ep.second as String
            val capName = if (keyEnd == "mac12") "Mac12" else if (keyEnd == "id16") "Id16" else "DrmId"
            addStringField(dict, numbers, fieldId, capsuleObj.getString(originRole + capName), map["device/$keyEnd"], true)
        }
        val locked = map["device/locked"]
        // Field 42 is 0 only for Boolean false or JSON null. A missing key gives -1 here, and
        // its absence shows separately in the presence flag.
        addField(numbers, 42, 0L, if (locked != false && locked !== JSONObject.NULL) -1L else 0L, map.containsKey("device/locked"))

        val index = getJsonObject(map, "index")
        addStringField(dict, numbers, 43, clientRole.targetId, index?.opt("uid"), index != null)
        addStringField(dict, numbers, 44, clientRole.sourceId, index?.opt("issuer"), index != null)
        addStringField(dict, numbers, 45, clientRole.signature, index?.opt("session"), index != null)

        // Configuration digests depend on the role
        if (signedRole == 1L) {
            addStringField(dict, numbers, 46, capsuleObj.getString("sourceDigest"), map["sourceConfigDigest"], true)
            addStringField(dict, numbers, 47, capsuleObj.getString("sourceDigest"), map["deviceConfigDigest"], true)
        } else {
            addStringField(dict, numbers, 48, capsuleObj.getString("sourceDigest"), map["openedConfigDigest"], true)
        }

        val vBind = metadata.index
        addNumericField(numbers, 49, vBind.toLong(), map["capsuleVersion"], true)
        addStringField(dict, numbers, 50, clientRole.pairingId, bindingMap?.opt("pairId"), bindingMap != null)
        // Field 51 echoes signedRole only when the binding's role string equals the client
        // role; otherwise it records -1 against the expected signedRole.
        addField(numbers, 51, signedRole, if (bindingMap?.opt("role") == clientRole.role) signedRole else -1L, bindingMap != null)
        listOf(
            Triple(52, "defaultUid", clientRole.senderId),
            Triple(53, "namedUid", clientRole.receiverId),
            Triple(54, "issuerUid", clientRole.sourceId),
            Triple(55, "receiverUid", clientRole.targetId),
            Triple(56, "sessionId", clientRole.signature)
        ).forEach { item ->
            val fieldId = (item.first as Number).toInt()
            val key = item.second as String
            addStringField(dict, numbers, fieldId, item.third as String, bindingMap?.opt(key), bindingMap != null)
        }
        addNumericField(numbers, 57, clientRole.sequenceNumber, bindingMap?.opt("revision"), bindingMap != null)

        addStringField(dict, numbers, 58, operation, map["capsuleOperation"], true)
        addStringField(dict, numbers, 59, metadata.name, map["capsuleContextSha256"], true)
        addStringField(dict, numbers, 60, metadata.version, map["capsuleCiphertextSha256"], true)

        // Version 1 gives flag 1 and a trailing header value of 0. Any other version gives
        // flag 2 and the version itself as the last header value.
        val resetStateFlag = if (vBind == 1) 1L else 2L
        val resetAfterFlag = if (mismatch) 1L else 0L

        // Header values followed by the field records
        val configData = listOf(
            resetStateFlag, resetAfterFlag, signedRole,
            dict.idOf(clientRole.senderId), dict.idOf(clientRole.receiverId),
            dict.idOf(clientRole.sourceId), dict.idOf(clientRole.targetId),
            dict.idOf(clientRole.signature), dict.idOf(clientRole.pairingId),
            clientRole.sequenceNumber, dict.idOf(operation), dict.idOf(deviceIds.mac12),
            dict.idOf(deviceIds.id16), dict.idOf(deviceIds.drmFull), dict.idOf(metadata.name),
            dict.idOf(metadata.version), numbers.size.toLong() / 4L,
            if (vBind == 1) 0L else vBind.toLong()
        )

        // For the source role without mismatch there are 58 records, so the array holds 18 +
        // 58 * 4 = 250 longs. Mismatch adds record 22. The receiver role has one record fewer
        // because it writes 48 instead of 46 and 47.
        return (configData + numbers).toLongArray()
    }

    @JvmStatic
    fun nullToZero(value: Any?): Long {
        return if (value === JSONObject.NULL) {
            0L
        } else "-1".toLong()
    }

    @JvmStatic
    fun addNumericField(
        values: ArrayList<Long>,
        fieldId: Int,
        fallback: Long,
        source: Any?,
        valid: Boolean
    ) {
        // Only Int and Long count as numbers, so a Double such as 5.0 records -1. Example:
        // fallback 1 with source 1 and valid true appends [id, 1, 1, 1].
        addField(values, fieldId, fallback, if (source is Int || source is Long) (source as Number).toLong() else "-1".toLong(), valid)
    }

    @JvmStatic
    fun getJsonObject(map: LinkedHashMap<String, Any?>, key: String): JSONObject? {
        return map[key] as? JSONObject
    }

    @JvmStatic
    fun addField(
        values: ArrayList<Long>,
        fieldId: Int,
        stringId: Long,
        value: Long,
        valid: Boolean
    ) {
        // A record is [fieldId, expected, found, 1 or 0]. For example, addField(v, 21, 0, 0,
        // true) appends [21, 0, 0, 1].
        values.addAll(listOf(fieldId.toLong(), stringId, value, if (valid) 1L else 0L))
    }

    @JvmStatic
    fun addStringField(
        dict: TextIds,
        values: ArrayList<Long>,
        fieldId: Int,
        value: String,
        source: Any?,
        valid: Boolean
    ) {
        val intId = dict.idOf(value)
        // The expected side is always looked up through dict; the found side is looked up only
        // when the source is a String, and is -1 otherwise.
        addField(values, fieldId, intId, if (source is String) dict.idOf(source) else "-1".toLong(), valid)
    }
}
