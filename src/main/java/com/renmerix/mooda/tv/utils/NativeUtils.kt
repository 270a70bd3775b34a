/*
 * Loads the native library the first time the object is used and exposes that library's functions
 * as external declarations, along with integer constants that callers pass as element, attribute,
 * config and feature IDs. isNativeLoaded records whether loading succeeded, and other classes read
 * it before calling into native code. The object also holds AES-GCM helpers, encryptBlob and
 * decryptBlob, that share one Base64 layout: a 12-byte IV followed by the ciphertext. It also
 * builds trailer and download URLs from AppHelper settings, and joinUrl joins a base URL and a
 * path with exactly one slash between them.
 */
package com.renmerix.mooda.tv.utils

import app.core.AppHelper

import android.content.Context
import android.util.Base64
import android.util.Log

import java.nio.charset.StandardCharsets

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object NativeUtils {

    // Layout Config Keys
    const val ELEMENT_POSTER = 1
    const val ELEMENT_FAST_SCROLL = 2

    /**
     * Attribute IDs reuse the same numbers: ATTR_SCALE_PERCENT and ATTR_HOLD_DURATION are both 1,
     * and ATTR_ALPHA_PERCENT and ATTR_JUMP_FAST are both 2. An attribute ID therefore only has
     * meaning together with the element ID passed beside it to getLayoutConfigInt.
     */
    const val ATTR_SCALE_PERCENT = 1
    const val ATTR_ALPHA_PERCENT = 2
    const val ATTR_ELEVATION = 3
    const val ATTR_ANIM_DURATION = 4
    const val ATTR_JUMP_FAST = 2
    const val ATTR_JUMP_MEDIUM = 3
    const val ATTR_HOLD_DURATION = 1

    // Player Config Keys
    const val CONFIG_PLAYER_SEEK_AMOUNT = 1
    /**
     * Player and VOD config IDs both start at 1, so the same number refers to different settings
     * depending on which getter receives it.
     */
    const val CONFIG_PLAYER_WATCH_INTERVAL = 2

    // VOD Controller Config Keys
    const val CONFIG_VOD_CACHE_SIZE = 1
    const val CONFIG_VOD_PREFETCH = 2
    const val CONFIG_VOD_CLEANUP_INTERVAL_SEC = 3
    const val CONFIG_VOD_VISIBILITY_THRESHOLD = 4

    // Actions
    const val ACTION_NONE = 0
    const val ACTION_COLLAPSE = 1
    const val ACTION_SCROLL = 2
    const val ACTION_BLOCK = 3
    const val ACTION_STOP_TRAILER = 4

    // Resources
    const val RES_PLACEHOLDER = 1
    const val RES_ERROR = 2

    // Feature IDs
    const val FEATURE_LIVE_FAV = 101
    /**
     * Feature IDs are grouped by hundreds (101 to 103, 201 to 204, 301 to 303), which keeps IDs
     * from different screens apart even though each group starts at x01.
     */
    const val FEATURE_LIVE_LOCK = 102
    const val FEATURE_LIVE_TIMESHIFT = 103
    const val FEATURE_SETTINGS_THEME = 201
    const val FEATURE_SETTINGS_LANG = 202
    const val FEATURE_SETTINGS_SUB = 203
    const val FEATURE_SETTINGS_UPDATE = 204
    const val FEATURE_VOD_PLAY = 301
    const val FEATURE_VOD_FAV = 302
    const val FEATURE_VOD_TRAILER = 303

    /**
     * None of the external functions has a Kotlin body; each one binds to the library loaded in
     * init. If loading failed, calling one throws UnsatisfiedLinkError, and this object does not
     * catch it.
     */
    external fun calculateRemainingDays(expDate: String?): Long
    external fun formatDurationNative(durationMs: Long): String

    // Dynamic Theme Features
    external fun getThemeCount(): Int
    external fun getThemeName(index: Int): String?
    external fun getThemeStyleName(index: Int): String?
    external fun getThemeColorName(index: Int): String?
    external fun getThemeStringResName(index: Int): String?
    external fun getThemeOverlayName(index: Int): String?

    external fun nextChannelPlaybackProfileNative(
        baseMode: Int,
        baseTunnel: Boolean,
        triedMask: Int,
        errorCode: Int,
        videoFault: Int,
        ready: Boolean,
        bufferedMs: Long,
    ): Int

    external fun channelPlaybackProfileRetryDelayNative(
        pending: Boolean,
        defaultDelayMs: Long,
    ): Long

    external fun channelPlaybackProfileIsStableNative(
        stableSince: Long,
        now: Long,
    ): Boolean

    external fun channelPlaybackProfileAudioHealthNative(
        present: Boolean,
        supported: Boolean,
        selected: Boolean,
        advancing: Boolean,
        confirmedFailure: Boolean,
    ): Int

    external fun reduceChannelPlaybackStabilityNative(
        stableSince: Long,
        lastSample: Long,
        now: Long,
        healthy: Boolean,
    ): Long

    external fun getUserAgent(): String
    external fun sanitizeVlcUserAgent(raw: String?): String
    external fun getApiUrl(): String
    external fun getSecuredVersion(): String
    external fun getFirebasePassword(): String

    /** The same value for callers that read it as a property. */
    val firebasePassword: String
        /**
         * The JvmName is needed because the default getter for a property named firebasePassword
         * would compile to getFirebasePassword(), which would clash with the external function of
         * the same JVM signature.
         */
        @JvmName("firebasePasswordValue") get() = getFirebasePassword()
    external fun getDefaultUsername(): String
    external fun getDefaultPassword(): String
    external fun getPanelApiUrl(): String
    external fun getStreamPath(typeCode: Int): String
    external fun getIpInfoUrl(): String

    external fun getFallbackEncryptionKey(): String
    external fun getFallbackPassword(): String
    external fun getSecretKey(): String

    external fun constructApiUrl(
        username: String,
        password: String,
        action: String
    ): String

    external fun constructEpgUrl(
        username: String,
        password: String,
        streamId: String
    ): String

    external fun constructXmltvUrl(
        username: String,
        password: String
    ): String

    external fun constructIpCheckUrl(): String

    external fun isFakeDeviceId(deviceId: String): Boolean
    external fun generatePanelSignature(deviceId: String?, id16: String?, installedAt: Long): String?

    external fun getSecureResourceName(resId: Int): String?
    external fun encryptDeviceQrPayload(plainText: String): String
    external fun evaluateSelectedSportsNative(
        starts: LongArray,
        scoreStates: IntArray,
        scoreUpdated: LongArray,
        scoreFinished: LongArray,
        hasFinished: BooleanArray,
        nowSeconds: Long
    ): LongArray?
    external fun evaluateSportsNative(
        starts: LongArray,
        scoreStates: IntArray,
        scoreUpdated: LongArray,
        scoreFinished: LongArray,
        hasFinished: BooleanArray,
        sports: Array<String>,
        selectedSport: String,
        applySportFilter: Boolean,
        nowSeconds: Long
    ): LongArray?
    external fun sportsScoreVisibilityNative(
        scoreStates: IntArray,
        scoreUpdated: LongArray,
        scoreFinished: LongArray,
        hasFinished: BooleanArray,
        nowSeconds: Long
    ): BooleanArray?

    external fun sampleDashboard09ANative(
        ids: IntArray,
        categoryUnits: CharArray,
        count: Int,
        visitSeed: Long
    ): IntArray?
    external fun decorateSportsGuideNative(
        streamIds: IntArray,
        textOffsets: IntArray,
        textCharacters: CharArray,
        textNull: BooleanArray,
        categoryPresent: Boolean
    ): IntArray?
    external fun decorateSportsGuideTokensNative(
        streamIds: IntArray,
        typeTokens: IntArray,
        guideTypeToken: Int,
        lowerCategoryName: CharArray,
        categoryPresent: Boolean
    ): IntArray?
    external fun selectCategoryStageNative(
        idOffsets: IntArray,
        idUnits: CharArray,
        idNull: BooleanArray,
        nameOffsets: IntArray,
        nameUnits: CharArray,
        hiddenOffsets: IntArray,
        hiddenUnits: CharArray,
        hiddenNull: BooleanArray,
        mode: Int
    ): IntArray?
    external fun filterCatalogueSearchNative(
        apiGenres: Array<String>,
        fallbackGenres: Array<String>,
        apiDates: Array<String>,
        fallbackDates: Array<String>,
        ratings: Array<String>,
        selected: String,
        minimumYear: Int,
        minimumRating: Double
    ): IntArray?
    external fun filterClassicSeries03CNative(
        dimensions: IntArray,
        offsets: IntArray,
        units: CharArray,
        years: IntArray,
        ratings: DoubleArray,
        presence: BooleanArray
    ): IntArray?
    external fun filterModernSeriesGenre03SNative(
        offsets: IntArray,
        units: CharArray,
        selected: CharArray,
        allGenres: Boolean
    ): IntArray?
    external fun selectPrimaryVisibleChannelsNative(
        idOffsets: IntArray,
        idUnits: CharArray,
        idNull: BooleanArray,
        hiddenOffsets: IntArray,
        hiddenUnits: CharArray,
        hiddenNull: BooleanArray
    ): IntArray?
    external fun shouldUseYadifNative(url: String?): Boolean

    external fun selectCategoryMembershipNative(
        primaryOffsets: IntArray,
        primaryUnits: CharArray,
        primaryNull: BooleanArray,
        additionalOffsets: IntArray,
        additional: IntArray,
        queryOffsets: IntArray,
        queryUnits: CharArray,
        parsedPresent: BooleanArray,
        parsedValues: IntArray,
        mode: Int
    ): IntArray?
    external fun adultCategoryClosure09BNative(
        idsOffsets: IntArray,
        idsUnits: CharArray,
        idsNull: BooleanArray,
        namesOffsets: IntArray,
        namesUnits: CharArray,
        parentsOffsets: IntArray,
        parentsUnits: CharArray,
        parentsNull: BooleanArray
    ): IntArray?
    external fun constructStreamUrl(
        username: String, password: String,
        action: String, streamId: String,
    ): String
    external fun constructVodInfoUrl(
        username: String, password: String, vodId: String,
    ): String
    external fun constructVodStreamUrl(
        baseUrl: String, username: String, password: String,
        vodId: String, extension: String,
    ): String
    external fun constructSeriesStreamUrl(
        baseUrl: String, username: String, password: String,
        episodeId: String, extension: String,
    ): String
    external fun constructXtreamTimeshiftUrl(
        username: String, pass: String,
        startTimestamp: Long, streamId: String,
    ): String
    external fun constructStandardCatchupUrl(
        username: String, pass: String, streamId: String,
        startTimestamp: Long, duration: Int,
    ): String
    external fun getVodControllerConfigInt(paramId: Int): Int
    external fun isUiFeatureEnabledNative(featureId: Int): Boolean
    external fun getActionForNavKey(keyCode: Int, isExpanded: Boolean): Int
    external fun normalizeEpgNative(
        starts: LongArray,
        ends: LongArray,
        channelIds: Array<String>,
        titles: Array<String>,
        descriptions: Array<String>,
        categories: Array<String>,
        ratings: Array<String>,
        titleNonBlank: BooleanArray,
        descriptionNonBlank: BooleanArray,
    ): LongArray?

    external fun shouldShowResumeDialogNative(
        positionMs: Long,
        durationMs: Long,
    ): Boolean

    external fun shouldShowNextEpisodePromptNative(
        currentPosMs: Long,
        durationMs: Long,
    ): Boolean

    external fun shouldAllowTrailerActionNative(
        currentTimeMs: Long,
        lastTimeMs: Long,
    ): Boolean

    external fun getLayoutConfigInt(elementId: Int, attrId: Int): Int
    external fun getPlayerConfigLong(paramId: Int): Long

    external fun finishSportsSnapshotNative(
        scalars: LongArray,
        textOffsets: IntArray,
        textCharacters: CharArray,
        textNull: BooleanArray
    ): LongArray?

    external fun scanSportsSnapshotNative(
        sourceIndices: IntArray,
        starts: LongArray,
        textOffsets: IntArray,
        textCharacters: CharArray,
        textNull: BooleanArray
    ): IntArray?

    external fun pageSportsNative(
        orderedSourceIndices: IntArray,
        epochDays: LongArray,
        rowsPerPage: Int
    ): LongArray?

    external fun filterSportsTokensNative(
        sportTokens: IntArray,
        programToken: Int,
        programmeToken: Int,
        allToken: Int,
        selectedToken: Int
    ): IntArray?

    external fun selectSportsRadioNative(
        streamIds: IntArray,
        textOffsets: IntArray,
        textCharacters: CharArray,
        textNull: BooleanArray,
        categoryOffsets: IntArray,
        additionalCategoryIds: IntArray,
        catalogueCategoryCount: Int
    ): IntArray?

    // Genre facet request lifecycle: create, append rows, finish, then close the token.
    external fun createGenreFacetRequestNative(whitespace: BooleanArray): Long
    /**
     * The Long token returned by createGenreFacetRequestNative is the only link between the calls,
     * so the same value must be passed unchanged to every later append, finish and close call.
     */
    external fun appendGenreFacetRequestNative(token: Long, offsets: IntArray, units: CharArray)
    external fun finishGenreFacetRequestNative(token: Long): Array<String>?
    external fun closeGenreFacetRequestNative(token: Long)

    external fun filterVodGenreTokensNative(
        rowTokenOffsets: IntArray,
        tokenTextOffsets: IntArray,
        tokenUnits: CharArray,
        selectedUnits: CharArray,
        allGenres: Boolean
    ): IntArray?

    external fun filterVodScalarsNative(
        indices: IntArray,
        years: IntArray,
        ratings: DoubleArray,
        minimumYear: Int,
        yearEnabled: Boolean,
        minimumRating: Double,
        ratingMode: Int
    ): IntArray?

    external fun scanVodTitleLanguageNative(
        titleOffsets: IntArray,
        titleUnits: CharArray,
        uppercaseOffsets: IntArray,
        uppercaseUnits: CharArray,
        queryUnits: CharArray,
        queryEnabled: Boolean,
        languageMode: Int,
        languageSelection: Int
    ): IntArray?

    external fun selectVodLru10ANative(times: LongArray, surplus: Int): IntArray?

    external fun stableVodAddedOrderNative(indices: IntArray, added: LongArray): IntArray?

    external fun mapSeriesEpisodesNative(
        rawSeasonNumbers: IntArray,
        groupOffsets: IntArray,
        resolvedGroupSeasons: IntArray,
        episodeSeasons: IntArray,
        episodeNumbers: IntArray,
        idOffsets: IntArray,
        idChars: CharArray,
        idNull: BooleanArray
    ): IntArray?

    external fun planChannelDiscoveryNative(
        existing: IntArray,
        incoming: IntArray,
        mergeMetadata: Boolean
    ): IntArray?

    external fun reconcileChannelOrderNative(
        saved: IntArray,
        provider: IntArray,
        repairLegacyTail: Boolean
    ): IntArray?

    external fun projectFirebaseMessagesNative(
        eligible: BooleanArray,
        timestamps: LongArray,
        limit: Int
    ): IntArray?

    external fun recoveryConflict11ANative(
        id: CharArray,
        otherBlank: Boolean,
        completed: CharArray,
        storedPresent: Boolean,
        stored: CharArray
    ): Int

    external fun reduceLiveHealthNative(phase: Int, state: LongArray, sample: LongArray): LongArray?

    external fun signRequest(url: String, timestamp: Long): String

    external fun stringFromJNI(): String

    external fun updateConstants(blobBase64: String): Boolean

    external fun generateFirebaseEmail(macAddress: String?): String?

    external fun performSecurityCheck(context: Context?): Boolean

    /**
     * Expects Base64 that decodes to a 12-byte IV followed by the ciphertext and its 128-bit GCM
     * tag, the layout encryptBlob produces.
     */
    @JvmStatic
    fun decryptBlob(base64Blob: String, keyHex: String): String {
        // Every failure returns "" after printing the stack trace. This covers bad Base64, input
        // shorter than 12 bytes (the arraycopy throws), a key length AES rejects, and a tag
        // mismatch.
        return try {
            if (base64Blob.isEmpty()) return ""
            val decoded = Base64.decode(base64Blob, Base64.DEFAULT)
            val iv = ByteArray(12)
            System.arraycopy(decoded, 0, iv, 0, 12)
            // For example, 40 decoded bytes give a 12-byte IV and a 28-byte ciphertext, of which
            // the last 16 bytes are the tag, leaving 12 bytes of plaintext.
            val ciphertext = ByteArray(decoded.size - 12)
            System.arraycopy(decoded, 12, ciphertext, 0, ciphertext.size)

            // The key length decides the AES variant: 32, 48 or 64 hex characters give 16, 24 or
            // 32 key bytes. Any other length makes cipher.init throw, and the catch turns that
            // into "".
            val keyBytes = hexStringToByteArray(keyHex)
            val spec = GCMParameterSpec(128, iv)
            val key = SecretKeySpec(keyBytes, "AES")
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key, spec)
            val plaintext = cipher.doFinal(ciphertext)
            String(plaintext, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Output is Base64 without line breaks. decryptBlob decodes with Base64.DEFAULT, which also
     * accepts unwrapped input, so what this method returns can be passed straight back to
     * decryptBlob.
     */
    @JvmStatic
    fun encryptBlob(plainText: String, keyHex: String): String {
        return try {
            val keyBytes = hexStringToByteArray(keyHex)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val key = SecretKeySpec(keyBytes, "AES")
            // No IV is supplied here, so the provider generates a random one on every call. That
            // makes repeated encryption of the same text produce different output, and decryptBlob
            // depends on this IV being 12 bytes long.
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val iv = cipher.iv
            val ciphertext = cipher.doFinal(plainText.toByteArray(StandardCharsets.UTF_8))

            // The IV is written ahead of the ciphertext because decryptBlob reads its first 12
            // bytes back as the IV.
            val combined = iv + ciphertext
            Base64.encodeToString(combined, Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Reads two hex digits per output byte, high nibble first, so "0a1F" gives the bytes 0x0A and
     * 0x1F. An odd-length string makes s[i + 1] throw on the last pair; both callers catch that
     * and return "".
     */
    private fun hexStringToByteArray(s: String): ByteArray {
        val length = s.length
        val bytes = ByteArray(length / 2)
        var i = 0
        while (i < length) {
            bytes[i / 2] = ((Character.digit(s[i], 16) shl 4) + Character.digit(s[i + 1], 16)).toByte()
            i += 2
        }
        return bytes
    }

    /**
     * Only init writes this flag, and the private setter keeps other code from changing it. The
     * function below needs its own JvmName because this property's generated getter already
     * compiles to isNativeLoaded().
     */
    var isNativeLoaded: Boolean = false
        private set

    /** The same flag for callers that ask for it as a call. */
    @JvmName("isNativeLoadedNow")
    fun isNativeLoaded(): Boolean = isNativeLoaded

    /**
     * Runs on the first access to NativeUtils, so reading isNativeLoaded from another class also
     * triggers the load. Both UnsatisfiedLinkError and other Exceptions are logged and leave the
     * flag false, which lets the object finish initializing instead of failing.
     */
    init {
        try {
            System.loadLibrary("mooda-native")
            isNativeLoaded = true
        } catch (e: UnsatisfiedLinkError) {
            Log.e("NativeUtils", "CRITICAL: Failed to load native library - ${e.message}", e)
            isNativeLoaded = false
        } catch (e: Exception) {
            Log.e("NativeUtils", "CRITICAL: Unexpected error loading native library", e)
            isNativeLoaded = false
        }
    }

    /**
     * Builds a one-field JSON object by string templating, inserting youtubeId unescaped into a
     * short YouTube link.
     */
    fun constructDownloadBody(youtubeId: String): String =
        "{\"url\":\"https://youtu.be/$youtubeId\"}"

    /**
     * Uses a built-in host when AppHelper.trailerDownload is empty, strips every trailing slash,
     * and then appends /download unless the base already ends with it, ignoring case. For example,
     * "h/x//" becomes "h/x/download", and "h/Download/" becomes "h/Download".
     */
    fun constructDownloadUrl(): String {
        val baseUrl = AppHelper.trailerDownload.ifEmpty { "http://media-host.example:2086/" }.trimEnd('/')
        return if (!baseUrl.endsWith("/download", ignoreCase = true)) baseUrl + "/download" else baseUrl
    }

    /**
     * Prefers trailerServer1, then trailerServer2, then a built-in base. It adds a slash only when
     * the base lacks one, then appends the ID and ".mp4": base "s/yt" with ID "abc" gives
     * "s/yt/abc.mp4".
     */
    fun constructTrailerUrl(youtubeId: String): String {
        val server1 = AppHelper.trailerServer1
        val server2 = AppHelper.trailerServer2
        val trailerBase = if (server1.isNotEmpty()) server1
                         else if (server2.isNotEmpty()) server2
                         else "http://media-host.example:2086/youtube/"
        return (if (!trailerBase.endsWith("/")) "$trailerBase/" else trailerBase) + youtubeId + ".mp4"
    }

    fun getFirebaseDbUrl(): String = "https://YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com"

    /** The same URL for callers that read it as a property. */
    val firebaseDbUrl: String
        /**
         * Same naming reason as firebasePassword: without the JvmName, this property's getter
         * would compile to the same JVM signature as getFirebaseDbUrl().
         */
        @JvmName("firebaseDbUrlValue") get() = getFirebaseDbUrl()

    /**
     * An empty base returns path untouched, with any leading slashes kept. Otherwise all trailing
     * slashes are cut from the base and all leading slashes from the path, and one slash is placed
     * between them, so ("a//", "//b") gives "a/b" and ("a", "") gives "a/".
     */
    fun joinUrl(baseUrl: String, path: String): String {
        if (baseUrl.isEmpty()) return path
        val cleanBase = baseUrl.trimEnd('/')
        val charsToTrim = charArrayOf('/')
        var i = 0
        while (i < path.length && path[i] in charsToTrim) i++
        val cleanPath = path.substring(i)
        return "$cleanBase/$cleanPath"
    }
}
