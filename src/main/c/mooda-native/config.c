/* NativeUtils: configured values, the panel's URL builders, user agents, checks and signatures.
 * Values the program keeps out of its source come only from settings (see setting()): api_url,
 * panel_api_url, ip_info_url, ip_check_url, user_agent, secured_version, default_username,
 * default_password, firebase_password, firebase_email_domain, secret_key (request signatures,
 * updateConstants), panel_key (device panel signatures), qr_key (64 hex digits, pairing QR),
 * fallback_encryption_key, fallback_password, resource.<id>, theme.count and theme.<n>
 * (name,style,color,string,overlay), feature.<id> (0 or false turns a feature off). A missing
 * setting reads as "" (or null where the caller takes null). */
#include "native.h"
#include <stdio.h>
#include <ctype.h>
#include <time.h>
#include <unistd.h>

/* Values set by updateConstants override the settings for the rest of the process. */
static char *overrides;

static char *value(JNIEnv *env, const char *key) {
    if (overrides) {
        size_t k = strlen(key);
        for (char *p = overrides; *p;) {
            char *e = strchr(p, '\n');
            size_t n = e ? (size_t)(e - p) : strlen(p);
            if (n > k && strncmp(p, key, k) == 0 && p[k] == '=') return strndup(p + k + 1, n - k - 1);
            p += n + (e ? 1 : 0);
        }
    }
    return setting(env, key);
}

static jstring value_str(JNIEnv *env, const char *key) {
    char *v = value(env, key);
    jstring r = mkstr(env, v ? v : "");
    free(v);
    return r;
}

JNIEXPORT jstring JNICALL NU(getApiUrl)(JNIEnv *env, jobject self) { return value_str(env, "api_url"); }
JNIEXPORT jstring JNICALL NU(getPanelApiUrl)(JNIEnv *env, jobject self) { return value_str(env, "panel_api_url"); }
JNIEXPORT jstring JNICALL NU(getSecuredVersion)(JNIEnv *env, jobject self) { return value_str(env, "secured_version"); }
JNIEXPORT jstring JNICALL NU(getFirebasePassword)(JNIEnv *env, jobject self) { return value_str(env, "firebase_password"); }
JNIEXPORT jstring JNICALL NU(getDefaultUsername)(JNIEnv *env, jobject self) { return value_str(env, "default_username"); }
JNIEXPORT jstring JNICALL NU(getDefaultPassword)(JNIEnv *env, jobject self) { return value_str(env, "default_password"); }
JNIEXPORT jstring JNICALL NU(getIpInfoUrl)(JNIEnv *env, jobject self) { return value_str(env, "ip_info_url"); }
JNIEXPORT jstring JNICALL NU(constructIpCheckUrl)(JNIEnv *env, jobject self) { return value_str(env, "ip_check_url"); }
JNIEXPORT jstring JNICALL NU(getFallbackEncryptionKey)(JNIEnv *env, jobject self) { return value_str(env, "fallback_encryption_key"); }
JNIEXPORT jstring JNICALL NU(getFallbackPassword)(JNIEnv *env, jobject self) { return value_str(env, "fallback_password"); }
JNIEXPORT jstring JNICALL NU(getSecretKey)(JNIEnv *env, jobject self) { return value_str(env, "secret_key"); }
JNIEXPORT jstring JNICALL NU(getUserAgent)(JNIEnv *env, jobject self) { return value_str(env, "user_agent"); }
JNIEXPORT jstring JNICALL NU(stringFromJNI)(JNIEnv *env, jobject self) { return mkstr(env, "mooda-native"); }

/* Resource names the program keeps out of its source: setting "resource.<id>", else null. */
JNIEXPORT jstring JNICALL NU(getSecureResourceName)(JNIEnv *env, jobject self, jint id) {
    char key[32];
    snprintf(key, sizeof key, "resource.%d", (int)id);
    char *v = value(env, key);
    jstring r = v ? mkstr(env, v) : NULL;
    free(v);
    return r;
}

