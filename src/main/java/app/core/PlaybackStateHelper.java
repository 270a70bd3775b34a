/*
 * Static pass-through wrappers over PlaybackState, its Builder and CustomAction. A caller creates
 * a builder; sets the state, actions, buffered position, active queue item and error message; adds
 * any custom actions built through their own builder; and then calls build. The getters read the
 * same fields back. None of the methods adds logic beyond forwarding, so a null receiver throws
 * NullPointerException.
 */
package app.core;

import android.media.session.PlaybackState;
import android.os.Bundle;

import java.util.List;

public abstract class PlaybackStateHelper {
    /**
     * Custom actions accumulate in the builder in the order they are added.
     */
    public static void addCustomAction(PlaybackState.Builder builder, PlaybackState.CustomAction action) {
        builder.addCustomAction(action);
    }

    public static PlaybackState.CustomAction buildCustomAction(PlaybackState.CustomAction.Builder builder) {
        return builder.build();
    }

    public static PlaybackState build(PlaybackState.Builder builder) {
        return builder.build();
    }

    public static PlaybackState.Builder createBuilder() {
        return new PlaybackState.Builder();
    }

    /**
     * action is the identifier string reported back when the action is triggered, csq is the name
     * shown to the user, and icon is a drawable resource id.
     */
    public static PlaybackState.CustomAction.Builder createCustomActionBuilder(String action, CharSequence csq, int icon) {
        return new PlaybackState.CustomAction.Builder(action, csq, icon);
    }

    public static String getCustomActionAction(PlaybackState.CustomAction action) {
        return action.getAction();
    }

    public static long getActions(PlaybackState playbackState) {
        return playbackState.getActions();
    }

    public static long getActiveQueueItemId(PlaybackState playbackState) {
        return playbackState.getActiveQueueItemId();
    }

    public static long getBufferedPosition(PlaybackState playbackState) {
        return playbackState.getBufferedPosition();
    }

    public static List<PlaybackState.CustomAction> getCustomActions(PlaybackState playbackState) {
        return playbackState.getCustomActions();
    }

    public static CharSequence getErrorMessage(PlaybackState playbackState) {
        return playbackState.getErrorMessage();
    }

    public static Bundle getCustomActionExtras(PlaybackState.CustomAction action) {
        return action.getExtras();
    }

    public static int getCustomActionIcon(PlaybackState.CustomAction action) {
        return action.getIcon();
    }

    /**
     * Uses the SystemClock.elapsedRealtime time base, the same as the updateTime passed to
     * setState.
     */
    public static long getLastPositionUpdateTime(PlaybackState playbackState) {
        return playbackState.getLastPositionUpdateTime();
    }

    public static CharSequence getCustomActionName(PlaybackState.CustomAction action) {
        return action.getName();
    }

    public static float getPlaybackSpeed(PlaybackState playbackState) {
        return playbackState.getPlaybackSpeed();
    }

    public static long getPosition(PlaybackState playbackState) {
        return playbackState.getPosition();
    }

    public static int getState(PlaybackState playbackState) {
        return playbackState.getState();
    }

    /**
     * actions is a bit mask made by combining PlaybackState.ACTION_* flags with bitwise or.
     */
    public static void setActions(PlaybackState.Builder builder, long actions) {
        builder.setActions(actions);
    }

    public static void setActiveQueueItemId(PlaybackState.Builder builder, long id) {
        builder.setActiveQueueItemId(id);
    }

    public static void setBufferedPosition(PlaybackState.Builder builder, long bufferedPosition) {
        builder.setBufferedPosition(bufferedPosition);
    }

    public static void setErrorMessage(PlaybackState.Builder builder, CharSequence errorMessage) {
        builder.setErrorMessage(errorMessage);
    }

    public static void setCustomActionExtras(PlaybackState.CustomAction.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    /**
     * position is in milliseconds as of updateTime, and playbackSpeed 1.0 is normal speed. Readers
     * extrapolate the current position from these values, so a wrong updateTime skews every
     * position they compute.
     */
    public static void setState(PlaybackState.Builder builder, int state, long position, float playbackSpeed, long updateTime) {
        builder.setState(state, position, playbackSpeed, updateTime);
    }
}
