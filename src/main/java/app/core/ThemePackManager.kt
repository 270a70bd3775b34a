/*
 * Downloads, checks, installs and loads theme packs kept under filesDir/theme-packs. A fetched
 * catalog is parsed by parseCatalog and parseTheme into Pack objects. fetch2 downloads a pack's
 * assets, verifies their size and SHA-256, writes them atomically and writes installed.json last;
 * loadInstalledTheme reads that manifest back and caches the result. resolveKey maps a theme name
 * to a pack key through legacyKeyOf and then a name index, which updateThemeIndex refreshes after
 * each catalog fetch. The shared maps are guarded by synchronized blocks on themselves, and fetch2
 * installs run one at a time under a mutex.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AtomicFile
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.text.Normalizer
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

object ThemePackManager {

    /**
     * Every fetched path is resolved against this origin, and fetch accepts only paths under
     * /v1/themes/.
     */
    const val BASE_URL = "https://themes.example:8443"

    // Themes directory whose installed packs are currently reflected in keyByThemeName.
    var cachedDirPath: String? = null

    /**
     * Pack keys are a lowercase letter followed by 1 to 31 lowercase letters, digits or
     * underscores, so "bayern_munih" matches and "x" does not; getPackDir also relies on this
     * pattern for directory names.
     */
    val packNamePattern = Regex("[a-z][a-z0-9_]{1,31}")
    /**
     * Theme names that a pack without a legacy name may not use; parseTheme rejects them.
     */
    val reservedThemeNames = setOf("Orange", "Red", "Blue", "Green", "Amber", "Yellow", "Purple", "Pink", "Cyan", "Teal", "Indigo", "DeepOrange", "DeepPurple", "LightBlue", "LightGreen", "Lime", "Brown", "BlueGrey", "Crimson", "Burgundy", "Gold", "MatteBlack", "CoolGray", "Fume", "Titan", "Smoke", "IceGray", "NightBlue", "Petrol")
    /**
     * This is a whole-string match on asset names, so "hero3" and "nav_live" pass but "hero10"
     * fails because only one digit is allowed.
     */
    val assetNamePattern = Regex("wallpaper|classic_wallpaper|logo|hero[0-9]|nav_(live|movies|series|sports|settings|messages|speedtest|profile|exit)")
    /**
     * Lowercase hex is required because fetch2 compares digests as lowercase hex strings.
     */
    val sha256Pattern = Regex("[0-9a-f]{64}")
    /**
     * With redirects off, a 3xx response is not successful, so fetch fails rather than following
     * it; the timeouts bound the connect, each read and the whole call.
     */
    val httpClient = OkHttpClient.Builder().connectTimeout(7, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).callTimeout(45, TimeUnit.SECONDS).followRedirects(false).followSslRedirects(false).build()
    /**
     * fetch2 holds this lock for a whole install, so installs never interleave.
     */
    val mutex = Mutex()
    /**
     * Keyed by absolute file path; insertion order is what loadBitmap evicts by.
     */
    val bitmapCache = LinkedHashMap<String, WeakReference<Bitmap>>()
    /**
     * Keyed by filesDir plus ":" plus pack key. A null value records a failed load, so a broken
     * manifest is not read again until fetch2 removes the entry.
     */
    val installedCache = LinkedHashMap<String, Pack?>()
    /**
     * Maps a theme name to a pack key, and is valid only while cachedDirPath equals the current
     * themes directory.
     */
    val keyByThemeName = LinkedHashMap<String, String>()

    /**
     * Blocks until the whole body is read, and returns it or throws on a non-2xx status, a
     * declared length above maxBytes, or a stream that runs past maxBytes; the shown callers run
     * it inside withContext(Dispatchers.IO).
     */
    fun fetch(path: String, maxBytes: Long): ByteArray {
        // Rejecting ".." keeps the resolved URL under the /v1/themes/ prefix.
        require(path.startsWith("/v1/themes/") && !path.contains(".."))
        val url = BASE_URL.toHttpUrl().resolve(path)!!
        val request = Request.Builder().url(url).build()
        return httpClient.newCall(request).execute().use { response ->
            check(response.isSuccessful)
            val body = requireNotNull(response.body)
            // contentLength is -1 when the server sends no length, which passes here, so the
            // running total below is what enforces the limit.
            require(body.contentLength() <= maxBytes)
            body.byteStream().use { input ->
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(16 * 1024)
                var total = 0L
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    total += read
                    // The check comes before the write, so the buffered output never holds more
                    // than maxBytes.
                    require(total <= maxBytes)
                    output.write(buffer, 0, read)
                }
                output.toByteArray()
            }
        }
    }

    /**
     * Setting cachedDirPath at the end tells resolveKey to reuse this index instead of rereading
     * the stored catalog.
     */
    fun updateThemeIndex(context: Context, packs: ArrayList<Pack>) {
        val absolutePath = getThemesDir(context).absolutePath
        synchronized(keyByThemeName) {
            // Old entries are kept only if the installed pack in the same directory still carries
            // that name; otherwise installed manifests are scanned. Entries from packs override them.
            val retained = if (cachedDirPath == absolutePath) keyByThemeName.filter { loadInstalledTheme(context, it.value)?.name == it.key } else getThemesDir(context).listFiles()?.filter { it.isDirectory && packNamePattern.matches(it.name) }?.take(32)?.mapNotNull { loadInstalledTheme(context, it.name) }?.associate { it.name to it.key } ?: emptyMap()
            keyByThemeName.clear()
            keyByThemeName.putAll(retained)
            packs.forEach { keyByThemeName[it.name] = it.key }
            cachedDirPath = absolutePath
        }
    }

    // Catalog files are kept beside the installed packs, where resolveKey reads them.
    fun getCatalogDir(context: Context): File = getThemesDir(context)

    // Fetches the remote catalog, keeps it as catalog-v5.json (the newest format the readers
    // take) and returns its packs. A catalog that does not parse is not written.
    suspend fun persistLogosBlock(context: Context): ArrayList<Pack> = withContext(Dispatchers.IO) {
        // The catalog body is capped at 256 KiB.
        val data = fetch("/v1/themes/catalog-v5.json", 262_144L)
        val packs = parseCatalog(String(data, Charsets.UTF_8))
        // AtomicFile means resolveKey reads either the previous catalog or the new one in full.
        writeFileAtomic(File(getCatalogDir(context), "catalog-v5.json"), data)
        updateThemeIndex(context, packs)
        packs
    }

    /**
     * The target is replaced only if finishWrite succeeds; on any exception, failWrite discards
     * the partial write, the previous file stays and the exception propagates.
     */
    fun writeFileAtomic(file: File, data: ByteArray) {
        file.parentFile?.mkdirs()
        val atomicFile = AtomicFile(file)
        val stream = atomicFile.startWrite()
        try {
            stream.write(data)
            atomicFile.finishWrite(stream)
        } catch (e: Exception) {
            atomicFile.failWrite(stream)
            throw e
        }
    }

    /**
     * Returns null when the asset is not in the installed manifest, its file is missing or the
     * wrong length, its dimensions are out of range, or decoding fails. A cached Bitmap is
     * returned as the same object while it is still referenced and not recycled.
     */
    @JvmStatic
    fun loadBitmap(context: Context, packKey: String, assetName: String): Bitmap? {
        val file = getAssetFile(context, packKey, assetName) ?: return null
        val absolutePath = file.absolutePath
        synchronized(bitmapCache) {
            bitmapCache[absolutePath]?.get()?.takeIf { !it.isRecycled }?.let { return it }
            return runCatching {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(absolutePath, bounds)
                // The bounds-only pass reads just the header; if the decoder fails, the width is
                // -1, this require throws, and runCatching turns that into null.
                require(bounds.outWidth in 16..4096 && bounds.outHeight in 16..2304)
                // Halve the decoded size until the ARGB_8888 pixels fit in 7 MiB.
                var sampleSize = 1
                // For example, 4096x2304 at 4 bytes per pixel is 37,748,736 bytes. A sample size
                // of 2 gives 9,437,184, still above 7,340,032, while 4 gives 2,359,296, so the
                // image is decoded at 1024x576.
                while (bounds.outWidth.toLong() * bounds.outHeight * 4 / (sampleSize * sampleSize) > 7_340_032L) {
                    sampleSize *= 2
                }
                val options = BitmapFactory.Options().apply { inScaled = false; inPreferredConfig = Bitmap.Config.ARGB_8888; inSampleSize = sampleSize }
                BitmapFactory.decodeFile(absolutePath, options)?.also { bitmap ->
                    bitmapCache.entries.removeAll { it.value.get() == null }
                    if (bitmapCache.size >= 4) {
                        // The first key is the oldest insertion, because replacing the value for
                        // an existing path does not move it.
                        bitmapCache.remove(bitmapCache.keys.first())
                    }
                    bitmapCache[absolutePath] = WeakReference(bitmap)
                }
            }.getOrNull()
        }
    }

    /**
     * The file name is the last path segment, which is the asset's digest plus extension. The file
     * is accepted on length alone; its hash is not checked again here.
     */
    fun getAssetFile(context: Context, packKey: String, assetName: String): File? {
        val asset = loadInstalledTheme(context, packKey)?.assets?.get(assetName) ?: return null
        val file = File(getPackDir(context, packKey), asset.path.substringAfterLast('/', asset.path))
        return file.takeIf { it.isFile && it.length() == asset.bytes }
    }

    /**
     * The pattern allows no slash or dot, so the result is always a direct child of the themes
     * directory; other keys throw IllegalArgumentException.
     */
    fun getPackDir(context: Context, packKey: String): File {
        val themesDir = getThemesDir(context)
        require(packNamePattern.matches(packKey))
        return File(themesDir, packKey)
    }

    /**
     * Each asset is skipped when its file already has the expected length. Otherwise it is
     * fetched, capped at the declared size, must match both size and SHA-256, and is written
     * atomically. onProgress gets (done, total) after each asset. Any exception propagates, and
     * withLock releases the mutex.
     */
    suspend fun fetch2(
        context: Context,
        pack: Pack,
        fetcher: (String, Long) -> ByteArray = ThemePackManager::fetch,
        onProgress: (Int, Int) -> Unit = { _, _ -> },
        onInstalled: (Pack) -> Unit = {}
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val packDir = getPackDir(context, pack.key)
            val assets = pack.assets.values.toList()
            assets.forEachIndexed { index, asset ->
                val target = File(packDir, asset.path.substringAfterLast('/', asset.path))
                if (!target.isFile || target.length() != asset.bytes) {
                    // Passing asset.bytes as the limit makes fetch stop as soon as a body is
                    // larger than the manifest declares.
                    val data = fetcher(asset.path, asset.bytes)
                    val digest = MessageDigest.getInstance("SHA-256").digest(data).joinToString("") { "%02x".format(it) }
                    require(data.size.toLong() == asset.bytes && digest == asset.sha256)
                    writeFileAtomic(target, data)
                }
                onProgress(index + 1, assets.size)
            }
            // installed.json is written only after every asset is in place, so loadInstalledTheme
            // does not see a revision before its files exist. It stores the raw catalog entry,
            // which parseTheme validates again when it is loaded.
            writeFileAtomic(File(packDir, "installed.json"), pack.json.toString().toByteArray(Charsets.UTF_8))
            // Clearing the cached entry, null included, makes the next loadInstalledTheme read the
            // new manifest.
            synchronized(installedCache) { installedCache.remove(context.filesDir.toString() + ":" + pack.key) }
            onInstalled(pack)
        }
    }

    /**
     * A missing file, a manifest over 256 KiB, a key that fails getPackDir, or any parse or
     * validation error all yield null, and that null is cached as well.
     */
    @JvmStatic
    fun loadInstalledTheme(context: Context, packKey: String): Pack? {
        synchronized(installedCache) {
            val cacheKey = context.filesDir.toString() + ":" + packKey
            if (!installedCache.containsKey(cacheKey)) {
                installedCache[cacheKey] = runCatching {
                    val file = File(getPackDir(context, packKey), "installed.json")
                    require(file.length() <= 262_144L)
                    parseTheme(JSONObject(file.readText(Charsets.UTF_8)))
                }.getOrNull()
            }
            return installedCache[cacheKey]
        }
    }

    @JvmStatic
    fun resolveKey(context: Context, themeName: String): String? {
        legacyKeyOf(themeName)?.let { return it }
        val absolutePath = getThemesDir(context).absolutePath
        synchronized(keyByThemeName) {
            if (cachedDirPath != absolutePath) {
                // catalog-v5.json is preferred; catalog-v4.json is read only when no v5 file
                // exists.
                val catalogFile = listOf(File(getThemesDir(context), "catalog-v5.json"), File(getThemesDir(context), "catalog-v4.json")).firstOrNull { it.isFile }
                keyByThemeName.clear()
                if (catalogFile != null && catalogFile.length() <= 262_144L) {
                    // A catalog that does not parse yields no entries instead of failing the
                    // lookup.
                    val packs = runCatching { parseCatalog(catalogFile.readText(Charsets.UTF_8)) }.getOrElse { emptyList() }
                    for (pack in packs) {
                        keyByThemeName[pack.name] = pack.key
                    }
                }
                // Installed manifests are read after the catalog, so an installed pack's name wins
                // over the catalog entry. At most 32 directories are read, and listFiles gives no
                // defined order.
                getThemesDir(context).listFiles()?.filter { it.isDirectory && packNamePattern.matches(it.name) }?.take(32)?.forEach { dir ->
                    loadInstalledTheme(context, dir.name)?.let { keyByThemeName[it.name] = it.key }
                }
                cachedDirPath = absolutePath
            }
            return keyByThemeName[themeName]
        }
    }

    // Built-in themes whose keys are fixed regardless of the catalog.
    fun legacyKeyOf(themeName: String): String? {
        // Matching is exact and case-sensitive. parseTheme requires a pack with one of these names
        // to use exactly this key, and lets it omit the wallpaper and heroes.
        return when (themeName) {
            "Kosovo" -> "kosovo"
            "Arnavutluk" -> "arnavutluk"
            "Trabzonspor" -> "trabzonspor"
            "Fenerbahce" -> "fenerbahce"
            "Macaristan" -> "macaristan"
            "Romanya" -> "romanya"
            "Default" -> "default"
            "Makedonya" -> "makedonya"
            "Hirvatistan" -> "hirvatistan"
            "Isvicre" -> "isvicre"
            "Hollanda" -> "hollanda"
            "Sirbistan" -> "sirbistan"
            "Bosna" -> "bosna"
            "Bursaspor" -> "bursaspor"
            "Turkiye" -> "turkiye"
            "Karadag" -> "karadag"
            "Almanya" -> "almanya"
            "Bulgaristan" -> "bulgaristan"
            "BayernMunih" -> "bayern_munih"
            "Galatasaray" -> "galatasaray"
            "Besiktas" -> "besiktas"
            "Avusturya" -> "avusturya"
            else -> null
        }
    }

    /**
     * Throws on oversize input, a schema other than 1, more than 32 entries, or a duplicate key or
     * name among the packs kept. Entries with enabled false are dropped before parsing, so they
     * cannot cause a failure.
     */
    fun parseCatalog(json: String): ArrayList<Pack> {
        // The limit counts UTF-8 bytes, not characters.
        require(json.toByteArray(Charsets.UTF_8).size <= 262_144)
        val root = JSONObject(json)
        require(root.getInt("schema") == 1)
        val packArray = root.getJSONArray("packs")
        require(packArray.length() <= 32)
        val objects = (0 until packArray.length()).map { packArray.getJSONObject(it) }
        // Built-in themes must parse; other broken entries are skipped.
        val packs = objects.filter { it.optBoolean("enabled", true) }.mapNotNullTo(ArrayList()) { entry ->
            if (legacyKeyOf(entry.optString("themeName")) != null) parseTheme(entry) else runCatching { parseTheme(entry) }.getOrNull()
        }
        // For example, two valid entries that both use the key "foo" reject the whole catalog.
        require(packs.map { it.key }.toSet().size == packs.size)
        require(packs.map { it.name }.toSet().size == packs.size)
        return packs
    }

    @Throws(JSONException::class)
    fun parseTheme(json: JSONObject): Pack {
        val key = json.getString("key")
        require(packNamePattern.matches(key))
        val themeName = json.getString("themeName")
        val legacyKey = legacyKeyOf(themeName)
        // "Galatasaray" must use the key "galatasaray", while "Sunset" must match the pattern and
        // not be a reserved name, so "Red" fails.
        require(if (legacyKey != null) legacyKey == key else Regex("[A-Za-z][A-Za-z0-9]{1,31}").matches(themeName) && themeName !in reservedThemeNames)
        val label = json.getString("label")
        require(label.length in 1..80)
        val revision = json.getLong("revision")
        require(revision > 0)
        val assetsJson = json.getJSONObject("assets")
        require(assetsJson.length() in 1..21)
        val assets = LinkedHashMap<String, ThemeAsset>()
        for (name in assetsJson.keys().asSequence()) {
            require(assetNamePattern.matches(name))
            val assetJson = assetsJson.getJSONObject(name)
            val sha256 = assetJson.getString("sha256")
            require(sha256Pattern.matches(sha256))
            val path = assetJson.getString("path")
            // The path must be /v1/themes/files/<key>/<sha256>.<ext>, so the stored file is named
            // by its digest. The key holds only [a-z0-9_], so adding it to the pattern adds no
            // regex syntax.
            require(Pattern.compile("/v1/themes/files/" + key + "/" + sha256 + "\\.(webp|jpg|png)").matcher(path).matches())
            val bytes = assetJson.getLong("bytes")
            require(bytes in 32L..4_194_304L)
            val width = assetJson.getInt("width")
            val height = assetJson.getInt("height")
            // Both maxima together give 4096x2304 = 9,437,184 pixels, above the 9,000,000 cap;
            // 3840x2160 = 8,294,400 passes.
            require(width in 16..4096 && height in 16..2304 && width.toLong() * height <= 9_000_000L)
            assets[name] = ThemeAsset(path, sha256, bytes, width, height)
        }
        val totalBytes = assets.values.sumOf { it.bytes }
        // The declared "bytes" must equal the sum of the asset sizes, and the pack is capped at 16
        // MiB.
        require(totalBytes <= 16_777_216L && json.getLong("bytes") == totalBytes)
        val heroArray = json.getJSONArray("heroes")
        val heroes = (0 until heroArray.length()).map { heroArray.getString(it) }
        // There are at most 10 heroes, with no duplicates, and each must name an asset in this
        // pack.
        require(heroes.size <= 10 && heroes.toSet().size == heroes.size && heroes.all { it.startsWith("hero") && assets.containsKey(it) })
        require(legacyKey != null || (assets.containsKey("wallpaper") && heroes.isNotEmpty()))
        // If heroText is present, any value that is not an object is rejected rather than ignored.
        require(!(json.has("heroText") && json.optJSONObject("heroText") == null))
        val heroTextJson = json.optJSONObject("heroText")
        val heroText = if (heroTextJson == null) {
            DashboardHeroText()
        } else {
            for (field in heroTextJson.keys().asSequence()) {
                require(field in setOf("fontSizeSp", "weight", "visible", "slides"))
            }
            val fontSize = if (heroTextJson.has("fontSizeSp")) {
                // The type check rejects a numeric string such as "30", which getDouble would
                // otherwise convert.
                require(heroTextJson.get("fontSizeSp") is Number)
                heroTextJson.getDouble("fontSizeSp").toFloat()
            } else {
                30.0f
            }
            // The size defaults to 30 and must stay within 18 to 60 sp.
            require(fontSize.isFinite() && fontSize >= 18.0f && fontSize <= 60.0f)
            val weight = heroTextJson.optString("weight", "medium")
            require(weight in setOf("regular", "medium", "bold"))
            require(!heroTextJson.has("visible") || heroTextJson.get("visible") is Boolean)
            val slidesJson = if (heroTextJson.has("slides")) heroTextJson.getJSONObject("slides") else JSONObject()
            require(slidesJson.length() <= 10)
            val slides = LinkedHashMap<String, Map<String, String>>()
            for (heroName in slidesJson.keys().asSequence()) {
                require(Pattern.compile("hero[0-9]").matcher(heroName).matches())
                val slideJson = slidesJson.getJSONObject(heroName)
                val texts = LinkedHashMap<String, String>()
                for (textKey in slideJson.keys().asSequence()) {
                    require(textKey in DashboardHeroText.languageCodes)
                    val value = slideJson.get(textKey)
                    require(value is String)
                    // Each text must have at most 240 code points and at most 1024 UTF-8 bytes.
                    require(value.codePointCount(0, value.length) <= 240 && value.toByteArray(Charsets.UTF_8).size <= 1024)
                    // Reject control characters other than line breaks.
                    for (ch in value) {
                        // This rejects tab and every other C0 control except line breaks, plus DEL
                        // and the C1 range U+0080 to U+009F.
                        require(!(ch < ' ' && ch != '\n' && ch != '\r' || ch in '\u007f'..'\u009f'))
                    }
                    // CRLF and lone CR become LF, then the text is NFC-normalized and trimmed, so
                    // "Hi\r\n" is stored as "Hi".
                    texts[textKey] = Normalizer.normalize(value.replace("\r\n", "\n").replace('\r', '\n'), Normalizer.Form.NFC).trim()
                }
                // Texts that are empty after trimming are dropped, but the slide is kept even if
                // its map ends up empty.
                slides[heroName] = texts.filterValues { it.isNotEmpty() }
            }
            DashboardHeroText(fontSize, weight, heroTextJson.optBoolean("visible", true), slides)
        }
        return Pack(key, themeName, label, revision, assets, ArrayList(heroes), totalBytes, json, heroText)
    }

    /**
     * The directory is created on each call, and the result of mkdirs is not checked.
     */
    fun getThemesDir(context: Context): File {
        val dir = File(context.filesDir, "theme-packs")
        dir.mkdirs()
        return dir
    }
}
