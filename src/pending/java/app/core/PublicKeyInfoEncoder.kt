/*
 * Maps a key-parameters object to a PrivateKeyEnvelope, which pairs an AlgorithmRef with a
 * payload. The payload is a plain ByteArray, an OctetBytes wrapper, or a structured value such as
 * StatefulKeyValue. The object holds no state. encodeKeyParameters tests the runtime type in one
 * if/else chain, so the first matching type decides the encoding. Most branches choose the
 * algorithm by looking up key.parameters in a KeyAlgorithmIds table, and a few use a fixed OID.
 * Byte fields usually go through AppUtils2.cloneBytes or concatBytes. Each branch returns on its
 * own, and an unmatched type ends in IOException.
 */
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

// Encodes a post-quantum public key's parameters as its key envelope. Moved out of AppUtils: it needs names that nothing else there does.
object PublicKeyInfoEncoder {
    @JvmStatic
    @Throws(IOException::class)
    fun encodeKeyParameters(iv: PrivateKeyParams): PrivateKeyEnvelope {
        // Because this is an if/else chain, a parameters object matching several of these types is
        // encoded by the earliest branch only.
        if (iv is HashedKeyParams) {
            // KeyAlgorithmIds.algorithmOf supplies the whole AlgorithmRef here, and keyData goes
            // through AppUtils2.cloneBytes instead of being passed as the array itself.
            return PrivateKeyEnvelope(KeyAlgorithmIds.algorithmOf(iv.parameters), AppUtils2.cloneBytes(iv.keyData))
        } else if (iv is WrappedHashKeyParams) {
            // This branch gives its AlgorithmRef a parameters value: a DigestParamsValue built
            // from the inner algorithm of iv.parameters.
            val oid = KeyFamilyOids.wrappedHashKey
            return PrivateKeyEnvelope(
                AlgorithmRef(
                    oid, DigestParamsValue(
                        KeyAlgorithmIds.innerAlgorithmOf(iv.parameters)
                    )
                ), AppUtils2.cloneBytes(iv.keyData)
            )
        } else if (iv is RawKeyParams) {
            // Unlike the branch above, this AlgorithmRef is built from the OID alone, with no
            // parameters value.
            return PrivateKeyEnvelope(AlgorithmRef(KeyFamilyOids.rawKey), AppUtils2.cloneBytes(iv.keyData))
        } else if (iv is SingleLevelKeyParams) {
            val key = iv
            var bytesParams: ByteArray
            try {
                val baos = ByteArrayOutputStream()
                // The single-level form is prefixed with a big-endian level count of 1 (00 00
                // 00 01) ahead of the key encoding.
                baos.write(0)
                baos.write(0)
                baos.write(0)
                baos.write(1)
                baos.write(key.getEncoded())
                bytesParams = baos.toByteArray()
            } catch (e: Exception) {
                // A failure while writing is rethrown as an unchecked RuntimeException with the
                // same message and cause, so it does not reach callers as the declared
                // IOException.
                throw RuntimeException(e.message, e)
            }
            // The single-level and multi-level branches use the same hierarchicalKey OID. Only the
            // level count at the start of the bytes tells them apart.
            return PrivateKeyEnvelope(AlgorithmRef(HierarchicalKeyOids.hierarchicalKey), OctetBytes(bytesParams, 0))
        } else if (iv is MultiLevelKeyParams) {
            val key = iv
            var bytesParams: ByteArray
            try {
                val baos = ByteArrayOutputStream()
                val index = key.levels
                // The level count is written big-endian, so levels = 2 becomes 00 00 00 02.
                baos.write((index ushr 24).toByte().toInt())
                baos.write((index ushr 16).toByte().toInt())
                baos.write((index ushr 8).toByte().toInt())
                baos.write(index.toByte().toInt())
                // Here the count is followed by the root key's encoding. The single-level branch
                // writes the key's own encoding instead.
                baos.write(key.rootKey.getEncoded())
                bytesParams = baos.toByteArray()
            } catch (e: Exception) {
                throw RuntimeException(e.message, e)
            }
            return PrivateKeyEnvelope(AlgorithmRef(HierarchicalKeyOids.hierarchicalKey), OctetBytes(bytesParams, 0))
        } else if (iv is SplitKeyParams) {
            val key = iv
            // The leading part comes first, then the trailing part. The result goes into the
            // envelope as a plain ByteArray, not wrapped in OctetBytes.
            val bytes = AppUtils2.concatBytes(key.pair.leading, key.pair.trailing)
            return PrivateKeyEnvelope(
                AlgorithmRef(KeyAlgorithmIds.splitKeyOids[key.parameters]),
                bytes
            )
        } else if (iv is PlainKeyParams) {
            val key = iv
            val bytes = AppUtils2.cloneBytes(key.keyData)
            return PrivateKeyEnvelope(
                AlgorithmRef(KeyAlgorithmIds.plainKeyOids[key.parameters]),
                bytes
            )
        } else if (iv is VectorKeyParams) {
            val key = iv
            val paramsP = Base64Helper.encode(key.primaryPart)
            val paramsQ = Base64Helper.encode(key.secondaryPart)
            // The size test compares the full encoding with the two Base64Helper.encode outputs.
            // For example, a 100-byte encoding against parts of 40 and 40 bytes takes the
            // whole-encoding form, while equal sizes take the two-part form.
            val encoded = key.getEncoded()
            // If the full encoding is longer than the two parts together, it is stored whole
            // under the encoded-vector OID; otherwise the two parts are stored with their
            // parameters.
            if (encoded.size > paramsP.size + paramsQ.size) {
                return PrivateKeyEnvelope(
                    AlgorithmRef(EncodedVectorOids.vectorKey),
                    OctetBytes(encoded, 0)
                )
            }
            // The two-part form records config.size and the digest derived from key.parameters as
            // algorithm parameters.
            val oid = KeyFamilyOids.vectorKey
            return PrivateKeyEnvelope(
                AlgorithmRef(
                    oid, VectorAlgorithmParams(
                        key.config.size, KeyAlgorithmIds.vectorDigestOf(key.parameters)
                    )
                ),
                VectorKeyValue(paramsP, paramsQ)
            )
        } else if (iv is LayeredVectorKeyParams) {
            val key = iv
            val paramsP2 = Base64Helper.encode(key.primaryPart)
            val paramsQ2 = Base64Helper.encode(key.secondaryPart)
            val pb = key.encodedBytes()
            // Same choice as in the vector branch, made on encodedBytes(). When the encoding is
            // not longer, both parts are encoded again below rather than reusing paramsP2 and
            // paramsQ2.
            if (pb.size > paramsP2.size + paramsQ2.size) {
                return PrivateKeyEnvelope(
                    AlgorithmRef(EncodedVectorOids.layeredVectorKey),
                    OctetBytes(pb, 0)
                )
            }
            // The algorithm parameters here carry the layer count and layer size together with the
            // digest.
            val oid = KeyFamilyOids.layeredVectorKey
            return PrivateKeyEnvelope(
                AlgorithmRef(
                    oid, LayeredVectorAlgorithmParams(
                        key.config.layerCount, key.config.layerSize,
                        KeyAlgorithmIds.vectorDigestOf(key.parameters)
                    )
                ), LayeredVectorKeyValue(
                    Base64Helper.encode(key.primaryPart),
                    Base64Helper.encode(key.secondaryPart)
                )
            )
        } else if (iv is StatefulKeyParams) {
            val key = iv
            // This branch copies no bytes: height, layers and state go into the StatefulKeyValue
            // as they are, together with the digest taken from the parameters.
            val value = StatefulKeyValue(
                key.height,
                key.layers, key.state,
                KeyAlgorithmIds.statefulDigestOf(key.parameters)
            )
            return PrivateKeyEnvelope(AlgorithmRef(KeyFamilyOids.statefulKey), value)
        } else if (iv is OctetKeyParams) {
            val key = iv
            val bytes = AppUtils2.cloneBytes(key.keyData)
            return PrivateKeyEnvelope(
                AlgorithmRef(KeyAlgorithmIds.octetKeyOids[key.parameters]),
                OctetBytes(bytes, 0)
            )
        } else if (iv is SequenceKeyParams) {
            val key = iv
            val bytes = AppUtils2.cloneBytes(key.keyData)
            val algorithm = AlgorithmRef(KeyAlgorithmIds.sequenceKeyOids[key.parameters])
            // The payload is a DerSequenceValue that holds a single OctetBytes element.
            val sequence = DerSequenceValue(OctetBytes(bytes, 0), false)
            sequence.cachedLength = -1
            return PrivateKeyEnvelope(algorithm, sequence)
        } else if (iv is PayloadKeyParams) {
            val key = iv
            val bytes = AppUtils2.cloneBytes(key.payload)
            return PrivateKeyEnvelope(
                AlgorithmRef(KeyAlgorithmIds.payloadKeyOids[key.parameters]),
                OctetBytes(bytes, 0)
            )
        } else if (iv is DataKeyParams) {
            val key = iv
            val bytes = AppUtils2.cloneBytes(key.data)
            return PrivateKeyEnvelope(
                AlgorithmRef(KeyAlgorithmIds.dataKeyOids[key.parameters]),
                OctetBytes(bytes, 0)
            )
        } else if (iv is TaggedKeyParams) {
            val key = iv
            val k: ByteArray = AppUtils2.cloneBytes(key.bytes)
            val parameters = key.parameters
            val algorithmId = AlgorithmRef(KeyAlgorithmIds.taggedKeyOids[parameters])
            // A one-byte tag is prepended, taking only the low 8 bits of parameters.tag, so
            // the output is k.size + 1 bytes long.
            val x: ByteArray = ByteArray(k.size + 1)
            x[0] = parameters.tag.toByte()
            // The key bytes follow the tag at offset 1. For example, 32 key bytes with tag 0x1A5
            // give 33 bytes starting with A5.
            System.arraycopy(k, 0, x, 1, k.size)
            return PrivateKeyEnvelope(
                algorithmId, x
            )
        } else if (iv is TwoPartKeyParams) {
            val key = iv
            // The payload is firstPart followed by secondPart, as a plain ByteArray.
            val algorithm = AlgorithmRef(KeyAlgorithmIds.twoPartKeyOids[key.parameters])
            return PrivateKeyEnvelope(
                algorithm,
                AppUtils2.concatBytes(
                    key.firstPart, key.secondPart
                )
            )
        } else if (iv is ConcatKeyParams) {
            val key = iv
            // The buffer is sized by parameters.code. Parts longer than that in total make
            // arraycopy throw, and shorter parts leave zero bytes at the end.
            val paramsX = ByteArray(key.parameters.code)
            // For example, with code = 64 and parts of 32 and 24 bytes, the second part lands at
            // offset 32 and bytes 56 to 63 stay zero.
            System.arraycopy(key.firstPart, 0, paramsX, 0, key.firstPart.size)
            System.arraycopy(key.secondPart, 0, paramsX, key.firstPart.size, key.secondPart.size)
            return PrivateKeyEnvelope(
                AlgorithmRef(KeyAlgorithmIds.concatKeyOids[key.parameters]),
                OctetBytes(paramsX, 0)
            )
        } else if (iv is SeededKeyParams) {
            val key = iv
            val bytes = AppUtils2.cloneBytes(key.keyData)
            return PrivateKeyEnvelope(
                AlgorithmRef(KeyAlgorithmIds.seededKeyOids[key.parameters]),
                OctetBytes(bytes, 0)
            )
        } else if (iv is NonceKeyParams) {
            val key = iv
            // The key bytes come before the nonce in the payload.
            val algorithm = AlgorithmRef(KeyAlgorithmIds.nonceKeyOids[key.parameters])
            return PrivateKeyEnvelope(
                algorithm,
                AppUtils2.concatBytes(
                    key.key, key.nonce
                )
            )
        } else if (iv is DirectKeyParams) {
            val key = iv
            // Like the bare-key branch below, this one passes the copied bytes directly, without
            // an OctetBytes wrapper.
            val bytes = AppUtils2.cloneBytes(key.keyData)
            return PrivateKeyEnvelope(
                AlgorithmRef(KeyAlgorithmIds.directKeyOids[key.parameters]),
                bytes
            )
        } else if (iv is BareKeyParams) {
            val key = iv
            val bytes = AppUtils2.cloneBytes(key.data)
            return PrivateKeyEnvelope(
                AlgorithmRef(KeyAlgorithmIds.bareKeyOids[key.parameters]),
                bytes
            )
        } else if (iv is MultiPartKeyParams) {
            val key = iv
            var paramsX2: ByteArray
            // Variant 1 stores compactKey alone. Other variants concatenate header and the
            // five matrices in a fixed order with fixed flags, and that order defines the byte
            // layout.
            if (key.parameters.variant == 1) {
                paramsX2 = ThemeHelper.encodeValue(key.compactKey, true)
            } else {
                // The first matrix is encoded with flag false. The header is then prepended ahead
                // of it.
                paramsX2 = ThemeHelper.encodeValue(key.firstMatrix, false)
                // Reading the nesting from the inside out, the bytes run: header, firstMatrix
                // (false), secondMatrix (true), thirdMatrix (false), fourthMatrix (true),
                // fifthMatrix (true).
                paramsX2 = AppUtils2.concatBytes(
                    AppUtils2.concatBytes(
                        AppUtils2.concatBytes(
                            AppUtils2.concatBytes(
                                AppUtils2.concatBytes(
                                    key.header, paramsX2
                                ), ThemeHelper.encodeValue(key.secondMatrix, true)
                            ),
                            ThemeHelper.encodeValue(key.thirdMatrix, false)
                        ),
                        ThemeHelper.encodeValue(key.fourthMatrix, true)
                    ),
                    ThemeHelper.encodeValue(key.fifthMatrix, true)
                )
            }
            // Both the variant-1 and full layouts are wrapped in OctetBytes and labelled by the
            // same multiPartKeyOids lookup.
            return PrivateKeyEnvelope(
                AlgorithmRef(KeyAlgorithmIds.multiPartKeyOids[key.parameters]),
                OctetBytes(paramsX2, 0)
            )
        } else {
            // Any parameter type not matched above is reported as IOException.
            throw IOException("key parameters not recognized")
        }
    }
}
