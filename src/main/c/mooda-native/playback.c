/* Playback: live health and profile reducers, the failure classifier, the content fallback
 * session, startup classification, timeshift pause and recovery conflicts. The Java fallbacks
 * beside the callers (MainActivityTask) keep the same rules. */
#include "native.h"
#include <ctype.h>

#define UNSET (INT64_MIN + 1) /* media3 C.TIME_UNSET, as the Java watchdog state fills it */

/* ---- live health (NativeUtils.reduceLiveHealthNative) ----
 * phase 0: state [last pos, last buffered, pos time, buffered time, rendered, render time, has
 * rendered, ...] (16 slots) and sample [now, pos, buffered, has render, rendered]; answers the
 * 16-slot state with [14] = position advanced and [15] = new frames rendered.
 * phase 3: the health state and [now, playing, buffering, ended, grace, buffering timeout, stall
 * timeout, first frame timeout, buffered ahead]; answers one decision: 0 keep, 2 buffering
 * timeout, 3 no first frame, 4 frozen on the last frame, 5 transport stalled, 6 ended. */
static jlongArray live_sample(JNIEnv *env, const jlong *s, int ns, const jlong *e) {
    jlong out[16] = {0};
    memcpy(out, s, sizeof(jlong) * (ns < 16 ? ns : 16));
    int advanced = s[0] != UNSET && e[1] > s[0] + 200;
    int buffered = s[1] != UNSET && e[2] > s[1] + 200;
    jlong ls = s[2], lb = s[3];
    if (advanced || ls == UNSET) ls = e[0];
    if (buffered || lb == UNSET) lb = e[0];
    out[0] = e[1]; out[1] = e[2]; out[2] = ls; out[3] = lb;
    if (e[3] != 0) {
        jlong last = s[4];
        if (last < 0 || e[4] < last) {
            if (last >= 0) out[5] = e[0];
            out[4] = e[4];
            if (e[4] > 0) { out[6] = 1; out[5] = e[0]; }
        } else if (e[4] > last) {
            out[4] = e[4]; out[6] = 1; out[5] = e[0];
            out[15] = 1;
        }
    }
    out[14] = advanced;
    jlongArray a = (*env)->NewLongArray(env, 16);
    (*env)->SetLongArrayRegion(env, a, 0, 16, out);
    return a;
}

static jlong live_decision(const jlong *s, const jlong *e) {
    jlong now = e[0], stall = e[6];
    jlong last = s[13] != UNSET ? s[13] : s[12];
    jlong grace = e[4] + 1500;
    if (e[2] != 0 && last != UNSET && now - last >= e[5] && s[3] != UNSET && now - s[3] >= e[5]) return 2;
    if (s[12] != UNSET && s[6] == 0 && s[8] == UNSET && now - s[12] >= e[7]) return 3;
    if (e[1] != 0 && s[6] != 0 && s[5] != UNSET && now - s[5] >= stall && s[2] != UNSET && now - s[2] <= grace) {
        if (s[8] != UNSET && now - s[8] >= 0 && now - s[8] <= grace) return e[3] != 0 ? 6 : 0;
        int recent = s[3] != UNSET && now - s[3] >= 0 && now - s[3] < stall;
        return e[8] >= 0 && (e[8] != 0 || recent) ? 4 : 5;
    }
    if (e[1] != 0 && s[2] != UNSET && s[3] != UNSET && now - s[2] >= stall && now - s[3] >= stall) return 5;
    return e[3] != 0 ? 6 : 0;
}

JNIEXPORT jlongArray JNICALL NU(reduceLiveHealthNative)(JNIEnv *env, jobject self, jint phase, jlongArray state, jlongArray sample) {
    int ns = state ? (*env)->GetArrayLength(env, state) : 0, ne = sample ? (*env)->GetArrayLength(env, sample) : 0;
    if ((phase == 0 && (ns < 7 || ne < 5)) || (phase == 3 && (ns < 14 || ne < 9)) || (phase != 0 && phase != 3))
        return throw_arg(env, "live health shape");
    jlong *s = calloc(ns, sizeof(jlong)), *e = calloc(ne, sizeof(jlong));
    (*env)->GetLongArrayRegion(env, state, 0, ns, s);
    (*env)->GetLongArrayRegion(env, sample, 0, ne, e);
    jlongArray r;
    if (phase == 0) r = live_sample(env, s, ns, e);
    else {
        jlong d = live_decision(s, e);
        r = (*env)->NewLongArray(env, 1);
        (*env)->SetLongArrayRegion(env, r, 0, 1, &d);
    }
    free(s); free(e);
    return r;
}

