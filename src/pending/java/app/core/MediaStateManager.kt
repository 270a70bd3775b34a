package app.core

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import androidx.appcompat.view.menu.MenuBuilder
import com.bumptech.glide.load.Key
import android.view.MenuItem
import com.google.gson.Gson
import com.renmerix.mooda.tv.utils.ChannelOrderMapType
import com.renmerix.mooda.tv.utils.NativeUtils
import com.renmerix.mooda.tv.utils.WatchedMovie
import com.renmerix.mooda.tv.utils.WatchedMovieListType
import java.io.File
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.NoSuchElementException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Shared holder whose four slots are interpreted according to the constructor that filled them.
 */
class MediaStateManager : ActionModeHandler {

    companion object {
        @Volatile
        @JvmField
        var instance: MediaStateManager? = null

        @JvmField
        val EMPTY_BYTES = ByteArray(0)

        @JvmField
        val DEFAULT_FACTORY = LoaderFactory(3)

        @JvmField
        val EMPTY_LOADER = EmptyLoader(2)

        @JvmField
        val SECONDARY_FACTORY = LoaderFactory(13)

        @JvmField
        val PRESET_HANDLER = PresetHandler(24)

        // Provides the one watched-movies instance.
        @JvmField
        val CACHE = TrailerConfigFactory(4)

        @JvmStatic
        fun getOrCreate(context: Context): MediaStateManager = CACHE.provideLoaderRegistry(context)

        /**
         * Splits whole seconds into hours, minutes and seconds and drops the hour field when it is
         * zero. For example, 3723000 ms gives "1:02:03" and 65000 ms gives "1:05". Leftover
         * milliseconds are truncated.
         */
        @JvmStatic
        fun formatDuration(ms: Long): String {

            val delta = ms / 1000
            val h = delta / 3600
            val min = (delta % 3600) / 60
            val s = delta % 60
            return if (h > 0) String.format("%d:%02d:%02d", *arrayOf<Any>(h, min, s))
            else String.format("%d:%02d", *arrayOf<Any>(min, s))
        }
    }

    @JvmField
    var context: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var params: Any? = null
    @JvmField
    var state: Any? = null

    /**
     * Fills the slots for hash-chain use. context and state start as zero-filled arrays of
     * digestSize bytes and stay that way until importSeeds supplies the secret and public seeds.
     */
    constructor(parameters: HashParams?) {
        if (parameters == null) {
            throw NullPointerException("params == null")
        }
        this.params = parameters
        val digest = parameters.digest as DigestSpec
        val size = parameters.digestSize
        helper = NetworkAddressCodec(size, digest)
        context = ByteArray(size)
        state = ByteArray(size)
    }

    constructor(
        params: Any?
    ) {
        this.context = null
        this.helper = null
        this.state = null
        this.params = params
    }

    constructor(variant: Int) {
        when (variant) {
            8 -> {
                params = null
                context = ArrayList<Any?>()
                helper = null
                state = ""
            }
            9 -> {
                params = BoundedPool(10)
                context = KeyedMap<Any?, Any?>()
                helper = ArrayList<Any?>()
                state = HashSet<Any?>()
            }
            10 -> {
                helper = IntArray(10)
                params = IntArray(10)
                context = IntArray(10)
                state = IntArray(10)
            }
            13 -> {
                params = arrayOfNulls<String>(27)
                context = arrayOfNulls<Exception>(27)
                helper = BooleanArray(10)
                state = LongArray(6)
            }
            17 -> {
                params = EntryMap()
                context = SparseArray<Any?>()
                helper = LinkedEntries()
                state = EntryMap()
            }
            else -> {
                // Default variant: a single background thread runs ReferenceCleaner against this
                // instance. helper is the ReferenceQueue, and context maps keys to the references
                // that activate and cleanup maintain.
                val executor: Executor = Executors.newSingleThreadExecutor(BackgroundThreadFactory(0))
                context = HashMap<Any?, Any?>()
                helper = ReferenceQueue<Any?>()
                params = executor
                executor.execute(ReferenceCleaner(this, 0))
            }
        }
    }

    constructor(appContext: Context, variant: Int) {
        when (variant) {
            7 -> {
                params = appContext
                context = Gson()
            }
            else -> {
                params = appContext
                // Watched-movie variant. The list is loaded from preferences right away, so state
                // is already populated when the constructor returns.
                context = appContext.getSharedPreferences("watched_movies", 0)
                helper = Gson()
                state = ArrayList<WatchedMovie>()
                loadWatchedMovies()
            }
        }
    }

