package app.core;

import com.bumptech.glide.load.Key;
import androidx.core.util.Pools;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.pool.FactoryPools;
import androidx.collection.ArrayMap;
import com.google.zxing.EncodeHintType;
import kotlin.jvm.functions.Function0;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.CancellableContinuation;


/**
 * Holds two untyped slots whose meaning depends on which constructor built the object and which
 * methods are then called. `kind` only selects the constructor setup and the toString text.
 * Casting a slot to a type it was not built with throws ClassCastException, so each method may
 * only be used on an instance set up for it.
 */
public class DimensionRange implements ValueEventListener, ImageCallback {
    public final int kind; public Object primary; public Object secondary;
    public DimensionRange(int kind, Object primary, Object secondary) { this.kind = kind; this.primary = primary; this.secondary = secondary; }
    public DimensionRange(int kind, boolean flag) { this.kind = kind; }
    public DimensionRange(Object secondary, Object primary, int kind, boolean flag) { this.kind = kind; this.secondary = secondary; this.primary = primary; }
    public DimensionRange(Host host) { kind = 8; primary = host; }
    /**
     * Secondary starts as the empty action list that runPending expects.
     */
    public DimensionRange(Object dispatcher) { kind = 17; primary = new Handler(Looper.getMainLooper()); secondary = new ArrayList<>(); }
    /**
     * Kind 14 sets up the bucket list and map used by getOrCreateEntries, and kind 16 the cache
     * and pool used by getSafeKey. Every kind without a case gets two HashMaps.
     */
    public DimensionRange(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                primary = new AtomicReference<>();
                secondary = new ArrayMap<>();
                return;
            case 14:
                primary = new ArrayList<>();
                secondary = new HashMap<>();
                return;
            case 16:
                primary = new LruCache(1000L);
                secondary = FactoryPools.threadSafe(10, DigestHolder::new);
                return;
            default:
                primary = new HashMap<>();
                secondary = new HashMap<>();
                return;
        }
    }
    public DimensionRange(Pools.Pool pool) {
        kind = 5;
        // The loader factory registry and the cache of loaders by model class.
        secondary = new HashMap<>();
        primary = new MultiModelLoaderFactory(pool);
    }
    /**
     * Kind 3 leaves secondary null; every other kind stores "image_manager_disk_cache" there.
     */
    public DimensionRange(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                secondary = null;
                primary = context;
                return;
            default:
                primary = context;
                secondary = "image_manager_disk_cache";
                return;
        }
    }
    /**
     * Seeds the generator cache with the degree-0 polynomial 1 so that index d always holds the
     * generator of degree d.
     */
    public DimensionRange(GaloisField field) {
        kind = 13;
        primary = field;
        ArrayList list = new ArrayList<>();
        secondary = list;
        list.add(new GaloisPolynomial(field, new int[]{1}));
    }
    public DimensionRange(String label) { kind = 15; System.currentTimeMillis(); secondary = label; primary = null; }

    /**
     * Under the stream's lock, sets the mark limit to the current buffer length.
     */
    @Override
    public void onEmpty() {
        ((RecyclableBufferedInputStream) primary).fixMarkLimit();
    }

    /**
     * Removes the listener, then resumes with null. The caller therefore sees a cancelled read the
     * same way as a missing or unusable value.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        ((DatabaseReference) primary).removeEventListener((ValueEventListener) this);
        CancellableContinuation<Long> cancellableContinuation = (CancellableContinuation) secondary;
        if (!cancellableContinuation.isActive()) {
            return;
        }
        cancellableContinuation.resumeWith(null);
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        ((DatabaseReference) primary).removeEventListener((ValueEventListener) this);
        CancellableContinuation<Long> cancellableContinuation = (CancellableContinuation) secondary;
        if (!cancellableContinuation.isActive()) {
            return;
        }
        Object value = snapshot.getValue();
        Long observedAtMs = null;
        Long valueMs;
        if (value instanceof Number) {
            valueMs = ((Number) value).longValue();
        } else {
            valueMs = value instanceof String
                    ? NumberParser.toLongOrNull((String) value)
                    : null;
        }
        // Zero, negative and unparseable values resolve to null. For example, 1700000000 is below
        // the threshold and becomes 1700000000000 ms, while 1700000000000 is kept as it is.
        if (valueMs != null && valueMs > 0L) {
            // Values below 1e11 are taken as seconds and converted to milliseconds.
            observedAtMs = valueMs < 100_000_000_000L ? valueMs * 1000L : valueMs;
        }
        cancellableContinuation.resumeWith(observedAtMs);
    }

    @Override
    public String toString() {
        switch (kind) {
            case 9:
                return "SplitCapsuleInspection(<redacted>)";
            case 15:
                return (String) this.secondary;
            case 23:
                return "Bounds{lower=" + this.primary + " upper=" + this.secondary + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Appends error-correction symbols to dataBytes in place. The first length - numECBytes
     * entries are read as the message. The last numECBytes entries are overwritten with the
     * remainder of message times x^numECBytes divided by the generator polynomial. A numECBytes of
     * 0, or no room left for data, is rejected before anything is written.
     */
    public void computeErrorCorrection(int numECBytes, int[] dataBytes) {
        if (numECBytes == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        int numDataBytes = dataBytes.length - numECBytes;
        if (numDataBytes <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }

        ArrayList cached_poly = (ArrayList) this.secondary;
        GaloisField field = (GaloisField) this.primary;

        // Generator polynomials are cached by degree and built lazily. Entry d is entry d-1 times
        // (x + expTable[d-1+generatorBase]), so the list must start with the degree-0 polynomial 1
        // seeded by the constructor.
        if (numECBytes >= cached_poly.size()) {
            GaloisPolynomial lastPoly = (GaloisPolynomial) cached_poly.get(cached_poly.size() - 1);
            for (int d = cached_poly.size(); d <= numECBytes; d++) {
                int[] term = new int[2];
                term[0] = 1;
                term[1] = field.expTable[d - 1 + field.generatorBase];
                lastPoly = lastPoly.multiply(new GaloisPolynomial(field, term));
                cached_poly.add(lastPoly);
            }
        }
        GaloisPolynomial generator = (GaloisPolynomial) cached_poly.get(numECBytes);
        int[] message = new int[numDataBytes];
        System.arraycopy(dataBytes, 0, message, 0, numDataBytes);

        if (message.length == 0) {
            throw new IllegalArgumentException();
        }
        // Leading zero coefficients are dropped so the polynomial's degree is correct. An all-zero
        // message becomes the single coefficient 0.
        int firstNonZero = 0;
        while (firstNonZero < message.length && message[firstNonZero] == 0) {
            firstNonZero++;
        }
        if (firstNonZero != 0) {
            if (firstNonZero == message.length) {
                message = new int[]{0};
            } else {
                int[] stripped = new int[message.length - firstNonZero];
                System.arraycopy(message, firstNonZero, stripped, 0, stripped.length);
                message = stripped;
            }
        }

        if (numECBytes < 0) {
            throw new IllegalArgumentException();
        }
        // The numECBytes trailing zeros multiply the message by x^numECBytes. Multiplying by 1
        // leaves each coefficient unchanged.
        int[] shifted = new int[message.length + numECBytes];
        for (int mi = 0; mi < message.length; mi++) {
            shifted[mi] = field.multiply(message[mi], 1);
        }
        GaloisPolynomial remainder = new GaloisPolynomial(field, shifted);

        // Divide!

        GaloisPolynomial divisor = generator;
        if (!field.equals(divisor.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (divisor.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }

        GaloisPolynomial quotient = field.zeroPoly;
        GaloisPolynomial partQuotient;
        GaloisPolynomial term;
        int degreeDifference;
        int partQuotientCoeff;

        int denominatorLeadingTerm = divisor.coefficientAt(divisor.degree());
        int inverseDenominatorLeadingTerm = field.inverse(denominatorLeadingTerm);

        // Each pass cancels the remainder's leading term. The loop ends once the remainder's
        // degree falls below the divisor's or the remainder becomes zero.
        while (remainder.degree() >= divisor.degree() && !remainder.isZero()) {
            degreeDifference = remainder.degree() - divisor.degree();
            partQuotientCoeff = field.multiply(remainder.coefficientAt(remainder.degree()), inverseDenominatorLeadingTerm);
            term = divisor.multiplyByMonomial(degreeDifference, partQuotientCoeff);
            partQuotient = field.buildMonomial(degreeDifference, partQuotientCoeff);

            quotient = quotient.addPoly(partQuotient);
            remainder = remainder.addPoly(term);
        }

        int[] coefficients = (new GaloisPolynomial[]{quotient, remainder})[1].coefficients;
        // The remainder can have fewer than numECBytes coefficients, so it is right-aligned with
        // zeros in front. For example, numECBytes 10 with 8 coefficients writes 2 zeros, then the
        // 8 values.
        int numZeroCoefficients = numECBytes - coefficients.length;
        for (int i = 0; i < numZeroCoefficients; i++) {
            dataBytes[numDataBytes + i] = 0;
        }

        System.arraycopy(coefficients, 0, dataBytes, numDataBytes + numZeroCoefficients, coefficients.length);
    }

    /**
     * If the stream recorded an error, the bitmap goes back to the pool before the error is thrown
     * so it is not lost. rethrow lets the checked IOException escape a method that does not
     * declare it.
     */
    @Override
    public void onBitmapReady(BitmapPool bitmapPool, Bitmap bitmap) {
        try {
            RecordingInputStream recordingInputStream = (RecordingInputStream) secondary;

            {
                IOException throwable = recordingInputStream.pendingError;
                if (throwable != null) {
                    if (bitmap != null) {
                        bitmapPool.put(bitmap);
                    }
                    throw throwable;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * The table is an int array in which -1 marks an empty slot. The first allocation has
     * max(index, 10) + 1 slots; index 3 gives 11. After that the length doubles until it exceeds
     * index: length 11 with index 30 grows to 22, then 44. New slots are filled with -1.
     */
    public void ensureCapacity(int index) {
        if (primary == null) {
            primary = new int[Math.max(index, 10) + 1];
            Arrays.fill((int[])primary, -1);
        } else if (index >= ((int[])primary).length) {
            int oldLength = ((int[])primary).length;
            int newSize = oldLength;
            while ((newSize *= 2) <= index) {
            }
            int[] temp = new int[newSize];
            System.arraycopy((int[])primary, 0, temp, 0, oldLength);
            primary = temp;
            Arrays.fill(temp, oldLength, temp.length, -1);
        }
    }

    /**
     * Returns sp, not px. It takes basePercent (clamped to [0, 1]) of the available height,
     * divides by scaledDensity (at least 1), then clamps to [minSp, maxSp]. Example: 2000 px, 0.05
     * and scaledDensity 2.5 give 40 sp before the final clamp.
     */
    public float resolveTextDimension(float basePercent, float minSp, float maxSp) {
        View view = (View) this.secondary;
        Context context = (Context) this.primary;
        float maxPx = AppHelper.getAvailableHeight(context, view);
        float density = kotlin.ranges.RangesKt.coerceAtLeast(context.getResources().getDisplayMetrics().scaledDensity, 1.0F);
        float basePercentPercent = kotlin.ranges.RangesKt.coerceIn(basePercent, 0.0F, 1.0F);
        return kotlin.ranges.RangesKt.coerceIn(basePercentPercent * maxPx / density, minSp, maxSp);
    }

    /**
     * Bit 2 of n resets the minimum to 0. The maximum is always passed as null, which means
     * unbounded.
     */
    public static int resolveViewDimensionDefault(DimensionRange range, float f,
                                                  float f2, int n) {
        if ((n & 2) != 0) f2 = 0;
        return range.resolveViewDimension(f, f2, null);
    }

    public static int resolveContextDimensionDefault(DimensionRange range, float f,
                                                     float f2, int n) {
        if ((n & 2) != 0) f2 = 0;
        return range.resolveContextDimension(f, f2, null);
    }

    // The scaler's short forms as the Kotlin screens call them: width and height take a share of
    // the screen's width or height (no minimum and no maximum unless given), textSize gives sp.
    public int width(float basePercent) { return resolveContextDimension(basePercent, 0f, null); }
    public int width(float basePercent, float minSp) { return resolveContextDimension(basePercent, minSp, null); }
    public int width(float basePercent, float minSp, Float maxSp) { return resolveContextDimension(basePercent, minSp, maxSp); }
    public int height(float basePercent) { return resolveViewDimension(basePercent, 0f, null); }
    public int height(float basePercent, float minSp) { return resolveViewDimension(basePercent, minSp, null); }
    public int height(float basePercent, float minSp, Float maxSp) { return resolveViewDimension(basePercent, minSp, maxSp); }
    public float textSize(float basePercent, float minSp, float maxSp) { return resolveTextDimension(basePercent, minSp, maxSp); }

    public int resolveViewDimension(float basePercent, float minSp, Float maxSp) {
        int rawValue = AppHelper.getAvailableHeight((Context) this.primary, (View) this.secondary);
        return clampToPixels(rawValue, basePercent, minSp, maxSp);
    }

    public int resolveContextDimension(float basePercent, float minSp, Float maxSp) {
        return clampToPixels(getMaxHeight(), basePercent, minSp, maxSp);
    }

    public int resolveMinDimension(float basePercent, float minSp, Float maxSp) {
        int minDimensionPx = Math.min(getMaxHeight(), AppHelper.getAvailableHeight((Context) this.primary, (View) this.secondary));
        return clampToPixels(minDimensionPx, basePercent, minSp, maxSp);
    }

    /**
     * Returns the available width. resolveContextDimension therefore scales the width, and
     * resolveMinDimension uses the smaller of width and height.
     */
    public int getMaxHeight() {
        return AppHelper.getAvailableWidth((Context) this.primary, (View) this.secondary);
    }

    /**
     * Example: with density 2, basePx 1000, basePercent 0.1, minSp 24 and maxSp 40, req is 100,
     * min is 48 and max is 80, so 80 is returned. A max below the min is raised to the min, which
     * then wins. A null max means no upper bound.
     */
    public int clampToPixels(int basePx, float basePercent, float minSp, Float maxSp) {
        Context context = (Context) this.primary;

        // minSp as px
        int minPx = AppUtils3.roundFloatToInt(minSp * context.getResources().getDisplayMetrics().density);

        // maxSp as px (or no limit)
        int maxPx = maxSp != null
                ? AppUtils3.roundFloatToInt(maxSp * context.getResources().getDisplayMetrics().density)
                : Integer.MAX_VALUE;

        // req as px
        float basePercentPercent = kotlin.ranges.RangesKt.coerceIn(basePercent, 0.0F, 1.0F);
        int req = AppUtils3.roundFloatToInt(basePx * basePercentPercent);

        // Clamp values
        return kotlin.ranges.RangesKt.coerceIn(
                req,
                minPx,
                maxPx < minPx ? minPx : maxPx
        );
    }

    /**
     * Backend names are read once from the TransportBackendDiscovery service metadata and cached
     * in secondary. An empty map is cached as well, so a failed lookup is not retried.
     */
    public CctBackendFactory getBackendFactory(String name) {
        if (secondary == null) {
            Context context = (Context) this.primary;
            BaseBundle bundle;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                    bundle = null;
                } else {
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context,
                            TransportBackendDiscovery.class), 128);
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData;
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                        bundle = null;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BackendRegistry", "Application info not found.");
                bundle = null;
            }
            Map backends;
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                backends = Collections.emptyMap();
            } else {
                HashMap found = new HashMap<>();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    // Entries look like "backend:<class>" -> "name1,name2"
                    if (value instanceof String && key.startsWith("backend:")) {
                        String[] names = ((String) value).split(",", -1);
                        for (String part : names) {
                            String trimmed = part.trim();
                            if (!trimmed.isEmpty()) {
                                // substring(8) drops the 8-character "backend:" prefix. Each
                                // comma-separated name maps to that class, and a name listed under
                                // two keys keeps whichever key is iterated last. Empty pieces kept
                                // by split(",", -1) are skipped.
                                found.put(trimmed, key.substring(8));
                            }
                        }
                    }
                }
                backends = found;
            }
            secondary = backends;
        }
        String className = (String) ((Map) secondary).get(name);
        if (className == null) {
            return null;
        }
        // Any reflective failure is logged and returns null, the same result as an unknown name.
        try {
            return (CctBackendFactory) Class.forName(className).asSubclass(CctBackendFactory.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", "Class " + className + " is not found.", e);
        } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
        } catch (InstantiationException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
        } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
        } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
        }
        return null;
    }

    /**
     * Records bucket names in first-use order and returns that bucket's list, creating it if
     * absent. getResourceClasses walks the buckets in that order.
     */
    public synchronized List getOrCreateEntries(String bucket) {
        if (!((ArrayList) primary).contains(bucket)) {
            ((ArrayList) primary).add(bucket);
        }
        List entries = (List) ((HashMap) secondary).get(bucket);
        if (entries == null) {
            entries = new ArrayList<>();
            ((HashMap) secondary).put(bucket, entries);
        }
        return entries;
    }

    /**
     * Collects, in bucket order and each only once, the resource classes whose entry accepts
     * dataClass and whose class is assignable to resourceClass. Buckets without a list are
     * skipped.
     */
    public synchronized ArrayList getResourceClasses(Class dataClass, Class resourceClass) {
        ArrayList result = new ArrayList<>();
        for (String bucket : (ArrayList<String>) primary) {
            List entries = (List) ((HashMap) secondary).get(bucket);
            if (entries == null) {
                continue;
            }
            for (DecoderEntry entry : (List<DecoderEntry>) entries) {
                if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass)
                        && !result.contains(entry.resourceClass)) {
                    result.add(entry.resourceClass);
                }
            }
        }
        return result;
    }

    /**
     * The cache is read and written under its own lock, but hashing runs outside that lock. Two
     * threads missing the same key may both hash it; they produce the same string and the later
     * put wins.
     */
    public String getSafeKey(Key key) {
        String safeKey;
        synchronized ((LruCache) primary) {
            safeKey = (String) ((LruCache) primary).get(key);
        }
        if (safeKey == null) {
            DigestHolder holder = (DigestHolder) ((Pools.Pool) secondary).acquire();
            try {
                key.updateDiskCacheKey(holder.digest);
                byte[] hash = holder.digest.digest();
                safeKey = com.bumptech.glide.util.Util.sha256BytesToHex(hash);
            } finally {
                ((Pools.Pool) secondary).release(holder);
            }
        }
        synchronized ((LruCache) primary) {
            ((LruCache) primary).put(key, safeKey);
            return safeKey;
        }
    }

    /**
     * Removes any gap entry exactly at index, then removes the first remaining entry (in list
     * order) at or after index, whose position bounds the range to clear. Returns the exclusive
     * end of the cleared range, or -1 when there is no table or index is past its end. Example:
     * with a gap at 7, index 3 clears 3..7 and returns 8.
     */
    public int invalidateFrom(int index) {
        if (primary == null) {
            return -1;
        } else if (index >= ((int[])primary).length) {
            return -1;
        }

        int endPosition = -1;
        if (secondary != null) {
            GapEntry newGap = null;
            for (int i = ((List) secondary).size() - 1; i >= 0; i--) {
                GapEntry gapEntry = (GapEntry) ((List) secondary).get(i);
                if (gapEntry.position == index) {
                    newGap = gapEntry;
                    break;
                }
            }
            if (newGap != null) {
                ((List) secondary).remove(newGap);
            }

            int nextGapIndex = -1;
            final int count = ((List) secondary).size();

            for (int i = 0; i < count; i++) {
                int gapPosition = ((GapEntry) ((List) secondary).get(i)).position;
                if (gapPosition >= index) {
                    nextGapIndex = i;
                    break;
                }
            }
            if (nextGapIndex != -1) {
                GapEntry emptySlotNode = (GapEntry) ((List) secondary).get(nextGapIndex);
                ((List) secondary).remove(nextGapIndex);
                endPosition = emptySlotNode.position;
            }
        }
        int newSize;
        if (endPosition == -1) {
            // no following gap
            Arrays.fill((int[])primary, index, ((int[])primary).length, -1);
            newSize = ((int[])primary).length;
        } else {
            // following gap ends the cleared range
            newSize = endPosition + 1;
            newSize = Math.min(newSize, ((int[])primary).length);
            Arrays.fill((int[])primary, index, newSize, -1);
        }
        return newSize;
    }

    /**
     * Shifts slots from index right by count and marks the opened slots -1; gap positions at or
     * after index move with them. The copy keeps the array size, so the values in the last count
     * slots are dropped. Example: with length 11, index 2 and count 3, slots 2..7 move to 5..10.
     */
    public void insertGap(int index, int count) {
        if (primary == null) {
            return;
        } else if (index < ((int[])primary).length) {
            int updateFrom = index + count;

            ensureCapacity(updateFrom);
            System.arraycopy((int[])primary, index, (int[])primary,
                    updateFrom, ((int[])primary).length - index - count);
            Arrays.fill((int[])primary, index, updateFrom, -1);

            if (secondary != null) {
                for (int i = ((List) secondary).size() - 1; i >= 0; i--) {
                    GapEntry slot = (GapEntry) ((List) secondary).get(i);
                    if (slot.position >= index) {
                        slot.position += count;
                    }
                }
            }
        }
    }

    /**
     * Shifts the slots after the removed range left by count and fills the freed tail with -1. Gap
     * entries inside [index, index + count) are dropped, and later ones move back by count.
     * Iterating from the end keeps removals from skipping entries.
     */
    public void removeGap(int index, int count) {
        if (primary == null) {
            return;
        } else if (index < ((int[])primary).length) {
            // remove slot mappings
            int rightStart = index + count;
            ensureCapacity(rightStart);
            System.arraycopy((int[])primary,
                    rightStart, (int[])primary,
                    index, ((int[])primary).length - index - count);
            Arrays.fill((int[])primary,
                    ((int[])primary).length - count, ((int[])primary).length, -1);

            // remove gaps
            if (secondary != null) {
                for (int i = ((List) secondary).size() - 1; i >= 0; i--) {
                    GapEntry slot = (GapEntry) ((List) secondary).get(i);
                    if (slot.position >= index) {
                        if (slot.position < rightStart) {
                            ((List) secondary).remove(i);
                        } else {
                            slot.position -= count;
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the table's length but empties every slot and drops all gap entries.
     */
    public void clearTable() {
        if (primary != null) {
            Arrays.fill((int[])primary, -1);
        }
        secondary = null;
    }

    /**
     * Every action runs even if an earlier one throws; errors are swallowed, and the list is
     * emptied afterwards.
     */
    public void runPending() {
        @SuppressWarnings("unchecked") ArrayList<Function0<?>> list =
                (ArrayList<Function0<?>>) secondary;
        for (Object element : list) {
            try {
                ((Function0<?>) element).invoke();
            } catch (Throwable t) {
                // Ignore
            }
        }
        list.clear();
    }

    /**
     * The map is created on first use.
     */
    public void putEnumValue(EncodeHintType key, Object value) {
        if ((EnumMap) primary == null) {
            primary = new EnumMap(EncodeHintType.class);
        }
        ((EnumMap)primary).put(key, value);
    }

    /**
     * The unchecked cast to a type variable lets any Throwable be thrown without a throws clause.
     * The method never returns; callers write throw rethrow(e) only to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
