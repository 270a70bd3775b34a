/*
 * One class that implements many single-method callback interfaces. The kind given at construction
 * selects the branch in apply, evaluate and then, while the other methods have a single fixed
 * action. apply converts Media3 types to and from Bundles. then turns a Firebase Task result into
 * a token string or a status-coded FetchResult.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.media3.common.Format;
import androidx.media3.common.Label;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.StreamKey;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.MediaExtractorCompat;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.mediacodec.LoudnessCodecController;
import androidx.media3.exoplayer.source.MediaParserExtractorAdapter;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.mp4.Track;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.collection.ImmutableSortedMap;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class TypeDispatcher implements LibraryVersionComponent.VersionExtractor, Transform, Id3Decoder.FramePredicate, ImmutableSortedMap.Builder.KeyTranslator, Consumer, LoudnessCodecController.LoudnessParameterUpdateListener, ProgressiveMediaExtractor.Factory, Continuation, ObjectCallback, ListenerSet.Event, ObjectHandler {
    /**
     * Chooses among the branches of apply, evaluate and then.
     */
    public final int kind;

    public TypeDispatcher(int i) {
        this.kind = i;
    }

    /**
     * Shuts down the ExecutorService passed in.
     */
    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        ((ExecutorService) obj).shutdown();
    }

    /**
     * Kinds 1, 11, 12, 22, 23, 24 and 27 rebuild objects from a Bundle. Kinds 2, 9, 10, 26 and 28
     * write objects to a Bundle. Any kind not listed, including ones used only by other methods,
     * falls through to TrackSelectionOverride.fromBundle.
     */
    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 1:
                return Label.fromBundle((Bundle) obj);
            case 2:
                return ((Label) obj).toBundle();
            case 3:
                return Format.aa((Label) obj);
            case 8:
                return MediaExtractorCompat.aa((Extractor) obj);
            case 9:
                return ((StreamKey) obj).toBundle();
            case 10:
                return ((MediaItem.SubtitleConfiguration) obj).toBundle();
            case 11:
                return StreamKey.fromBundle((Bundle) obj);
            case 12:
                return MediaItem.SubtitleConfiguration.fromBundle((Bundle) obj);
            case 15:
                return Mp4Extractor.aa((Track) obj);
            case 19:
                // Yields a Boolean, autoboxed, that is true when the cursor has at least one row.
                return ((Cursor) obj).getCount() > 0;
            case 22:
                return Timeline.Window.fromBundle((Bundle) obj);
            case 23:
                return Timeline.Period.fromBundle((Bundle) obj);
            case 24:
                return Format.fromBundle((Bundle) obj);
            case 25:
                return TrackGroupArray.aa((TrackGroup) obj);
            case 26:
                return ((TrackGroup) obj).toBundle();
            case 27:
                return TrackGroup.fromBundle((Bundle) obj);
            case 28:
                return ((TrackSelectionOverride) obj).toBundle();
            default:
                return TrackSelectionOverride.fromBundle((Bundle) obj);
        }
    }

    @Override // androidx.media3.exoplayer.source.ProgressiveMediaExtractor.Factory
    public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        return MediaParserExtractorAdapter.aa(playerId);
    }

    /**
     * Kind 4 goes to Id3Decoder.aa. Every other kind goes to Mp3Extractor.ab.
     */
    @Override // androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        switch (this.kind) {
            case 4:
                return Id3Decoder.aa(i, i2, i3, i4, i5);
            default:
                return Mp3Extractor.ab(i, i2, i3, i4, i5);
        }
    }

    @Override // com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor
    public String extract(Object obj) {
        return FirebaseCommonRegistrar.aa((Context) obj);
    }

    /**
     * Calls onRenderedFirstFrame on each listener the ListenerSet hands in.
     */
    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        ((Player.Listener) obj).onRenderedFirstFrame();
    }

    @Override // androidx.media3.exoplayer.mediacodec.LoudnessCodecController.LoudnessParameterUpdateListener
    public Bundle onLoudnessParameterUpdate(Bundle bundle) {
        return LoudnessCodecController.LoudnessParameterUpdateListener.aa(bundle);
    }

    /**
     * Kind 17 resolves a token task. Every other kind maps a database read to a FetchResult, with
     * status 1 for JSON text, 2 for missing data, 3 for permission denied, 4 for other failures,
     * and 5 for unusable data.
     */
    @Override
    public Object then(Task task) throws SplitFirebaseUnavailableException {
        FetchResult fetchResult;
        switch (this.kind) {
            case 17:
                if (!task.isSuccessful()) {
                    throw new SplitFirebaseUnavailableException();
                }
                // A successful task with a null token still throws, so callers get either a
                // non-null string or the exception.
                String str = (String) ((GetTokenResult) task.getResult()).getToken();
                if (str != null) {
                    return str;
                }
                throw new SplitFirebaseUnavailableException();
            default:
                if (!task.isSuccessful()) {
                    FetchState state = RemoteFetch.state;
                    Throwable exception = task.getException();
                    // Status 3 needs a non-null exception that is either a DatabaseException
                    // carrying the message of DatabaseError code -3, or an exception of exactly
                    // the Exception class with the message "Permission denied". Subclasses do not
                    // match the second case. Every other failure, including a null exception,
                    // gives 4.
                    int status = exception != null && (((exception instanceof DatabaseException) && ObjectUtils.equal(((DatabaseException) exception).getMessage(), DatabaseError.fromCode(-3).toException().getMessage())) || (exception.getClass().equals(Exception.class) && ObjectUtils.equal(exception.getMessage(), "Permission denied"))) ? 3 : 4;
                    fetchResult = new FetchResult(status, null);
                } else if (!((DataSnapshot) task.getResult()).exists()) {
                    fetchResult = new FetchResult(2, null);
                } else {
                    try {
                        // JSONObject.wrap turns a Map value into a JSONObject. A list, a primitive
                        // or a value that wrap cannot convert leads to status 5.
                        Object value = JSONObject.wrap(((DataSnapshot) task.getResult()).getValue());
                        if (value instanceof JSONObject) {
                            String jsonObject = value.toString();
                            // Text longer than 32768 characters is dropped. For example, 40000
                            // characters gives status 5 with no payload.
                            fetchResult = jsonObject.length() <= 32768 ? new FetchResult(1, jsonObject) : new FetchResult(5, null);
                        } else {
                            fetchResult = new FetchResult(5, null);
                        }
                    } catch (Exception unused) {
                        // Any exception during conversion also gives status 5 rather than reaching
                        // the caller.
                        fetchResult = new FetchResult(5, null);
                    }
                }
                return fetchResult;
        }
    }

    /**
     * Passes each key to the static ImmutableSortedMap.Builder.aa.
     */
    @Override // com.google.firebase.database.collection.ImmutableSortedMap.Builder.KeyTranslator
    public Object translate(Object obj) {
        return ImmutableSortedMap.Builder.aa(obj);
    }
}