    /**
     * Each metadata entry gets two chars in context because a codepoint can need a surrogate pair.
     * Entry n therefore starts at char index 2n.
     */
    constructor(typeface: Typeface, metadata: MetadataList) {
        state = typeface
        params = metadata
        helper = GlyphNode(1024)
        val offset = metadata.fieldOffset(6)
        val count: Int
        if (offset != 0) {
            val vectorPosition = offset + metadata.bufferPosition
            val start = (metadata.byteBuffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            count = (metadata.byteBuffer as ByteBuffer).getInt(start)
        } else {
            count = 0
        }
        context = CharArray(count * 2)
        val entriesOffset = metadata.fieldOffset(6)
        val entryCount: Int
        if (entriesOffset != 0) {
            val vectorPosition = entriesOffset + metadata.bufferPosition
            val start = (metadata.byteBuffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            entryCount = (metadata.byteBuffer as ByteBuffer).getInt(start)
        } else {
            entryCount = 0
        }
        for (index in 0 until entryCount) {
            val entry = GlyphEntry(this, index)
            val item = entry.metadata()
            val codepointOffset = item.fieldOffset(4)
            val codepoint = if (codepointOffset != 0) (item.byteBuffer as ByteBuffer).getInt(codepointOffset + item.bufferPosition) else 0
            val charIndex = index * 2
            Character.toChars(codepoint, context as CharArray, charIndex)
            // Rejects an entry whose codepoint count is zero, because the last index put into the
            // glyph tree would then be -1.
            Guards.checkArgument(entry.codepointCount() > 0, "invalid metadata codepoint length")
            val last = entry.codepointCount() - 1
            (helper as GlyphNode).put(entry, 0, last)
        }
    }

    constructor()

    /**
     * Menu wrappers are cached in state by the framework menu. Repeated create and prepare calls
     * for the same menu therefore reuse one wrapper.
     */
    override fun onCreateMode(mode: ActionMode2, menu: MenuBuilder): Boolean {
        val wrapper = wrapperFor(mode)
        val menus = state as KeyedMap<Any?, Any?>
        var wrapped = menus.getOrDefault(menu, null) as Menu?
        if (wrapped == null) {
            wrapped = MenuWrapper(context as Context, menu)
            menus.put(menu, wrapped)
        }
        return (params as ActionMode.Callback).onCreateActionMode(wrapper, wrapped)
    }

    override fun onDestroyMode(mode: ActionMode2) {
        val wrapper = wrapperFor(mode)
        (params as ActionMode.Callback).onDestroyActionMode(wrapper)
    }

    override fun onItemClicked(mode: ActionMode2, item: MenuItem): Boolean {
        val wrapper = wrapperFor(mode)
        val wrappedItem = MenuItemWrapper(context as Context, item as CompatMenuItem)
        return (params as ActionMode.Callback).onActionItemClicked(wrapper, wrappedItem)
    }

    override fun onPrepareMode(mode: ActionMode2, menu: Menu): Boolean {
        val wrapper = wrapperFor(mode)
        val menus = state as KeyedMap<Any?, Any?>
        var wrapped = menus.getOrDefault(menu, null) as Menu?
        if (wrapped == null) {
            wrapped = MenuWrapper(context as Context, menu as MenuBuilder)
            menus.put(menu, wrapped)
        }
        return (params as ActionMode.Callback).onPrepareActionMode(wrapper, wrapped)
    }

    /**
     * Several callers may offer at once, but only the caller that moves the counter from 0 starts
     * a drain coroutine. That coroutine keeps receiving until the counter returns to 0, so
     * requests are handled one at a time and in send order.
     */
    fun offer(b: BaseRequest) {
        val result = (helper as Channel<BaseRequest>).trySend(b)
        if (result.isClosed) {
            throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
        }
        check(result.isSuccess)
        val atomicInteger = state as AtomicInteger
        // The increment comes after a successful send, so the drainer never waits on a receive for
        // an element that was not sent.
        if (atomicInteger.getAndIncrement() == 0) {
            // Drains the queued requests one at a time until none remain.
            (params as CoroutineScope).launch {
                val queue = helper as Channel<BaseRequest>
                do {
                    (context as suspend (BaseRequest) -> Unit).invoke(queue.receive())
                } while (atomicInteger.decrementAndGet() != 0)
            }
        }
    }

    /**
     * Slot i is always reset to "". The integral flag is stored at i1 + 5 in helper. Only Int or
     * Long values are written to state[i1], so a Double or a String leaves the previous long in
     * place. A failed lookup is recorded in context[i] and does not propagate.
     */
    fun parseNumber(i: Int, i1: Int, obj: JSONObject, s: String) {
        try {
            val value: Any = obj.get(s)
            (params as Array<String?>)[i] = ""
            val jArr: BooleanArray = helper as BooleanArray
            val i2: Int = i1 + 5
            val z: Boolean = value is Int || value is Long
            jArr[i2] = z
            if (z) {
                val jArr1: LongArray = state as LongArray
                jArr1[i1] = (value as Number).toLong()
            }
        } catch (e: Exception) {
            (context as Array<Exception?>)[i] = e
        }
    }

    /**
     * A failure from the producer is stored in context[i] and leaves params[i] unchanged.
     */
    fun runSlot(i: Int, producer: () -> Any?) {
        try {
            (params as Array<Any?>)[i] = producer.invoke()
        } catch (e: Exception) {
            (context as Array<Exception?>)[i] = e
        }
    }

    /**
     * Returns each matching data class once, in registration order.
     */
    fun dataClassesFor(c: Class<*>): ArrayList<Class<*>> {
        synchronized(this) {
            val arrayList = ArrayList<Class<*>>()
            for (entry in params as ArrayList<ClassBinding>) {
                val cls = entry.dataClass
                if (!arrayList.contains(cls) && entry.modelClass.isAssignableFrom(c)) {
                    arrayList.add(cls)
                }
            }
            return arrayList
        }
    }

    fun buildFor(entry: ClassBinding): DataLoader {
        return entry.factory.build(this)
    }

    /**
     * helper holds the bindings that are being built right now. A factory that asks for the same
     * model type again skips its own binding, which stops infinite recursion. If a build throws,
     * the whole set is cleared so that no binding stays blocked after the failure.
     */
    fun buildAll(cls: Class<*>): ArrayList<DataLoader> {
        synchronized(this) {
            return try {
                val arrayList = ArrayList<DataLoader>()
                for (entry in params as ArrayList<ClassBinding>) {
                    if ((helper as HashSet<ClassBinding>).contains(entry) || !entry.modelClass.isAssignableFrom(cls)) {
                        continue
                    }
                    (helper as HashSet<ClassBinding>).add(entry)
                    arrayList.add(entry.factory.build(this))
                    (helper as HashSet<ClassBinding>).remove(entry)
                }
                arrayList
            } catch (th: Throwable) {
                (helper as HashSet<ClassBinding>).clear()
                throw th
            }
        }
    }

    /**
     * A binding is skipped while it is already being built higher up the stack. Several matches
     * are merged into one CompositeLoader, and a single match is returned as it is.
     */
    fun buildLoader(c: Class<*>, c1: Class<*>): DataLoader {
        synchronized(this) {
            try {
                var skipped = false
                val arrayList = ArrayList<DataLoader>()
                for (entry in params as ArrayList<ClassBinding>) {
                    if ((helper as HashSet<ClassBinding>).contains(entry)) {
                        skipped = true
                        continue
                    }
                    if (entry.modelClass.isAssignableFrom(c) && entry.dataClass.isAssignableFrom(c1)) {
                        (helper as HashSet<ClassBinding>).add(entry)
                        arrayList.add(buildFor(entry))
                        (helper as HashSet<ClassBinding>).remove(entry)
                    }
                }
                if (arrayList.size > 1) {
                    return CompositeLoader(
                        2,
                        arrayList,
                        state as ObjectPool
                    )
                }
                if (arrayList.size == 1) {
                    return arrayList[0]
                }
                // An error is raised only when nothing matched and nothing was skipped. If the
                // only matches were in progress, the empty loader is returned instead.
                if (!skipped) {
                    throw MissingLoaderException(
                        "Failed to find any ModelLoaders for model: " + c.toString() + " and data: " + c1.toString()
                    )
                }
                return EMPTY_LOADER
            } catch (th: Throwable) {
                (helper as HashSet<ClassBinding>).clear()
                throw th
            }
        }
    }

    /**
     * Applies i chain steps to bs. Step k (hashAddress k) takes the result of step k-1, XORs it
     * with a mask from prf(publicSeed, address with keyAndMask 1), then hashes it with a key from
     * prf(publicSeed, address with keyAndMask 0). With i = 0 the input is returned unchanged, and
     * i may be at most winternitz - 1.
     */
    fun chain(bs: ByteArray, i: Int, hk: RecordWithFields): ByteArray {
        val params: HashParams = params as HashParams
        val i2: Int = params.digestSize
        if (bs.size != i2) {
            throw IllegalArgumentException(TextJoin.join(i2, "startHash needs to be ", "bytes"))
        }
        hk.toBytes()
        if (i > params.winternitz - 1) {
            throw IllegalArgumentException("max chain length must not be greater than w")
        } else if (i == 0) {
            return bs
        } else {
            // The recursion is i deep, so the total depth is bounded by winternitz.
            val previous = chain(bs, i - 1, hk)
            val lu = HeaderBuilder(1)
            lu.layerAddress = hk.layerAddress
            lu.treeAddress = hk.treeAddress
            lu.otsAddress = hk.otsAddress
            lu.chainAddress = hk.chainAddress
            lu.hashAddress = i - 1
            lu.keyAndMask = 0
            val hk2 = RecordWithFields(lu)
            val publicSeed: ByteArray = state as ByteArray
            val keyAddress = hk2.toBytes()
            val codec = helper as NetworkAddressCodec
            val key = codec.prf(publicSeed, keyAddress)
            val lu2 = HeaderBuilder(1)
            lu2.layerAddress = hk2.layerAddress
            lu2.treeAddress = hk2.treeAddress
            lu2.otsAddress = hk2.otsAddress
            lu2.chainAddress = hk2.chainAddress
            lu2.hashAddress = hk2.hashAddress
            lu2.keyAndMask = 1
            val hk3 = RecordWithFields(lu2)
            val mask: ByteArray = codec.prf(state as ByteArray, hk3.toBytes())
            val bArr = ByteArray(i2)
            for (i4 in 0 until i2) {
                bArr[i4] = (previous[i4].toInt() xor mask[i4].toInt()).toByte()
            }
            val keySize = codec.digestSize
            if (key.size != keySize) {
                throw IllegalArgumentException("wrong key length")
            } else if (i2 == keySize) {
                return codec.keyedHash(key, 0, bArr)
            } else {
                throw IllegalArgumentException("wrong in length")
            }
        }
    }

    /**
     * Registering a key again replaces its reference. The old reference loses its resource and is
     * cleared, so cleanup will not release that resource a second time.
     */
    @Synchronized
    fun activate(qu1: Key, ik1: ResourceResult) {
        val reference = ResourceReference(qu1, ik1, helper as ReferenceQueue<Any?>)
        val andSet: ResourceReference? = (context as HashMap<Key, ResourceReference>).put(qu1, reference)
        if (andSet != null) {
            andSet.resource = null
            andSet.clear()
        }
    }

    /**
     * Reorders the channels in list by the saved id order for s, then returns the channels
     * themselves. Ids that are saved but not present in list are dropped from the output.
     */
    fun reconcileOrder(s: String, list: List<*>): List<*> {
        // With no saved order, the input is returned unchanged and nothing is written.
        val saved = loadAllOrders()[s] as List<*>? ?: return list
        val capacity = MapUtil.capacityFor((if (list is Collection<*>) (list as Collection<*>).size else 10))
        val linkedHashMap = LinkedHashMap<Any?, Any?>(if (capacity < 16) 16 else capacity)
        for (obj in list) {
            linkedHashMap[(obj as ChannelItem).channelId()] = obj
        }
        val ids = ArrayList<Any?>((if (list is Collection<*>) (list as Collection<*>).size else 10))
        for (obj in list) {
            ids.add((obj as ChannelItem).channelId())
        }
        val currentIds: List<*> = ids.toList()
        var result: List<*>
        // For "888", saved ids that are still present keep their saved order, and the remaining
        // current ids are appended in their current order.
        if (s == "888") {
            val arrayList = ArrayList<Any?>()
            for (obj2 in saved.toList()) {
                if (linkedHashMap.containsKey((obj2 as Number).toInt())) {
                    arrayList.add(obj2)
                }
            }
            val arrayList2 = ArrayList<Any?>()
            for (id in currentIds) {
                if (!arrayList.contains((id as Number).toInt())) {
                    arrayList2.add(id)
                }
            }
            result = (arrayList + arrayList2)
        } else {
            val part2 = loadAllOrders()["__mooda_order_format_$s"] as List<*>?
            val marker = if (part2 != null) part2.firstOrNull() as Int? else null
            // An order written by saveOrder carries the marker 2. Anything else is handled as
            // legacy, and only legacy orders get the moved-channel correction.
            val z = part2 != null && marker != null && marker == 2
            val legacyFormat = !z
            val utils = NativeUtils
            if (!utils.isNativeLoaded()) {
                val current: List<*> = currentIds.toList()
                val empty = current.isEmpty()
                result = EmptyListHolder.EMPTY
                if (!empty) {
                    val indexed = IndexedIterable(IteratorSupplier(current, 2), 1)
                    val indexedCapacity = MapUtil.capacityFor((if (indexed is Collection<*>) (indexed as Collection<*>).size else 10))
                    val positions: MutableMap<Any?, Any?> = LinkedHashMap(if (indexedCapacity >= 16) indexedCapacity else 16)
                    val indexedIterator = indexed.iterator()
                    while (true) {
                        val indexing = indexedIterator as IndexingIterator
                        if (!indexing.source.hasNext()) {
                            break
                        }
                        val item = indexing.next() as IndexedItem
                        positions[item.value] = item.index
                    }
                    val savedKnown = ArrayList<Any?>()
                    for (obj in saved.toList()) {
                        if (positions.containsKey((obj as Number).toInt())) {
                            savedKnown.add(obj)
                        }
                    }
                    val merged = ArrayList<Any?>(savedKnown)
                    // For a legacy list of 200 known ids, threshold is 150 and minShift is max(60,
                    // 50) = 60. An id qualifies if it sits at saved index 150 or later, falls in
                    // the first half of the current list, and has moved up by at least 60 places.
                    if (legacyFormat && savedKnown.size >= 100) {
                        val threshold = savedKnown.size * 3 / 4
                        val minShift = Math.max(60, savedKnown.size / 4)
                        val supplier = IteratorSupplier(savedKnown, 2)
                        val moved = ArrayList<Any?>()
                        val savedIterator = supplier.invoke() as Iterator<*>
                        var index = 0
                        while (savedIterator.hasNext()) {
                            val nextIndex = index + 1
                            if (index < 0) {
                                Overflows.throwIndexOverflow()
                                throw NullPointerException()
                            }
                            val item = IndexedItem(index, savedIterator.next())
                            val serverIndex = (MapAccess.valueOf(positions, (item.value as Number).toInt()) as Number).toInt()
                            val savedIndex = item.index
                            if (savedIndex >= threshold && serverIndex < current.size / 2 && savedIndex - serverIndex >= minShift) {
                                moved.add(item)
                            }
                            index = nextIndex
                        }
                        var movedIds: ArrayList<Any?>? = ArrayList((if (moved is Collection<*>) (moved as Collection<*>).size else 10))
                        for (item in moved) {
                            movedIds!!.add(((item as IndexedItem).value as Number).toInt())
                        }
                        // Fewer than three qualifying ids are ignored, and result stays empty.
                        if (movedIds!!.size < 3) {
                            movedIds = null
                        }
                        if (movedIds != null) {
                            result = movedIds
                        }
                    }
                    // Qualifying ids are taken out of the saved order. They are then placed again
                    // by current position together with ids that have no saved position.
                    merged.removeAll(result.toSet())
                    val placed: MutableSet<Any?> = merged.toMutableSet()
                    val missing = ArrayList<Any?>()
                    for (id in current) {
                        if (!placed.contains((id as Number).toInt())) {
                            missing.add(id)
                        }
                    }
                    // Each id is placed next to its nearest neighbours in current order that are
                    // already placed, so inserted ids keep their current relative order.
                    for (number in (missing + result).toList().sortedWith(ChannelIndexComparator(positions, 0))) {
                        val id = (number as Number).toInt()
                        val serverIndex = (MapAccess.valueOf(positions, id) as Number).toInt()
                        // Walk backwards from the channel's server position to the nearest already placed channel.
                        var candidate = serverIndex - 1
                        // With serverIndex 0, nothing lies before, and before stays null.
                        val last = Progressions.lastElement(candidate, 0, -1)
                        var hasNext = candidate >= last
                        if (!hasNext) {
                            candidate = last
                        }
                        var before: Int? = null
                        while (true) {
                            if (!hasNext) {
                                before = null
                                break
                            }
                            val following: Int
                            if (candidate == last) {
                                if (!hasNext) {
                                    throw NoSuchElementException()
                                }
                                following = candidate
                                hasNext = false
                            } else {
                                following = candidate - 1
                            }
                            before = candidate
                            if (placed.contains(current[before])) {
                                break
                            }
                            candidate = following
                        }
                        // Walk forwards for the nearest already placed channel after it.
                        val after = Ranges.openRange(serverIndex + 1, current.size).iterator()
                        var found: Any? = null
                        do {
                            if (!after.hasMore) {
                                found = null
                                break
                            }
                            found = after.next()
                        } while (!placed.contains(current[(found as Number).toInt()]))
                        val afterIndex = found as Int?
                        val insertAt: Int
                        // With no placed neighbour on either side, or only one before, the id goes
                        // at the end. With only one after, it goes in front of that neighbour.
                        if (before == null && afterIndex == null) {
                            insertAt = merged.size
                        } else if (before == null) {
                            insertAt = merged.indexOf(current[afterIndex!!])
                        } else if (afterIndex == null) {
                            insertAt = merged.size
                        } else {
                            var position = merged.indexOf(current[before])
                            val indexOf = merged.indexOf(current[afterIndex])
                            // If the two neighbours are in the expected order, the id goes just
                            // before the later one. If they are inverted, it goes next to the
                            // neighbour that is nearer in current order, and the earlier neighbour
                            // wins a tie.
                            if (position >= indexOf && afterIndex - serverIndex >= serverIndex - before) {
                                position++
                            } else {
                                position = indexOf
                            }
                            insertAt = position
                        }
                        merged.add(insertAt, id)
                        placed.add(id)
                    }
                    result = merged
                }
            } else {
                result = IntArrayUtil.toIntList(utils.reconcileChannelOrderNative((saved as Collection<Int>).toIntArray(), (currentIds as Collection<Int>).toIntArray(), legacyFormat))
            }
        }
        // Saving also writes format marker 2, so a legacy order gets the correction at most once.
        if (result != saved) {
            saveOrder(s, result)
            saved.size
            result.size
        }
        val arrayList3 = ArrayList<Any?>()
        for (obj3 in result) {
            val channel = linkedHashMap[(obj3 as Number).toInt()] as ChannelItem?
            if (channel != null) {
                arrayList3.add(channel)
            }
        }
        return arrayList3
    }

    /**
     * Builds one chain end per index i < length. Each chain starts from prf(secretSeed, i as 32
     * bytes) and runs the full winternitz - 1 steps, with chainAddress set to i.
     */
    fun publicKey(hk: RecordWithFields): PublicKeyData {
        val params = params as HashParams
        val bArr = arrayOfNulls<ByteArray>(params.length)
        var hk2 = hk
        var i = 0
        while (true) {
            val length = params.length
            if (i >= length) {
                break
            }
            val lu = HeaderBuilder(1)
            lu.layerAddress = hk2.layerAddress
            lu.treeAddress = hk2.treeAddress
            lu.otsAddress = hk2.otsAddress
            lu.chainAddress = i
            lu.hashAddress = hk2.hashAddress
            lu.keyAndMask = hk2.keyAndMask
            hk2 = RecordWithFields(lu)
            if (i < 0 || i >= length) {
                throw IllegalArgumentException("index out of bounds")
            }
            val secretSeed: ByteArray = context as ByteArray
            val bArr2: ByteArray = ByteUtil.toBytes(32, i)
            bArr[i] = chain((helper as NetworkAddressCodec).prf(secretSeed, bArr2), params.winternitz - 1, hk2)
            i++
        }
        val vs = PublicKeyData()
        if (params == null) {
            throw NullPointerException("params == null")
        }
        for (i2 in bArr.indices) {
            if (bArr[i2] == null) {
                throw NullPointerException("publicKey byte array == null")
            }
        }
        // Every element must be present and exactly digestSize bytes long before it is copied into
        // the key.
        if (bArr.size != params.length) {
            throw IllegalArgumentException("wrong publicKey size")
        }
        for (i3 in bArr.indices) {
            if (bArr[i3]!!.size != params.digestSize) {
                throw IllegalArgumentException("wrong publicKey format")
            }
        }
        vs.keyBytes = ByteUtil.deepCopy(bArr)
        return vs
    }

    /**
     * The map entry is removed under the lock, but the release call runs outside it. A reference
     * that is not cacheable, or whose resource was already cleared by activate, is dropped without
     * a release.
     */
    fun cleanup(reference: ResourceReference) {
        val resource = synchronized(this) {
            (context as HashMap<Any?, Any?>).remove(reference.key)
            if (!reference.isCacheable) {
                return
            }
            reference.resource ?: return
        }
        val ik = ResourceResult(resource, true, false, reference.key, state as ReleaseListener)
        val listener = state as ReleaseListener
        val key = reference.key
        (listener as ResourceEngine).releaseResource(key, ik)
    }

    /**
     * Depth-first post-order: an id is appended to arrayList only after all of its dependencies.
     * hashSet holds the ids on the current path, so meeting one of them again means a cycle.
     */
    fun visit(
        obj: Any?,
        arrayList: ArrayList<Any?>,
        hashSet: HashSet<Any?>
    ) {
        if (!arrayList.contains(obj)) {
            if (hashSet.contains(obj)) {
                throw RuntimeException("This graph contains cyclic dependencies")
            }
            hashSet.add(obj)
            val arrayList2: ArrayList<Any?>? =
                (context as KeyedMap<Any?, Any?>).getOrDefault(obj, null) as ArrayList<Any?>?
            if (arrayList2 != null) {
                val size = arrayList2.size
                for (i in 0 until size) {
                    visit(arrayList2[i], arrayList, hashSet)
                }
            }
            hashSet.remove(obj)
            arrayList.add(obj)
        }
    }

    /**
     * Wrappers are matched by identity, so each mode gets one wrapper. The list grows by one for
     * every distinct mode.
     */
    fun wrapperFor(ga1: ActionMode2): ActionModeWrapper {
        val af: ArrayList<ActionModeWrapper?> = helper as ArrayList<ActionModeWrapper?>
        val size = af.size
        for (i in 0 until size) {
            val wrapper = af[i]
            if (wrapper != null && wrapper.wrappedMode === ga1) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(
            context as Context,
            ga1
        )
        af.add(wrapper)
        return wrapper
    }

    @Throws(IOException::class)
    fun orderFile(): File {
        val appContext = params as Context
        ProfileFiles.prepare(appContext)
        // The file name depends on the current profile, so each profile keeps its own orders.
        return File(appContext.filesDir, ProfileFiles.fileNameFor(ProfileFiles.currentProfile(appContext)))
    }

    @Synchronized
    fun continueWatching(): List<*> {
        val movies = state as ArrayList<WatchedMovie>
        val arrayList = ArrayList<Any?>()
        for (movie in movies) {
            // Only significantly watched movies are kept, and a movie whose content key
            // MovieFilter excludes is skipped.
            if (movie.isSignificantlyWatched()) {
                val entries = MovieFilter.ENTRIES
                if (!MovieFilter.isExcluded(params as Context, movie.movie.contentKey())) {
                    arrayList.add(movie)
                }
            }
        }
        return arrayList.sortedWith(SortComparator(8))
    }

    /**
     * The address used here carries only layer, tree and OTS fields. All other fields keep the
     * values a fresh HeaderBuilder(1) gives them.
     */
    fun secretKey(bs: ByteArray, hk: RecordWithFields): ByteArray {
        val lu = HeaderBuilder(1)
        lu.layerAddress = hk.layerAddress
        lu.treeAddress = hk.treeAddress
        lu.otsAddress = hk.otsAddress
        val address = RecordWithFields(lu).toBytes()
        val codec = helper as NetworkAddressCodec
        return codec.prf(bs, address)
    }

    @Synchronized
    fun findWatched(i: Int): WatchedMovie? {
        val arrayList = state as ArrayList<WatchedMovie>
        for (movie in arrayList) {
            if (movie.movie == null || movie.movie.id != i) {
                continue
            }
            return movie
        }
        return null
    }

    /**
     * Both seeds must be exactly digestSize bytes long, and they replace the zero arrays set by
     * the constructor.
     */
    fun importSeeds(ae: ByteArray, ag: ByteArray?) {
        val aa = (params as HashParams).digestSize

        if (ae.size != aa)
            throw IllegalArgumentException("size of secretKeySeed needs to be equal to size of digest")

        ag ?: throw NullPointerException("publicSeed == null")

        if (ag.size != aa)
            throw IllegalArgumentException("size of publicSeed needs to be equal to size of digest")

        this.context = ae
        this.state = ag
    }

    /**
     * The parsed map is cached in helper, and the active profile (clamped to 1..3) is cached in
     * state. The cache is reused only while the profile is unchanged, so a profile switch forces a
     * re-read.
     */
    fun loadAllOrders(): Map<*, *> {
        val empty: Map<*, *> = emptyMap<Any?, Any?>()
        val am = (params as Context)
            .getSharedPreferences("mooda_channel_profiles", 0)
            .getInt("active_profile", 1).coerceIn(1, 3)
        var linkedHashMap = helper as LinkedHashMap<*, *>?
        if (linkedHashMap != null) {
            val num = state as Int?
            if (num == null || num != am) {
                linkedHashMap = null
            }
            if (linkedHashMap != null) {
                return linkedHashMap
            }
        }
        try {
            // A missing file and a parse failure both give an empty map. A failure is not cached,
            // so the next call tries again.
            if (!orderFile().exists()) {
                return empty
            }
            val dn = orderFile().readText(Charsets.UTF_8)
            val type: Type = ChannelOrderMapType().type
            var map = (context as Gson).fromJson<Map<*, *>?>(dn, type)
            if (map == null) {
                map = empty
            }
            helper = LinkedHashMap<Any?, Any?>(map)
            state = am
            return map
        } catch (e: Exception) {
            Log.e("ChannelOrderManager", "Error loading channel orders", e)
            return empty
        }
    }

    /**
     * Entries that are null or have no movie are dropped. Any failure leaves the list empty rather
     * than partly loaded.
     */
    fun loadWatchedMovies() {
        val arrayList = state as ArrayList<WatchedMovie>
        try {
            val string = (context as SharedPreferences).getString("watched_movies_list", null)
            if (string != null) {
                val type: Type = WatchedMovieListType().type
                val loaded = (helper as Gson).fromJson<List<*>?>(string, type)
                arrayList.clear()
                if (loaded != null) {
                    val valid = ArrayList<WatchedMovie>()
                    for (obj in loaded) {
                        val movie = obj as WatchedMovie?
                        if (movie != null && movie.movie != null) {
                            valid.add(movie)
                        }
                    }
                    arrayList.addAll(valid)
                }
                arrayList.size
            }
        } catch (e: Exception) {
            Log.e("WatchedMoviesManager", "Error loading watched movies", e)
            arrayList.clear()
        }
    }

    @Synchronized
    fun recordWatchTime(movie: Film, position: Long, duration: Long) {
        try {
            val arrayList = state as ArrayList<WatchedMovie>
            val iterator = arrayList.iterator()
            var index = 0
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1
                    break
                }
                val watched = iterator.next()
                if (watched.movie != null && watched.movie.id == movie.id) {
                    break
                }
                index++
            }
            if (index != -1) {
                val existing = arrayList[index]
                // Only the stored position is clamped to 0 or more, and only for an existing
                // entry. A new entry keeps the position it was given and goes to the front.
                val updated = existing.copy(existing.movie, position.coerceAtLeast(0L), System.currentTimeMillis(), duration)
                arrayList[index] = updated
            } else {
                val added = WatchedMovie(movie, position, System.currentTimeMillis(), duration)
                arrayList.add(0, added)
            }
            // Entries that are not significantly watched are removed here, including one just
            // recorded. The first 50 that remain are kept in list order before sorting, so the cap
            // depends on the earlier order.
            val significant = ArrayList<Any?>()
            for (watched in arrayList) {
                if (watched.isSignificantlyWatched()) {
                    significant.add(watched)
                }
            }
            arrayList.clear()
            arrayList.addAll(significant.take(50) as Collection<WatchedMovie>)
            if (arrayList.size > 1) {
                SortUtils.sortListWith(arrayList, SortComparator(9))
            }
            saveWatchedMovies()
        } catch (e: Exception) {
            Log.e("WatchedMoviesManager", "Error recording watch time for " + movie.title, e)
        }
    }

    @Synchronized
    fun removeWatched(i: Int): Boolean {
        val removed = (state as ArrayList<WatchedMovie>).removeAll { it.movie.id == i }
        if (removed) {
            saveWatchedMovies()
        }
        return removed
    }

    /**
     * Entries equal to -2147483000 are not stored. The updated map replaces the cache for the
     * current profile, so the next loadAllOrders does not read the file.
     */
    fun saveOrder(s: String, list: List<*>) {
        val ad = params as Context
        try {
            val map = loadAllOrders()
            val mutableMap = LinkedHashMap<Any?, Any?>(map)
            val arrayList = ArrayList<Any?>()
            for (obj2 in list) {
                if ((obj2 as Number).toInt() == -2147483000) {
                    continue
                }
                arrayList.add(obj2)
            }
            mutableMap[s] = arrayList
            // Marks the stored order as the current format, so reconcileOrder skips the legacy
            // correction next time.
            mutableMap["__mooda_order_format_$s"] =
                Collections.singletonList(2)
            val json = (context as Gson).toJson(mutableMap)
            val file = orderFile()
            file.writeText(json)
            helper = mutableMap
            state = ad.getSharedPreferences("mooda_channel_profiles", 0)
                .getInt("active_profile", 1).coerceIn(1, 3)
            PreferenceSync.INSTANCE.markLocalChange(ad)
            list.size
        } catch (e: Exception) {
            Log.e("ChannelOrderManager", "Error saving channel order", e)
        }
    }

    /**
     * Each movie is written through MovieInfo.compact, while the in-memory list keeps the full
     * entries. apply() writes in the background, and the change is announced straight away.
     */
    fun saveWatchedMovies() {
        val arrayList = state as ArrayList<WatchedMovie>
        try {
            val arrayList2 = ArrayList<WatchedMovie>((if (arrayList is Collection<*>) (arrayList as Collection<*>).size else 10))
            for (watchedMovie in arrayList) {
                arrayList2.add(watchedMovie.copy(Film.copyOf(watchedMovie.movie)))
            }
            val json = (helper as Gson).toJson(arrayList2)
            val sharedPreferences = context as SharedPreferences
            sharedPreferences.edit().putString("watched_movies_list", json).apply()
            PreferenceSync.INSTANCE.markLocalChange(params as Context)
            arrayList.size
        } catch (e: Exception) {
            Log.e("WatchedMoviesManager", "Error saving watched movies", e)
        }
    }
}
