package app.core;

import javax.inject.Provider;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The library roles of TypedFactory, split out of it: transport-runtime's providers (event store
 * name, config and schema, its executor), the ViewModel factories of androidx.fragment, Glide's GIF
 * bytes transcoder and encoder, and two singleton stores nothing calls through TypedFactory
 * (getDatabaseInstance, getAppInstance). Nothing in the tree uses a TypedFactory in these roles and
 * their types are in no file; the build has the libraries. Waits; see the README.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class TypedFactoryRoles implements Provider, com.google.firebase.inject.Provider, Transformer, IndexResolver {
    public final int type;

    public TypedFactoryRoles(int type) {
        this.type = type;
    }

    @Override
    public Object get() {
        // Types 3, 4 and 5 return fixed values. Every other type builds a new single-thread
        // executor on each call, so each caller owns the executor it gets.
        switch (type) {
            case 3: return "com.google.android.datatransport.events";
            case 4: return EventStoreDefaults.value;
            case 5: return SchemaDefaults.value;
            default: return new ExecutorWrapper(Executors.newSingleThreadExecutor(), 1);
        }
    }

    @Override
    public StateModel create(Class modelClass) {
        switch (type) {
            // Only type 18 builds androidx.fragment.app.at with true. Every other type gets a
            // fresh DefaultStateModel, whatever modelClass is passed.
            case 18: return new androidx.fragment.app.at(true);
            default: return new DefaultStateModel();
        }
    }

    @Override
    public Resource transform(Resource resource, Options options) {
        // Reads the GIF's raw bytes through a read-only view, so the decoder buffer's own position
        // and limit stay as they were.
        ByteBuffer asReadOnlyBuffer = ((MessageSink) ((AnimatedGif) resource.get()).state.frameLoader).decoder.data.asReadOnlyBuffer();
        AtomicReference atomicReference = StreamUtils.bufferRef;
        byte[] byteArray;
        ArraySlice slice = null;
        if (!asReadOnlyBuffer.isReadOnly() && asReadOnlyBuffer.hasArray()) {
            byte[] array = asReadOnlyBuffer.array();
            int arrayOffset = asReadOnlyBuffer.arrayOffset();
            int limit = asReadOnlyBuffer.limit();
            slice = new ArraySlice(array, arrayOffset, limit);
        }
        // Use the backing array directly when it covers the whole buffer, otherwise copy the content
        if (slice == null || slice.offset != 0 || slice.limit != slice.data.length) {
            ByteBuffer copy = asReadOnlyBuffer.asReadOnlyBuffer();
            // The copy runs from 0 to limit rather than from the current position, so the whole
            // content is taken even after a partial read. A limit of 4096 gives a 4096-byte array.
            byte[] bytes = new byte[copy.limit()];
            ((Buffer) copy).position(0);
            copy.get(bytes);
            byteArray = bytes;
        } else {
            // The array is shared, not copied, so the result and the buffer see each other's
            // writes.
            byteArray = asReadOnlyBuffer.array();
        }
        return new Il(byteArray);
    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        AnimatedGif gif = (AnimatedGif) ((Resource) data).get();
        boolean success;
        try {
            // A write failure is reported through the false return value, never thrown.
            StreamUtils.writeToFile(((MessageSink) gif.state.frameLoader).decoder.data.asReadOnlyBuffer(), file);
            success = true;
        } catch (IOException e) {
            // Level 5 is Log.WARN, so this logs only when that level is enabled for the tag.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            success = false;
        }
        return success;
    }

    public BinarizerWrapper getDatabaseInstance(Context context) {
        BinarizerWrapper binarizerWrapper = BinarizerWrapper.instance;
        // Double-checked creation. The second read under the lock stops two threads entering
        // through this factory from both constructing. The application context is stored so no
        // activity is retained.
        if (binarizerWrapper == null) {
            synchronized (this) {
                binarizerWrapper = BinarizerWrapper.instance;
                if (binarizerWrapper == null) {
                    binarizerWrapper = new BinarizerWrapper(context.getApplicationContext(), 1);
                    BinarizerWrapper.instance = binarizerWrapper;
                }
            }
        }
        return binarizerWrapper;
    }

    public Dispatcher getAppInstance(Context context) {
        Dispatcher dispatcher = Dispatcher.sLateInstance;
        if (dispatcher == null) {
            synchronized (this) {
                dispatcher = Dispatcher.sLateInstance;
                if (dispatcher == null) {
                    dispatcher = new Dispatcher(context.getApplicationContext(), 1);
                    Dispatcher.sLateInstance = dispatcher;
                }
            }
        }
        return dispatcher;
    }

    @Override
    public int resolveIndex(Options optionsData) {
        // Always 1, whatever options are passed.
        return 1;
    }

    // Both arguments are ignored, and the type is fixed at 25.
    public TypedFactoryRoles(com.bumptech.glide.manager.aa glideManager, androidx.fragment.app.as fragmentHost) {
        type = 25;
    }
}