/* The theme table: setting "theme.count" and "theme.N" = name,style,color,string,overlay. Without
 * it the count is 0 and ThemeManager uses its built-in list. */
JNIEXPORT jint JNICALL NU(getThemeCount)(JNIEnv *env, jobject self) {
    char *v = value(env, "theme.count");
    int n = v ? atoi(v) : 0;
    free(v);
    return n;
}

static jstring theme_field(JNIEnv *env, int index, int field) {
    char key[32];
    snprintf(key, sizeof key, "theme.%d", index);
    char *v = value(env, key);
    if (!v) return NULL;
    char *p = v;
    for (int i = 0; i < field && p; i++) {
        p = strchr(p, ',');
        if (p) p++;
    }
    jstring r = NULL;
    if (p) {
        char *e = strchr(p, ',');
        if (e) *e = 0;
        r = mkstr(env, p);
    }
    free(v);
    return r;
}

JNIEXPORT jstring JNICALL NU(getThemeName)(JNIEnv *env, jobject self, jint i) { return theme_field(env, i, 0); }
JNIEXPORT jstring JNICALL NU(getThemeStyleName)(JNIEnv *env, jobject self, jint i) { return theme_field(env, i, 1); }
JNIEXPORT jstring JNICALL NU(getThemeColorName)(JNIEnv *env, jobject self, jint i) { return theme_field(env, i, 2); }
JNIEXPORT jstring JNICALL NU(getThemeStringResName)(JNIEnv *env, jobject self, jint i) { return theme_field(env, i, 3); }
JNIEXPORT jstring JNICALL NU(getThemeOverlayName)(JNIEnv *env, jobject self, jint i) { return theme_field(env, i, 4); }

/* ---- URLs of the panel (player_api.php, xmltv.php and the stream paths) ---- */

/* The configured API base with exactly one trailing slash. */
static void api_base(JNIEnv *env, sb_t *b) {
    char *base = value(env, "api_url");
    size_t n = base ? strlen(base) : 0;
    while (n && base[n - 1] == '/') n--;
    sb_addn(b, base ? base : "", n);
    sb_add(b, "/");
    free(base);
}

static jstring api_url(JNIEnv *env, const char *script, jstring user, jstring pass, const char *action) {
    sb_t b = {0};
    char *u = jstr(env, user), *p = jstr(env, pass);
    api_base(env, &b);
    sb_add(&b, script);
    sb_add(&b, "?username="); sb_enc(&b, u);
    sb_add(&b, "&password="); sb_enc(&b, p);
    if (action) { sb_add(&b, "&action="); sb_enc(&b, action); }
    jstring r = mkstr(env, b.s);
    free(u); free(p); free(b.s);
    return r;
}

JNIEXPORT jstring JNICALL NU(constructApiUrl)(JNIEnv *env, jobject self, jstring u, jstring p, jstring action) {
    char *a = jstr(env, action);
    jstring r = api_url(env, "player_api.php", u, p, a ? a : "");
    free(a);
    return r;
}

static jstring with_param(JNIEnv *env, jstring url, const char *name, jstring v) {
    sb_t b = {0};
    char *s = jstr(env, url), *x = jstr(env, v);
    sb_add(&b, s); sb_add(&b, "&"); sb_add(&b, name); sb_add(&b, "="); sb_enc(&b, x);
    jstring r = mkstr(env, b.s);
    free(s); free(x); free(b.s);
    return r;
}

JNIEXPORT jstring JNICALL NU(constructEpgUrl)(JNIEnv *env, jobject self, jstring u, jstring p, jstring streamId) {
    return with_param(env, api_url(env, "player_api.php", u, p, "get_short_epg"), "stream_id", streamId);
}

JNIEXPORT jstring JNICALL NU(constructXmltvUrl)(JNIEnv *env, jobject self, jstring u, jstring p) {
    return api_url(env, "xmltv.php", u, p, NULL);
}