/* ---- channel playback profiles: a profile is mode * 2 + tunnel; triedMask has a bit per tried
 * profile. A healthy stream keeps its profile (-1). After a failure the next untried profile
 * follows: tunnelling off first after a video fault, then the other decoder mode. */
JNIEXPORT jint JNICALL NU(nextChannelPlaybackProfileNative)(JNIEnv *env, jobject self, jint mode, jboolean tunnel, jint tried,
        jint error, jint videoFault, jboolean ready, jlong buffered) {
    if (ready && buffered > 0 && error == 0 && videoFault == 0) return -1;
    int m = mode & 1, t = tunnel ? 1 : 0;
    int order[3][2] = {{m, !t}, {!m, t}, {!m, !t}};
    if (videoFault && t) { order[0][1] = 0; order[1][0] = !m; order[1][1] = 0; order[2][0] = !m; order[2][1] = 1; }
    tried |= 1 << (m * 2 + t);
    for (int i = 0; i < 3; i++) {
        int p = order[i][0] * 2 + order[i][1];
        if (!(tried & (1 << p))) return p;
    }
    return -1;
}

/* A pending profile switch retries at once; otherwise the caller's delay holds. */
JNIEXPORT jlong JNICALL NU(channelPlaybackProfileRetryDelayNative)(JNIEnv *env, jobject self, jboolean pending, jlong delay) {
    return pending ? 0 : delay < 0 ? 0 : delay;
}

#define STABLE_MS 10000
#define SAMPLE_GAP_MS 5000

/* Healthy samples no more than 5 s apart keep the time the run started; anything else restarts
 * (-1 unhealthy, now after a gap). */
JNIEXPORT jlong JNICALL NU(reduceChannelPlaybackStabilityNative)(JNIEnv *env, jobject self, jlong since, jlong lastSample, jlong now, jboolean healthy) {
    if (!healthy) return -1;
    if (since < 0 || lastSample < 0 || now < lastSample || now - lastSample > SAMPLE_GAP_MS) return now;
    return since;
}

/* A profile counts as stable after 10 s of healthy samples. */
JNIEXPORT jboolean JNICALL NU(channelPlaybackProfileIsStableNative)(JNIEnv *env, jobject self, jlong since, jlong now) {
    return since >= 0 && now >= since && now - since >= STABLE_MS;
}

/* 1 healthy (no audio, or supported, selected and advancing), 2 a confirmed audio failure that
 * blocks the profile, 0 not decided yet. */
JNIEXPORT jint JNICALL NU(channelPlaybackProfileAudioHealthNative)(JNIEnv *env, jobject self, jboolean present, jboolean supported,
        jboolean selected, jboolean advancing, jboolean confirmedFailure) {
    if (!present) return 1;
    if (confirmedFailure) return 2;
    return supported && selected && advancing ? 1 : 0;
}

/* ---- ContentPlaybackErrorClassifier.classifyNative: the ordinal of app.core.PlaybackErrorKind
 * (UNKNOWN, NETWORK_TIMEOUT, SERVER_UNAVAILABLE, AUTHORIZATION, MISSING_CONTENT,
 * SOURCE_UNAVAILABLE, MALFORMED_CONTENT, FORMAT_UNSUPPORTED, DECODER_FAILURE, AUDIO_OUTPUT_FAILURE,
 * VIDEO_OUTPUT_FAILURE, PROTECTED_CONTENT) from the media3 error code, the HTTP status, the cause
 * flags and VLC's reason. */
