/*
 * A single class whose int type picks the behaviour of several small operations. Type 13 uses
 * ParcelFileDescriptor for opening, closing and the reported stream class, while other types use
 * FileInputStream and InputStream. Type 10 supplies an ArrayList and other types a SharedResource,
 * and type 9 leaves lists untouched. Two methods ignore type and manage static singletons held in
 * EpgRepository.instance and FavoritesManager.INSTANCE.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// Type-discriminated implementation of several interfaces; the type passed to the
// constructor selects the behaviour.
@SuppressWarnings({"unchecked", "rawtypes"})
public final class TypedFactory implements ValueSupplier, Tag {
    public final int type;


    public TypedFactory(int type) {
        this.type = type;
    }

    private final void discard(Object value) {}

    // The object must be of the class getStreamClass reports for this type, or the cast throws
    // ClassCastException.
    public void closeStream(Object inputStream) throws IOException {
        switch (type) {
            case 13: ((ParcelFileDescriptor) inputStream).close(); break;
            default: ((InputStream) inputStream).close(); break;
        }
    }

    @Override
    public Object getValue() {
        switch (type) {
            case 10: return new ArrayList();
            default: return new SharedResource();
        }
    }

    public Class getStreamClass() {
        switch (type) {
            case 13: return ParcelFileDescriptor.class;
            default: return InputStream.class;
        }
    }

    // Reads and replaces EpgRepository.instance inside one synchronized block, so callers that
    // share this factory see the check and the replacement happen together.
    public EpgRepository getCachedInfo(String str, String userName, String password) {
        EpgRepository epgRepository;
        synchronized (this) {
            epgRepository = EpgRepository.instance;
            boolean allPresent = (StringUtils3.isBlank(str) || StringUtils3.isBlank(userName) || StringUtils3.isBlank(password)) ? false : true;
            // Rebuilds when nothing is cached, or when all three values are given and any of them
            // fails Intrinsics.areEqual against the cached one. Blank input always reuses the cached instance.
            if (epgRepository == null || (allPresent && (!Intrinsics.areEqual(epgRepository.server, str) || !Intrinsics.areEqual(epgRepository.username, userName) || !Intrinsics.areEqual(epgRepository.password, password)))) {
                epgRepository = new EpgRepository(str, userName, password);
                EpgRepository.instance = epgRepository;
            }
        }
        return epgRepository;
    }

    public FavoritesManager getManagerInstance(Context context) {
        FavoritesManager favoritesManager = FavoritesManager.INSTANCE;
        if (favoritesManager == null) {
            synchronized (this) {
                // Re-read under the lock so a thread that waited behind another does not build a
                // second manager; the check above the lock skips locking once an instance exists.
                favoritesManager = FavoritesManager.INSTANCE;
                if (favoritesManager == null) {
                    // Stores the application context rather than the one passed in, so the
                    // singleton does not keep an Activity reachable.
                    favoritesManager = new FavoritesManager(context.getApplicationContext());
                    FavoritesManager.INSTANCE = favoritesManager;
                }
            }
        }
        return favoritesManager;
    }

    // Returns an object of the class getStreamClass reports for the same type, so closeStream can
    // close it later.
    public Object openInputStream(File file) throws FileNotFoundException {
        switch (type) {
            case 13: return ParcelFileDescriptor.open(file, 268435456);
            default: return new FileInputStream(file);
        }
    }

    public void clearList(Object list) {
        switch (type) {
            case 9: break;
            default: ((List) list).clear(); break;
        }
    }


}
