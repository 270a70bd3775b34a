/*
 * One class whose instances act in several roles, chosen by the int mode fixed at construction. As
 * a Firebase listener it copies remote constants into static fields on AppHelper and AppConfig. As
 * a loader resolver, a clock Provider and a media source binder, it switches on mode to pick what
 * to build or how to bind. The same object also serves as a ViewModel factory and as a set of
 * lazily created per-process singletons that ignore mode. The static primary and secondary fields
 * let callers share instances.
 */
package app.core;

import android.content.Context;

import javax.inject.Provider;
import android.content.res.AssetFileDescriptor;
import android.graphics.Path;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.load.model.GlideUrl;
import com.google.android.datatransport.runtime.time.UptimeClock;
import com.google.android.datatransport.runtime.time.WallTimeClock;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;

public class TrailerConfigFactory implements RouteResolver, Provider, ValueEventListener, ViewModelProvider.Factory {

    public static TrailerConfigFactory primary;
    public static TrailerConfigFactory secondary;
    /**
     * Selects the branch taken in resolve, get, applyToExtractor and applyToRetriever; for example
     * 18 binds an asset descriptor, 19 a ByteBuffer and 8 yields the uptime clock.
     */
    public final int mode;

    @Override
    public void onCancelled(DatabaseError error) {
        // Only logs, so values loaded by an earlier onDataChange stay in place.
        CommonUtils.logError("Firebase constants listener cancelled: ", error.getMessage(), "TrailerConfigManager");
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Any exception while reading or sanitizing lands in the catch; fields written before the
        // failure keep their new values, but constantsLoaded is not set.
        try {
            // A missing child yields null here, and that null is handed to the sanitizer together
            // with its fallback.
            String server1 = snapshot.child("trailer_server_1").getValue(String.class);
            String server2 = snapshot.child("trailer_server_2").getValue(String.class);
            String download = snapshot.child("trailer_download").getValue(String.class);
            String latestVersion = snapshot.child("update_url").getValue(String.class);

            AppHelper.trailerServer1 = InputSanitizer.sanitizeUrlOrDefault(server1, "http://yt.videohost.example:8080/youtube/");
            AppHelper.trailerServer2 = InputSanitizer.sanitizeUrlOrDefault(server2, "http://yt2.videohost.example:2082/youtube/");
            AppHelper.trailerDownload = InputSanitizer.sanitizeUrlOrDefault(download, "http://yt.videohost.example:2086/");
            // The project server's address (ConstantsConfig.domain) is the base the dashboard home,
            // the preference sync and the sports guide read.
            AppHelper.preferenceSyncUrl = InputSanitizer.sanitizeUrlOrDefault(snapshot.child("domain").getValue(String.class), "");
            // The streams' configured agent (ConstantsConfig.user_agent); blank falls back to the native one.
            String agent = snapshot.child("user_agent").getValue(String.class);
            // A null agent becomes the empty string and any other value is trimmed, so " X " is
            // stored as "X".
            AppHelper.userAgent = agent == null ? "" : agent.trim();

            // updateUrl is replaced only by a non-empty result, so a blank result keeps the
            // previous value.
            String resolvedUpdateUrl = InputSanitizer.sanitizeUrlOrDefault(latestVersion, "http://media-portal.example");
            if (!resolvedUpdateUrl.isEmpty()) {
                AppConfig.updateUrl = resolvedUpdateUrl;
            }

            // Set last, so it turns true only after every field above has been written in this
            // pass.
            AppConfig.constantsLoaded = true;
        } catch (Exception e) {
            CommonUtils.logError("Error parsing constants: ", e.getMessage(), "TrailerConfigManager");
        }
    }

    public TrailerConfigFactory(int mode) {
        this.mode = mode;
    }

    public int size(Object declaringClass) {
        // Casts the argument, so anything other than a FontFileResourceEntry throws
        // ClassCastException; the result is the entry's weight, such as 400.
        return ((FontResourcesParserCompat.FontFileResourceEntry) declaringClass).getWeight();
    }

    public boolean flag(Object declaringClass) {
        // Same cast rule as size, returning the entry's italic flag.
        return ((FontResourcesParserCompat.FontFileResourceEntry) declaringClass).isItalic();
    }