JNIEXPORT jstring JNICALL NU(constructStreamUrl)(JNIEnv *env, jobject self, jstring u, jstring p, jstring action, jstring streamId) {
    char *a = jstr(env, action);
    jstring r = with_param(env, api_url(env, "player_api.php", u, p, a ? a : ""), "stream_id", streamId);
    free(a);
    return r;
}

JNIEXPORT jstring JNICALL NU(constructVodInfoUrl)(JNIEnv *env, jobject self, jstring u, jstring p, jstring vodId) {
    return with_param(env, api_url(env, "player_api.php", u, p, "get_vod_info"), "vod_id", vodId);
}

/* The stream path segment of a type: 1 live, 2 film, 3 series, 4 timeshift. */
static const char *stream_path(int type) {
    switch (type) {
    case 1: return "/live/";
    case 2: return "/movie/";
    case 3: return "/series/";
    case 4: return "/timeshift/";
    default: return "/";
    }
}

JNIEXPORT jstring JNICALL NU(getStreamPath)(JNIEnv *env, jobject self, jint type) { return mkstr(env, stream_path(type)); }

/* base (or the configured API URL when blank) without trailing slashes, the type's path, then
 * user/pass/id.ext. */
static jstring media_url(JNIEnv *env, int type, jstring baseUrl, jstring user, jstring pass, jstring id, jstring ext, const char *defExt) {
    sb_t b = {0};
    char *base = jstr(env, baseUrl), *u = jstr(env, user), *p = jstr(env, pass), *i = jstr(env, id), *e = jstr(env, ext);
    if (!base || !*base) {
        free(base);
        api_base(env, &b);
        base = strdup(b.s);
        b.n = 0;
    }
    size_t n = strlen(base);
    while (n && base[n - 1] == '/') n--;
    sb_addn(&b, base, n);
    sb_add(&b, stream_path(type));
    sb_add(&b, u); sb_add(&b, "/"); sb_add(&b, p); sb_add(&b, "/"); sb_add(&b, i);
    sb_add(&b, "."); sb_add(&b, e && *e ? e : defExt);
    jstring r = mkstr(env, b.s);
    free(base); free(u); free(p); free(i); free(e); free(b.s);
    return r;
}

JNIEXPORT jstring JNICALL NU(constructVodStreamUrl)(JNIEnv *env, jobject self, jstring base, jstring u, jstring p, jstring id, jstring ext) {
    return media_url(env, 2, base, u, p, id, ext, "mp4");
}

JNIEXPORT jstring JNICALL NU(constructSeriesStreamUrl)(JNIEnv *env, jobject self, jstring base, jstring u, jstring p, jstring id, jstring ext) {
    return media_url(env, 3, base, u, p, id, ext, "mkv");
}

/* yyyy-MM-dd:HH-mm of epoch seconds, in UTC. */
static void panel_time(sb_t *b, int64_t seconds) {
    time_t t = (time_t)seconds;
    struct tm tm;
    gmtime_r(&t, &tm);
    sb_fmt(b, "%04d-%02d-%02d:%02d-%02d", tm.tm_year + 1900, tm.tm_mon + 1, tm.tm_mday, tm.tm_hour, tm.tm_min);
}

/* The panel's timeshift script: the stream from the given start onwards. */
JNIEXPORT jstring JNICALL NU(constructXtreamTimeshiftUrl)(JNIEnv *env, jobject self, jstring u, jstring p, jlong start, jstring streamId) {
    sb_t b = {0};
    char *us = jstr(env, u), *ps = jstr(env, p), *id = jstr(env, streamId);
    api_base(env, &b);
    sb_add(&b, "streaming/timeshift.php?username="); sb_enc(&b, us);
    sb_add(&b, "&password="); sb_enc(&b, ps);
    sb_add(&b, "&stream="); sb_enc(&b, id);
    sb_add(&b, "&start="); panel_time(&b, start);
    jstring r = mkstr(env, b.s);
    free(us); free(ps); free(id); free(b.s);
    return r;
}

