package app.core;

import java.util.function.BiFunction;

public final class KeyedRecordMerger implements BiFunction {
    @Override
    public final Object apply(Object obj, Object obj2) {
        // The key is ignored; the result depends only on the second argument.
        String key = (String) obj;
        CacheEntry2 newEntry = (CacheEntry2) obj2;

        // Kaydın kopyası döner; ortadaki long alan 0'a sıfırlanır.
        return new CacheEntry2(newEntry.getData(), 0L, newEntry.getFetchedAt());
    }
}
