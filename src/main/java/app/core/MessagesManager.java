/*
 * Keeps the app's message list through a single instance per process. It merges messages from two
 * id-keyed maps, filters out ids the user deleted, keeps at most 500, caches them as JSON in
 * private preferences, and reports the list with its unread count through onMessagesChanged. Read
 * and deleted state exist only as id sets in those preferences, so unread status is found by id
 * lookup rather than from message fields. Incoming database snapshots pass through parseMessage,
 * which bounds and checks their fields. refresh moves itself onto the main thread and there starts
 * one background thread running DeviceMacFetcher. High-priority unread messages are reported once
 * through onUnreadChanged.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renmerix.mooda.tv.utils.NativeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

public final class MessagesManager {
    /**
     * Volatile, so the unlocked first read in getInstance sees a fully built manager published by
     * another thread.
     */
    public static volatile MessagesManager instance = null;
    public static final Object lock = new Object();
    public FirebaseDatabase database;
    public final Context context;
    /**
     * Ids already reported through onUnreadChanged. They are kept in memory only, so a new process
     * may report the same message again.
     */
    public final LinkedHashSet notifiedIds;
    /**
     * Set on the first main-thread refresh and not cleared in this class, so every later refresh
     * call returns without doing anything.
     */
    public boolean syncStarted;
    public final SharedPreferences prefs;
    public final Gson gson = new Gson();
    /**
     * trimAndCache clears and refills this list in place, and the same list object is handed to
     * onMessagesChanged.
     */
    public ArrayList messages = new ArrayList();
    public String filterKey = "";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The values of this map and of readById are merged by trimAndCache to build the visible list.
     */
    public final LinkedHashMap pendingById = new LinkedHashMap();
    public final LinkedHashMap readById = new LinkedHashMap();
    public kotlin.jvm.functions.Function2<Object, Object, Object> onMessagesChanged = null;
    public ValueFunction onUnreadChanged = null;

    public MessagesManager(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE; the read ids, deleted ids and cached JSON all live in
        // this one preferences file.
        this.prefs = context.getSharedPreferences("mooda_messages", 0);
        this.notifiedIds = new LinkedHashSet();
    }

    /** The process's one manager (instance), made on first use with the application context. */
    public static MessagesManager getInstance(Context context) {
        MessagesManager result = instance;
        if (result == null) {
            synchronized (lock) {
                result = instance;
                if (result == null) {
                    // The application context is stored so the singleton does not keep an Activity
                    // alive. The second null check inside the lock stops two threads from each
                    // building a manager.
                    result = new MessagesManager(context.getApplicationContext());
                    instance = result;
                }
            }
        }
        return result;
    }

    // Reports a high-priority message once, as long as it has not been read.
    public static final void access$notifyIfUnread(MessagesManager messagesManager, MessageRequest messageRequest) {
        messagesManager.getClass();
        // This method ignores low-priority messages. The id is recorded before the callback runs,
        // so a repeat call for the same message is ignored.
        if (messageRequest.highPriority) {
            LinkedHashSet linkedHashSet = messagesManager.notifiedIds;
            String str = messageRequest.id;
            if (!linkedHashSet.contains(str)) {
                Set stringSet = messagesManager.prefs.getStringSet("read_message_ids", SetsKt.emptySet());
                if (stringSet == null) {
                    stringSet = SetsKt.emptySet();
                }
                if (!stringSet.contains(str)) {
                    linkedHashSet.add(str);
                    ValueFunction valueFunction = messagesManager.onUnreadChanged;
                    if (valueFunction != null) {
                        valueFunction.invoke(messageRequest);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds messages from both maps: it drops deleted ids, keeps up to 500, writes the JSON
     * cache, then reports the list and its unread count. Without the native library the list is
     * sorted with SortComparator2(28); otherwise the native call picks and orders indices, which
     * are validated here.
     */
    public static final void access$trimAndCache(MessagesManager messagesManager) {
        List arrayListCombine = ListUtils.combine(messagesManager.pendingById.values(), (Iterable) messagesManager.readById.values());
        // Messages the user deleted stay hidden: MessagesFragment's delete keeps their ids under
        // "deleted_message_ids".
        final Set deletedIds = messagesManager.prefs.getStringSet("deleted_message_ids", SetsKt.emptySet());
        // A null deleted set keeps every message.
        Function1<Object, Boolean> function1 = obj -> deletedIds == null || !deletedIds.contains(((MessageRequest) obj).id);
        List listTakeFirst;
        if (!NativeUtils.INSTANCE.isNativeLoaded()) {
            ArrayList arrayList = new ArrayList();
            for (Object obj : arrayListCombine) {
                if (((Boolean) function1.invoke(obj)).booleanValue()) {
                    arrayList.add(obj);
                }
            }
            listTakeFirst = ListUtils.takeFirst(ListUtils.sortedBy(arrayList, new SortComparator2(28)), 500);
        } else {
            int size = arrayListCombine.size();
            boolean[] zArr = new boolean[size];
            int i = 0;
            for (int i2 = 0; i2 < size; i2++) {
                boolean zBooleanValue = ((Boolean) function1.invoke(arrayListCombine.get(i2))).booleanValue();
                if (zBooleanValue) {
                    i++;
                }
                zArr[i2] = zBooleanValue;
            }
            int size2 = arrayListCombine.size();
            long[] jArr = new long[size2];
            for (int i3 = 0; i3 < size2; i3++) {
                jArr[i3] = ((MessageRequest) arrayListCombine.get(i3)).timestamp;
            }
            // Passes one keep flag and one timestamp per message, in combined-list order; the
            // returned ints are treated as indices into that list.
            int[] iArrProjectFirebaseMessagesNative = NativeUtils.INSTANCE.projectFirebaseMessagesNative(zArr, jArr, 500);
            if (size != arrayListCombine.size()) {
                throw new IllegalStateException("Check failed.");
            }
            // The native side must return exactly min(500, kept) indices. With 620 messages and 30
            // deleted, 590 are kept and 500 indices are required; any mismatch throws instead of
            // showing a partial list.
            if (iArrProjectFirebaseMessagesNative.length != Math.min(500, i)) {
                throw new IllegalStateException("Check failed.");
            }
            // The native indices must point at kept messages, newest first, ties in list order.
            ArrayList arrayList2 = new ArrayList(iArrProjectFirebaseMessagesNative.length);
            long jLongValue = Long.MAX_VALUE;
            int previousIndex = -1;
            for (int i4 : iArrProjectFirebaseMessagesNative) {
                if (i4 < 0 || i4 >= arrayListCombine.size() || !zArr[i4]) {
                    throw new IllegalStateException("Invalid Firebase message index");
                }
                MessageRequest messageRequest = (MessageRequest) arrayListCombine.get(i4);
                long j = messageRequest.timestamp;
                // jLongValue starts at Long.MAX_VALUE, so the first index always passes. After
                // that, each timestamp must be lower than the last, or equal to it with a higher
                // index. For example, two messages at 1000 with indices 4 then 7 pass, while 7
                // then 4 throws.
                if (j >= jLongValue && (j != jLongValue || i4 <= previousIndex)) {
                    throw new IllegalStateException("Invalid Firebase message order");
                }
                arrayList2.add(messageRequest);
                previousIndex = i4;
                jLongValue = j;
            }
            listTakeFirst = arrayList2;
        }
        messagesManager.messages.clear();
        messagesManager.messages.addAll(listTakeFirst);
        // A serialization failure is only logged; the in-memory list is still reported below.
        try {
            String json = messagesManager.gson.toJson(messagesManager.messages);
            messagesManager.prefs.edit().putString("cached_messages", json).apply();
        } catch (Exception e) {
            Log.e("MessagesManager", "Error caching messages", e);
        }
        // Counted after the list is replaced, so the count matches the messages passed to the
        // callback.
        int unreadCount = messagesManager.getUnreadCount();
        messagesManager.messages.size();
        kotlin.jvm.functions.Function2<Object, Object, Object> binaryFunction = messagesManager.onMessagesChanged;
        if (binaryFunction != null) {
            binaryFunction.invoke(messagesManager.messages, Integer.valueOf(unreadCount));
        }
    }

    public static final MessageRequest parseMessage(MessagesManager messagesManager, DataSnapshot dataSnapshot) {
        messagesManager.getClass();
        try {
            String str = (String) dataSnapshot.child("id").getValue(String.class);
            if (str == null) {
                str = dataSnapshot.getKey();
            }
            // The id comes from the id child, or else the snapshot key. After truncateAndStrip
            // with a limit of 96 it must match keyPattern; a mismatch or an empty result drops the
            // message.
            String truncateAndStrip = InputSanitizer.truncateAndStrip(96, str);
            if (!InputSanitizer.keyPattern.matches(truncateAndStrip)) {
                truncateAndStrip = "";
            }
            if (truncateAndStrip.length() == 0) {
                return null;
            }
            // Title and content go through truncateAndStrip with limits of 160 and 5000.
            String strTruncateAndStrip = InputSanitizer.truncateAndStrip(160, (String) dataSnapshot.child("title").getValue(String.class));
            String strTruncateAndStrip2 = InputSanitizer.truncateAndStrip(5000, (String) dataSnapshot.child("content").getValue(String.class));
            Long l = (Long) dataSnapshot.child("timestamp").getValue(Long.TYPE);
            if (l == null) {
                l = 0L;
            }
            long jLongValue = l.longValue();
            // Timestamps are capped at one week in the future; non-positive ones become 0.
            if (jLongValue > 0) {
                jLongValue = IndexMath.longAtMost(jLongValue, System.currentTimeMillis() + 604800000L);
            } else {
                jLongValue = 0L;
            }
            // Missing priority and read flags are read as false.
            Boolean bool = (Boolean) dataSnapshot.child("isHighPriority").getValue(Boolean.TYPE);
            if (bool == null) {
                bool = Boolean.FALSE;
            }
            boolean zBooleanValue = bool.booleanValue();
            Boolean bool2 = (Boolean) dataSnapshot.child("isRead").getValue(Boolean.TYPE);
            if (bool2 == null) {
                bool2 = Boolean.FALSE;
            }
            boolean zBooleanValue2 = bool2.booleanValue();
            // A message whose title and content are both empty is dropped, and so is any snapshot
            // whose parsing throws.
            if (strTruncateAndStrip.length() == 0 && strTruncateAndStrip2.length() == 0) {
                return null;
            }
            return new MessageRequest(truncateAndStrip, strTruncateAndStrip, strTruncateAndStrip2, jLongValue, zBooleanValue, zBooleanValue2);
        } catch (Exception e) {
            Log.e("MessagesManager", "Error parsing message: " + dataSnapshot.getKey(), e);
            return null;
        }
    }

    public final List getCachedMessages() {
        try {
            String string = this.prefs.getString("cached_messages", null);
            // A missing cache entry, a JSON null, or a parse error each give an empty list.
            if (string == null) {
                return CollectionsKt.emptyList();
            }
            // The anonymous TypeToken subclass keeps the List<MessageRequest> element type, which
            // Gson needs to build MessageRequest objects rather than maps.
            Type type = new TypeToken<List<MessageRequest>>() {}.getType();
            List list = (List) this.gson.fromJson(string, type);
            if (list != null) {
                return list;
            }
            return CollectionsKt.emptyList();
        } catch (Exception e) {
            Log.e("MessagesManager", "Error loading cached messages", e);
            return CollectionsKt.emptyList();
        }
    }

    public final FirebaseDatabase getFirebaseDatabase() {
        // Built lazily. If the sanitized URL is null or empty, the field stays null, this call
        // returns null, and the next call tries again.
        if (this.database == null) {
            String safeDatabaseUrl = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.INSTANCE.getFirebaseDbUrl());
            if (safeDatabaseUrl != null && safeDatabaseUrl.length() != 0) {
                this.database = FirebaseDatabase.getInstance(safeDatabaseUrl);
            }
        }
        return this.database;
    }

    public final int getUnreadCount() {
        Set stringSet = this.prefs.getStringSet("read_message_ids", SetsKt.emptySet());
        if (stringSet == null) {
            stringSet = SetsKt.emptySet();
        }
        ArrayList arrayList = this.messages;
        // Counts messages whose id is not in read_message_ids; for example, three messages with
        // one id in the set give 2. The overflow branch throws if the count would pass
        // Integer.MAX_VALUE.
        if ((arrayList instanceof Collection) && arrayList.isEmpty()) {
            return 0;
        }
        Iterator it = arrayList.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (!stringSet.contains(((MessageRequest) it.next()).id) && (i = i + 1) < 0) {
                ArrayUtils.throwCountOverflow();
                throw null;
            }
        }
        return i;
    }

    public final void markAsRead(String str) {
        Set stringSet = this.prefs.getStringSet("read_message_ids", SetsKt.emptySet());
        if (stringSet == null) {
            stringSet = SetsKt.emptySet();
        }
        // The set returned by getStringSet must not be modified, so a mutable copy is edited and
        // written back. Adding an id that is already present changes nothing.
        Set setMutableSet = ListUtils.toMutableSet(stringSet);
        setMutableSet.add(str);
        // apply writes to disk asynchronously, but the preferences object returns the new set at
        // once, so getUnreadCount below already sees it.
        this.prefs.edit().putStringSet("read_message_ids", setMutableSet).apply();
        kotlin.jvm.functions.Function2<Object, Object, Object> binaryFunction = this.onMessagesChanged;
        if (binaryFunction != null) {
            binaryFunction.invoke(this.messages, Integer.valueOf(getUnreadCount()));
        }
    }

    public final void refresh() {
        // Calls from other threads are re-posted to the main handler with DeviceMacFetcher mode 0.
        // syncStarted is checked and set only on the main thread, so that flag is touched from a
        // single thread.
        if (!ObjectUtils.equal(Looper.myLooper(), Looper.getMainLooper())) {
            this.mainHandler.post(new DeviceMacFetcher(this, 0));
        } else {
            if (this.syncStarted) {
                return;
            }
            this.syncStarted = true;
            new Thread(new DeviceMacFetcher(this, 1)).start();
        }
    }
}