/* Catch-up: /timeshift/user/pass/minutes/start/id.ts; a duration under one minute is refused. */
JNIEXPORT jstring JNICALL NU(constructStandardCatchupUrl)(JNIEnv *env, jobject self, jstring u, jstring p, jstring streamId, jlong start, jint duration) {
    if (duration <= 0) return throw_arg(env, "duration must be positive");
    sb_t b = {0};
    char *us = jstr(env, u), *ps = jstr(env, p), *id = jstr(env, streamId);
    api_base(env, &b);
    b.n--; /* api_base ends in '/', and the path starts with one */
    sb_add(&b, "/timeshift/"); sb_add(&b, us); sb_add(&b, "/"); sb_add(&b, ps);
    sb_fmt(&b, "/%d/", (int)duration);
    panel_time(&b, start);
    sb_add(&b, "/"); sb_add(&b, id); sb_add(&b, ".ts");
    jstring r = mkstr(env, b.s);
    free(us); free(ps); free(id); free(b.s);
    return r;
}

/* ---- players ---- */

/* CR, LF and tab become spaces, other control characters are dropped, the ends trimmed; an empty
 * result takes the configured agent, then VLC's own. */
JNIEXPORT jstring JNICALL NU(sanitizeVlcUserAgent)(JNIEnv *env, jobject self, jstring raw) {
    char *s = jstr(env, raw);
    sb_t b = {0};
    sb_add(&b, "");
    for (char *p = s; p && *p; p++) {
        unsigned char c = (unsigned char)*p;
        if (c == '\r' || c == '\n' || c == '\t') sb_add(&b, " ");
        else if (c >= 0x20 && c != 0x7f) sb_addn(&b, p, 1);
    }
    free(s);
    char *t = b.s;
    while (*t == ' ') t++;
    size_t n = strlen(t);
    while (n && t[n - 1] == ' ') t[--n] = 0;
    jstring r;
    if (n) r = mkstr(env, t);
    else {
        char *ua = value(env, "user_agent");
        r = mkstr(env, ua && *ua ? ua : "VLC/3.0.9 LibVLC/3.0.9");
        free(ua);
    }
    free(b.s);
    return r;
}

/* Live paths and MPEG-TS streams are interlaced broadcast sources that get YADIF. */
JNIEXPORT jboolean JNICALL NU(shouldUseYadifNative)(JNIEnv *env, jobject self, jstring url) {
    char *s = jstr(env, url);
    if (!s) return JNI_FALSE;
    for (char *p = s; *p; p++) *p = (char)tolower((unsigned char)*p);
    size_t n = strlen(s);
    int r = strstr(s, "/live/") || (n >= 3 && strcmp(s + n - 3, ".ts") == 0) || strstr(s, "output=ts") || strstr(s, "stream=ts");
    free(s);
    return r ? JNI_TRUE : JNI_FALSE;
}

/* H:MM:SS from an hour on, else MM:SS; negative durations count as 0. */
JNIEXPORT jstring JNICALL NU(formatDurationNative)(JNIEnv *env, jobject self, jlong ms) {
    int64_t s = ms > 0 ? ms / 1000 : 0;
    char buf[48];
    if (s >= 3600) snprintf(buf, sizeof buf, "%lld:%02d:%02d", (long long)(s / 3600), (int)(s / 60 % 60), (int)(s % 60));
    else snprintf(buf, sizeof buf, "%02d:%02d", (int)(s / 60), (int)(s % 60));
    return mkstr(env, buf);
}

/* CONFIG_PLAYER_*: the seek step and the interval at which progress is saved, in ms. */
JNIEXPORT jlong JNICALL NU(getPlayerConfigLong)(JNIEnv *env, jobject self, jint id) {
    switch (id) {
    case 1: return 10000;
    case 2: return 30000;
    default: return 0;
    }
}

/* CONFIG_VOD_*: poster cache entries, rows prefetched, cache cleanup seconds, visible percent. */
JNIEXPORT jint JNICALL NU(getVodControllerConfigInt)(JNIEnv *env, jobject self, jint id) {
    switch (id) {
    case 1: return 20;
    case 2: return 6;
    case 3: return 60;
    case 4: return 50;
    default: return 0;
    }
}