enum { K_UNKNOWN, K_TIMEOUT, K_SERVER, K_AUTH, K_MISSING, K_SOURCE, K_MALFORMED, K_FORMAT, K_DECODER, K_AUDIO, K_VIDEO, K_DRM };
enum { F_NET = 1, F_MALFORMED = 2, F_PARSER = 4, F_CODEC = 8, F_AUDIO = 16, F_VIDEO = 32, F_DRM = 64, F_FNF = 256 };

JNIEXPORT jint JNICALL Java_com_renmerix_mooda_tv_utils_ContentPlaybackErrorClassifier_classifyNative(JNIEnv *env, jobject self,
        jint code, jint http, jlong flags, jint vlc) {
    if (http == 401 || http == 403 || http == 407) return K_AUTH;
    if (http == 404 || http == 410) return K_MISSING;
    if (http >= 500) return K_SERVER;
    if (http >= 400) return K_SOURCE;
    if (flags & F_DRM || (code >= 6000 && code < 7000)) return K_DRM;
    if (flags & F_AUDIO || code == 5001 || code == 5002) return K_AUDIO;
    if (flags & F_VIDEO) return K_VIDEO;
    if (code == 4003 || code == 4005) return K_FORMAT;
    if (flags & F_CODEC || (code >= 4000 && code < 5000)) return K_DECODER;
    if (flags & F_MALFORMED || code == 3001 || code == 3002) return K_MALFORMED;
    if (code == 3003 || code == 3004) return K_FORMAT;
    if (flags & F_FNF || code == 2005) return K_MISSING;
    if (code == 2001 || code == 2002 || code == 1003 || flags & F_NET) return K_TIMEOUT;
    if (code >= 2000 && code < 3000) return K_SOURCE;
    if (flags & F_PARSER) return K_MALFORMED;
    /* VLC's failure kind as an ordinal (StringUtils.vlcReasonName): 0 a refused URL, 1 and 6 a
     * video output that failed or never came, 5 a player that failed to start. */
    switch (vlc) {
    case 0: return K_SOURCE;
    case 1: case 6: return K_VIDEO;
    case 5: return K_DECODER;
    }
    return K_UNKNOWN;
}

/* ---- NativeContentFallbackPolicy: the session [generation, VLC tried, VLC in use, last progress]
 * (app.core.PlaybackSession). begin keeps a valid session of the same source, so a rebind keeps
 * its chain, and otherwise opens the next generation with VLC neither tried nor in use. */
#define CF(name) Java_com_renmerix_mooda_tv_utils_NativeContentFallbackPolicy_##name

static int session_valid(const jlong *s) { return s[0] > 0 && s[3] >= 0 && (s[1] == 0 || s[1] == 1) && (s[2] == 0 || s[2] == 1) && (!s[2] || s[1]); }

JNIEXPORT jlongArray JNICALL CF(beginNative)(JNIEnv *env, jobject self, jlongArray state, jstring cur, jstring next) {
    if (!state || (*env)->GetArrayLength(env, state) != 4) return throw_arg(env, "session shape");
    jlong s[4], out[4];
    (*env)->GetLongArrayRegion(env, state, 0, 4, s);
    char *a = jstr(env, cur), *b = jstr(env, next);
    int same = a && b && strcmp(a, b) == 0;
    free(a); free(b);
    if (same && session_valid(s)) memcpy(out, s, sizeof out);
    else { out[0] = (s[0] > 0 ? s[0] : 0) + 1; out[1] = 0; out[2] = 0; out[3] = 0; }
    jlongArray r = (*env)->NewLongArray(env, 4);
    (*env)->SetLongArrayRegion(env, r, 0, 4, out);
    return r;
}

/* An event [id, kind (1 ExoPlayer, 2 VLC), generation, fallback left, now, length, position,
 * during launch, first playback] answers the next session, an action (0 ignore, 1 fail, 2 fall
 * back to VLC) and a cooldown in ms. An event of another generation is ignored. An ExoPlayer
 * failure with a fallback left, VLC not yet tried, moves to VLC keeping the furthest progress;
 * anything else is a failure, after which VLC is no longer in use. */