    public void applyToExtractor(MediaExtractor declaringClass, Object method) throws IOException {
        // Mode decides what the Object must be: 18 an AssetFileDescriptor, 19 a ByteBuffer, any
        // other mode a ParcelFileDescriptor; a mismatch throws ClassCastException.
        switch (this.mode) {
            case 18:
                AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) method;
                // An asset descriptor can point into a larger file, so the start offset and length
                // are passed to read only the asset's own region.
                declaringClass.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                break;
            case 19:
                ByteBuffer byteBuffer = (ByteBuffer) method;
                declaringClass.setDataSource(new ByteBufferDataSource(byteBuffer));
                break;
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) method;
                declaringClass.setDataSource(parcelFileDescriptor.getFileDescriptor());
                break;
        }
    }

    public void applyToRetriever(MediaMetadataRetriever declaringClass, Object obj) {
        // Same mode dispatch as applyToExtractor, applied to a metadata retriever; this method
        // declares no IOException.
        switch (this.mode) {
            case 18:
                AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) obj;
                declaringClass.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                break;
            case 19:
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                declaringClass.setDataSource(new ByteBufferDataSource(byteBuffer));
                break;
            default:
                ParcelFileDescriptor ParcelFileDescriptor = (ParcelFileDescriptor) obj;
                declaringClass.setDataSource(ParcelFileDescriptor.getFileDescriptor());
                break;
        }
    }

    /**
     * Modes 5, 6 and 7 wrap a loader keyed by Uri, and mode 15 one keyed by GlideUrl. Every other
     * mode falls back to UriModelLoader.
     */
    @Override
    public ModelLoader resolve(LoaderRegistry declaringClass) {
        switch (this.mode) {
            case 5:
                return new Z30(declaringClass.buildLoader(Uri.class, AssetFileDescriptor.class), 0);
            case 6:
                return new Z30(declaringClass.buildLoader(Uri.class, ParcelFileDescriptor.class), 0);
            case 7:
                return new Z30(declaringClass.buildLoader(Uri.class, InputStream.class), 0);
            case 15:
                return new Z30(declaringClass.buildLoader(GlideUrl.class, InputStream.class), 1);
            default:
                // Builds the same GlideUrl-to-InputStream loader as mode 15 but wraps it in
                // UriModelLoader instead.
                return new UriModelLoader(declaringClass.buildLoader(GlideUrl.class, InputStream.class));
        }
    }

    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        try {
            // The null arrays select the no-argument constructor, so each ViewModel class must
            // declare one; an inaccessible one fails with IllegalAccessException.
            return (T) cls.getDeclaredConstructor((Class[]) null).newInstance((Object[]) null);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Cannot create an instance of " + cls, e);
        } catch (InstantiationException e2) {
            throw new RuntimeException("Cannot create an instance of " + cls, e2);
        } catch (IllegalAccessException e3) {
            throw new RuntimeException("Cannot create an instance of " + cls, e3);
        } catch (InvocationTargetException e4) {
            // The InvocationTargetException itself is rethrown unchecked, not unwrapped, so
            // callers see it rather than the constructor's own exception.
            throw sneakyThrow(e4);
        }
    }

    public boolean matchesInput(CharSequence input) {
        // Returns false for every input, including null.
        return false;
    }

    public static Path linePath(float startX, float startY, float endX, float endY) {
        // Builds a single straight segment; for example (0,0) to (10,5) gives a path with one
        // moveTo and one lineTo.
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * The transport clocks: mode 8 gets the uptime clock; every other mode the wall clock.
     */
    @Override
    public Object get() {
        switch (this.mode) {
            case 8:
                return new UptimeClock();
            default:
                return new WallTimeClock();
        }
    }

    public Histogram provideCacheStore(Context context) {
        // Double-checked creation: the second read inside the lock ensures two threads racing here
        // build only one instance.
        Histogram existing = Histogram.sharedInstance;
        if (existing == null) {
            // All three providers lock on the same class object, so their first creations run one
            // at a time.
            synchronized (TrailerConfigFactory.class) {
                existing = Histogram.sharedInstance;
                if (existing == null) {
                    // The application context is kept instead of the caller's, so the shared
                    // instance does not hold on to a shorter-lived context.
                    existing = new Histogram(context.getApplicationContext(), 3);
                    Histogram.sharedInstance = existing;
                }
            }
        }
        return existing;
    }

    public MediaStateManager provideLoaderRegistry(Context context) {
        // Same double-checked pattern as provideCacheStore, for the shared MediaStateManager.
        MediaStateManager existing = MediaStateManager.instance;
        if (existing == null) {
            synchronized (TrailerConfigFactory.class) {
                existing = MediaStateManager.instance;
                if (existing == null) {
                    existing = new MediaStateManager(context.getApplicationContext(), 4);
                    MediaStateManager.instance = existing;
                }
            }
        }
        return existing;
    }

    public SeriesFavoritesStore providePrefsStore(Context context) {
        // Same double-checked pattern, for the shared SeriesFavoritesStore.
        SeriesFavoritesStore existing = SeriesFavoritesStore.instance;
        if (existing == null) {
            synchronized (TrailerConfigFactory.class) {
                existing = SeriesFavoritesStore.instance;
                if (existing == null) {
                    existing = new SeriesFavoritesStore(context.getApplicationContext());
                    SeriesFavoritesStore.instance = existing;
                }
            }
        }
        return existing;
    }

    /** The series player's episode list, which EpisodePlaylist holds once per process. */
    public EpisodePlaylist provideConfigHolder() {
        return EpisodePlaylist.getInstance();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throw compiles without a throws clause for
        // checked types; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