/* Feature ids 1xx live, 2xx settings, 3xx VOD are on unless setting "feature.<id>" is 0 or false;
 * unknown ids are off. */
JNIEXPORT jboolean JNICALL NU(isUiFeatureEnabledNative)(JNIEnv *env, jobject self, jint id) {
    static const int known[] = {101, 102, 103, 201, 202, 203, 204, 301, 302, 303};
    int found = 0;
    for (size_t i = 0; i < sizeof known / sizeof *known; i++) found |= known[i] == id;
    if (!found) return JNI_FALSE;
    char key[32];
    snprintf(key, sizeof key, "feature.%d", (int)id);
    char *v = value(env, key);
    int off = v && (strcmp(v, "0") == 0 || strcmp(v, "false") == 0);
    free(v);
    return off ? JNI_FALSE : JNI_TRUE;
}

/* ACTION_*: an expanded panel collapses on Back, scrolls on up/down and blocks sideways moves;
 * a collapsed one stops its trailer on Back. */
JNIEXPORT jint JNICALL NU(getActionForNavKey)(JNIEnv *env, jobject self, jint key, jboolean expanded) {
    enum { BACK = 4, UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22 };
    if (expanded) {
        if (key == BACK) return 1;
        if (key == UP || key == DOWN) return 2;
        if (key == LEFT || key == RIGHT) return 3;
        return 0;
    }
    return key == BACK ? 4 : 0;
}

/* ELEMENT_POSTER: focus scale %, alpha %, elevation dp, animation ms; ELEMENT_FAST_SCROLL: hold ms,
 * fast and medium jump rows. */
JNIEXPORT jint JNICALL NU(getLayoutConfigInt)(JNIEnv *env, jobject self, jint element, jint attr) {
    if (element == 1) {
        switch (attr) { case 1: return 110; case 2: return 100; case 3: return 8; case 4: return 150; }
    } else if (element == 2) {
        switch (attr) { case 1: return 400; case 2: return 10; case 3: return 5; }
    }
    return 0;
}

/* Resume is offered past 10 s and before the last 5 % of a known duration. */
JNIEXPORT jboolean JNICALL NU(shouldShowResumeDialogNative)(JNIEnv *env, jobject self, jlong pos, jlong dur) {
    return pos > 10000 && dur > 0 && pos < dur - dur / 20;
}

/* The next episode is offered in the last 30 s of a known duration. */
JNIEXPORT jboolean JNICALL NU(shouldShowNextEpisodePromptNative)(JNIEnv *env, jobject self, jlong pos, jlong dur) {
    return dur > 0 && pos < dur && dur - pos <= 30000;
}

/* Trailer actions are debounced to one a second. */
JNIEXPORT jboolean JNICALL NU(shouldAllowTrailerActionNative)(JNIEnv *env, jobject self, jlong now, jlong last) {
    return last <= 0 || now - last >= 1000 || now < last;
}

/* ---- checks ---- */

/* Whole days left until the panel's expiry (Unix seconds), truncated toward zero as the profile
 * shows them: negative once a full day has passed. No expiry means no limit (Long.MAX_VALUE); an
 * unreadable one counts as expired (-1). */
JNIEXPORT jlong JNICALL NU(calculateRemainingDays)(JNIEnv *env, jobject self, jstring exp) {
    char *s = jstr(env, exp);
    if (!s || !*s || strcmp(s, "null") == 0) { free(s); return INT64_MAX; }
    char *end;
    long long seconds = strtoll(s, &end, 10);
    int bad = *end != 0 || end == s;
    free(s);
    if (bad) return -1;
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    int64_t now = (int64_t)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
    return (seconds * 1000 - now) / 86400000LL;
}

/* Placeholder identities: empty, not hex after dropping separators, one repeated digit, the
 * 02:00:00:00:00:00 address Android reports to apps, or the Android id shared by emulators. */