JNIEXPORT jlongArray JNICALL CF(evaluateNative)(JNIEnv *env, jobject self, jlongArray state, jlongArray event) {
    if (!state || !event || (*env)->GetArrayLength(env, state) != 4 || (*env)->GetArrayLength(env, event) != 9) return throw_arg(env, "event shape");
    jlong s[4], e[9], out[6];
    (*env)->GetLongArrayRegion(env, state, 0, 4, s);
    (*env)->GetLongArrayRegion(env, event, 0, 9, e);
    memcpy(out, s, sizeof s);
    out[4] = 0; out[5] = 0;
    if (!session_valid(s) || e[1] < 1 || e[1] > 2) return throw_arg(env, "session");
    if (e[2] != s[0]) out[4] = 0;
    else {
        if (e[6] > s[3]) out[3] = e[6];
        if (e[1] == 1 && e[3] && !s[1]) {
            out[1] = 1; out[2] = 1; out[4] = 2;
            /* A failure while launching hands over at once; later ones let the decoder settle. */
            out[5] = e[7] || e[8] ? 0 : 1500;
        } else {
            out[2] = 0; out[4] = 1;
        }
    }
    jlongArray r = (*env)->NewLongArray(env, 6);
    (*env)->SetLongArrayRegion(env, r, 0, 6, out);
    return r;
}

/* ---- NativeStartupConnectionPolicy: 0 accept, 1 connection problem, 2 sign-in refused, 3 the
 * subscription refused (panel status other than active, or expired). */
JNIEXPORT jint JNICALL Java_com_renmerix_mooda_tv_utils_NativeStartupConnectionPolicy_classifyNative(JNIEnv *env, jobject self,
        jint http, jboolean body, jstring status, jboolean expired, jint auth) {
    if (http == 401 || http == 403) return 2;
    if (http != 200 || !body) return 1;
    if (auth == 0) return 2;
    char *s = jstr(env, status);
    for (char *p = s; p && *p; p++) *p = (char)tolower((unsigned char)*p);
    int active = s && strcmp(s, "active") == 0, blank = !s || !*s;
    free(s);
    if (expired || (!active && !blank)) return 3;
    if (auth == 1 && (active || blank)) return 0;
    return blank ? 1 : 0;
}

/* 2 resolve the stored device, 1 reset it (gone, or without credentials), 0 when the answer is
 * not authoritative. */
JNIEXPORT jint JNICALL Java_com_renmerix_mooda_tv_utils_NativeStartupConnectionPolicy_classifyProvisioningNative(JNIEnv *env, jobject self,
        jboolean authoritative, jboolean device, jboolean credentials) {
    if (!authoritative) return 0;
    return device && credentials ? 2 : 1;
}

/* ---- NativeTimeShiftPausePolicy: a pause reaches back at least one minute and at most the
 * seven days an archive keeps. */
JNIEXPORT jint JNICALL Java_com_renmerix_mooda_tv_player_NativeTimeShiftPausePolicy_archiveOffsetNative(JNIEnv *env, jobject self, jint minutes) {
    if (minutes < 1) return 1;
    return minutes > 7 * 24 * 60 ? 7 * 24 * 60 : minutes;
}

/* ---- NativeConflictDecider (ConflictQuery ordinal): 0 apply when the other side is blank, 1 skip
 * when the id was completed or is the stored one, 2 a conflict otherwise. */
JNIEXPORT jint JNICALL NU(recoveryConflict11ANative)(JNIEnv *env, jobject self, jcharArray id, jboolean otherBlank,
        jcharArray completed, jboolean storedPresent, jcharArray stored) {
    int ni, nc, ns;
    jchar *i = jchars(env, id, &ni), *c = jchars(env, completed, &nc), *s = jchars(env, stored, &ns);
    int r;
    if (ni <= 0) r = 2;
    else if (otherBlank) r = 0;
    else if ((nc == ni && memcmp(c, i, sizeof(jchar) * ni) == 0) || (storedPresent && ns == ni && memcmp(s, i, sizeof(jchar) * ni) == 0)) r = 1;
    else r = 2;
    free(i); free(c); free(s);
    return r;
}