JNIEXPORT jboolean JNICALL NU(isFakeDeviceId)(JNIEnv *env, jobject self, jstring id) {
    char *s = jstr(env, id);
    if (!s) return JNI_TRUE;
    char hex[256];
    size_t n = 0;
    int bad = 0;
    for (char *p = s; *p; p++) {
        if (*p == ':' || *p == '-' || *p == ' ') continue;
        if (!isxdigit((unsigned char)*p) || n + 1 >= sizeof hex) { bad = 1; break; }
        hex[n++] = (char)tolower((unsigned char)*p);
    }
    hex[n] = 0;
    free(s);
    if (bad || n == 0) return JNI_TRUE;
    int same = 1;
    for (size_t i = 1; i < n; i++) same &= hex[i] == hex[0];
    return same || strcmp(hex, "020000000000") == 0 || strcmp(hex, "9774d56d682e549c") == 0;
}

/* A traced process, an su binary on the device or an attached Java debugger is a threat. */
JNIEXPORT jboolean JNICALL NU(performSecurityCheck)(JNIEnv *env, jobject self, jobject context) {
    if (!context) return JNI_FALSE;
    FILE *f = fopen("/proc/self/status", "r");
    if (f) {
        char line[256];
        while (fgets(line, sizeof line, f)) {
            if (strncmp(line, "TracerPid:", 10) == 0 && atoi(line + 10) != 0) { fclose(f); return JNI_FALSE; }
        }
        fclose(f);
    }
    static const char *su[] = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/xbin/su"};
    for (size_t i = 0; i < sizeof su / sizeof *su; i++) if (access(su[i], F_OK) == 0) return JNI_FALSE;
    jclass dbg = (*env)->FindClass(env, "android/os/Debug");
    if (!dbg) { (*env)->ExceptionClear(env); return JNI_FALSE; }
    jmethodID m = (*env)->GetStaticMethodID(env, dbg, "isDebuggerConnected", "()Z");
    jboolean attached = m ? (*env)->CallStaticBooleanMethod(env, dbg, m) : JNI_TRUE;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return JNI_FALSE; }
    return attached ? JNI_FALSE : JNI_TRUE;
}

/* ---- signatures and sealed values (the JDK's HMAC and the Kotlin side's AES-GCM blob) ---- */

/* Lower-case hex HMAC-SHA256 of msg under key, or NULL on a failure. */
static char *hmac_hex(JNIEnv *env, const char *key, const char *msg) {
    jclass macc = (*env)->FindClass(env, "javax/crypto/Mac");
    jclass specc = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    jstring alg = (*env)->NewStringUTF(env, "HmacSHA256");
    jobject mac = (*env)->CallStaticObjectMethod(env, macc, (*env)->GetStaticMethodID(env, macc, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Mac;"), alg);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    jbyteArray kb = (*env)->NewByteArray(env, (jsize)strlen(key));
    (*env)->SetByteArrayRegion(env, kb, 0, (jsize)strlen(key), (const jbyte *)key);
    jobject spec = (*env)->NewObject(env, specc, (*env)->GetMethodID(env, specc, "<init>", "([BLjava/lang/String;)V"), kb, alg);
    (*env)->CallVoidMethod(env, mac, (*env)->GetMethodID(env, macc, "init", "(Ljava/security/Key;)V"), spec);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    jbyteArray mb = (*env)->NewByteArray(env, (jsize)strlen(msg));
    (*env)->SetByteArrayRegion(env, mb, 0, (jsize)strlen(msg), (const jbyte *)msg);
    jbyteArray out = (*env)->CallObjectMethod(env, mac, (*env)->GetMethodID(env, macc, "doFinal", "([B)[B"), mb);
    if ((*env)->ExceptionCheck(env) || !out) { (*env)->ExceptionClear(env); return NULL; }
    jbyte d[32];
    (*env)->GetByteArrayRegion(env, out, 0, 32, d);
    char *hex = malloc(65);
    for (int i = 0; i < 32; i++) sprintf(hex + 2 * i, "%02x", (unsigned char)d[i]);
    return hex;
}

/* deviceId|id16|installedAt signed with the device panel's key; null when a part or the key is
 * missing. */
JNIEXPORT jstring JNICALL NU(generatePanelSignature)(JNIEnv *env, jobject self, jstring deviceId, jstring id16, jlong installedAt) {
    char *d = jstr(env, deviceId), *i = jstr(env, id16), *k = value(env, "panel_key");
    jstring r = NULL;
    if (d && i && k && *d && *i && *k) {
        sb_t b = {0};
        sb_fmt(&b, "%s|%s|%lld", d, i, (long long)installedAt);
        char *h = hmac_hex(env, k, b.s);
        if (h) r = mkstr(env, h);
        free(h); free(b.s);
    }
    free(d); free(i); free(k);
    return r;
}

/* url and timestamp signed with the secret key; "" without a key. */
JNIEXPORT jstring JNICALL NU(signRequest)(JNIEnv *env, jobject self, jstring url, jlong ts) {
    char *u = jstr(env, url), *k = value(env, "secret_key");
    jstring r;
    if (!k || !*k) r = mkstr(env, "");
    else {
        sb_t b = {0};
        sb_fmt(&b, "%lld:", (long long)ts);
        sb_add(&b, u);
        char *h = hmac_hex(env, k, b.s);
        r = mkstr(env, h ? h : "");
        free(h); free(b.s);
    }
    free(u); free(k);
    return r;
}

/* The account mailbox of a device: its 12 hex MAC digits at the configured domain; null for a
 * missing or placeholder MAC or without a domain. */
JNIEXPORT jstring JNICALL NU(generateFirebaseEmail)(JNIEnv *env, jobject self, jstring mac) {
    if (!mac || NU(isFakeDeviceId)(env, self, mac)) return NULL;
    char *m = jstr(env, mac), *domain = value(env, "firebase_email_domain");
    char hex[13];
    size_t n = 0;
    for (char *p = m; *p && n < 13; p++) if (isxdigit((unsigned char)*p)) hex[n++] = (char)tolower((unsigned char)*p);
    jstring r = NULL;
    if (n == 12 && domain && *domain) {
        hex[12] = 0;
        sb_t b = {0};
        sb_add(&b, hex); sb_add(&b, "@"); sb_add(&b, domain);
        r = mkstr(env, b.s);
        free(b.s);
    }
    free(m); free(domain);
    return r;
}

static jstring blob_call(JNIEnv *env, const char *method, jstring text, const char *key) {
    jclass c = (*env)->FindClass(env, "com/renmerix/mooda/tv/utils/NativeUtils");
    jmethodID m = (*env)->GetStaticMethodID(env, c, method, "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (!m) { (*env)->ExceptionClear(env); return NULL; }
    jstring r = (*env)->CallStaticObjectMethod(env, c, m, text, (*env)->NewStringUTF(env, key));
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    return r;
}

/* The pairing QR payload sealed with the QR key (AES-GCM blob); "" without a key. */
JNIEXPORT jstring JNICALL NU(encryptDeviceQrPayload)(JNIEnv *env, jobject self, jstring plain) {
    char *k = value(env, "qr_key");
    jstring r = k && *k ? blob_call(env, "encryptBlob", plain, k) : NULL;
    free(k);
    return r ? r : mkstr(env, "");
}

/* A sealed key=value list (AES-GCM blob under the secret key) that overrides the settings; false
 * when it does not open. */
JNIEXPORT jboolean JNICALL NU(updateConstants)(JNIEnv *env, jobject self, jstring blob) {
    char *k = value(env, "secret_key");
    jstring plain = k && *k && blob ? blob_call(env, "decryptBlob", blob, k) : NULL;
    free(k);
    char *p = jstr(env, plain);
    if (!p || !*p || !strchr(p, '=')) { free(p); return JNI_FALSE; }
    free(overrides);
    overrides = p;
    return JNI_TRUE;
}
