/* The sports guide: filtering, what is on and next, score visibility, day pages and the snapshot
 * parse. Score states: 0 none, 1 live, 2 finished, 3 other. Times are epoch seconds. */
#include "native.h"

#define TWO_DAYS 172800LL
#define EVENT_SPAN 10800LL      /* an event without a finish time runs three hours */
#define LIVE_FRESH 14400LL      /* a live score older than four hours is not shown */
#define FINISHED_SHOWN 43200LL  /* a final score shows for twelve hours */

typedef struct { jlong *start, *updated, *finished; jint *state; jboolean *hasFinished; int n; } events_t;

static int events_get(JNIEnv *env, events_t *e, jlongArray starts, jintArray states, jlongArray updated, jlongArray finished, jbooleanArray has) {
    int n = states ? (*env)->GetArrayLength(env, states) : -1;
    if (n < 0 || !updated || !finished || !has || (*env)->GetArrayLength(env, updated) != n || (*env)->GetArrayLength(env, finished) != n ||
        (*env)->GetArrayLength(env, has) != n || (starts && (*env)->GetArrayLength(env, starts) != n))
        return 0;
    e->n = n;
    e->start = calloc(n + 1, sizeof(jlong)); e->updated = calloc(n + 1, sizeof(jlong)); e->finished = calloc(n + 1, sizeof(jlong));
    e->state = calloc(n + 1, sizeof(jint)); e->hasFinished = calloc(n + 1, sizeof(jboolean));
    if (starts) (*env)->GetLongArrayRegion(env, starts, 0, n, e->start);
    (*env)->GetIntArrayRegion(env, states, 0, n, e->state);
    (*env)->GetLongArrayRegion(env, updated, 0, n, e->updated);
    (*env)->GetLongArrayRegion(env, finished, 0, n, e->finished);
    (*env)->GetBooleanArrayRegion(env, has, 0, n, e->hasFinished);
    return 1;
}

static void events_free(events_t *e) { free(e->start); free(e->updated); free(e->finished); free(e->state); free(e->hasFinished); }

/* The end of an event: its finish time, else three hours after the start (a live score pushes it
 * to fifteen minutes past the last update). */
static jlong event_end(const events_t *e, int i) {
    if (e->state[i] == 2 && e->hasFinished[i]) return e->finished[i];
    jlong end = e->start[i] + EVENT_SPAN;
    if (e->state[i] == 1 && e->updated[i] + 900 > end) end = e->updated[i] + 900;
    return end;
}

static int score_visible(const events_t *e, int i, jlong now) {
    switch (e->state[i]) {
    case 1: return now - e->updated[i] <= LIVE_FRESH;
    case 2: return now - (e->hasFinished[i] ? e->finished[i] : e->updated[i]) <= FINISHED_SHOWN;
    default: return 0;
    }
}

JNIEXPORT jbooleanArray JNICALL NU(sportsScoreVisibilityNative)(JNIEnv *env, jobject self, jintArray states, jlongArray updated, jlongArray finished,
        jbooleanArray has, jlong now) {
    events_t e;
    if (!events_get(env, &e, NULL, states, updated, finished, has)) return throw_arg(env, "score shape");
    uint8_t *v = calloc(e.n + 1, 1);
    for (int i = 0; i < e.n; i++) v[i] = score_visible(&e, i, now);
    jbooleanArray r = bools_to_java(env, v, e.n);
    free(v);
    events_free(&e);
    return r;
}

/* [next expiry, count, positions]: events running or starting within two days, by start then
 * position; the expiry is the earliest start or end still ahead among events not over, or
 * Long.MAX_VALUE. keep may narrow the events (NULL keeps all). */
typedef struct { jlong start; int pos; } st_t;
static int by_st(const void *a, const void *b) {
    const st_t *x = a, *y = b;
    if (x->start != y->start) return x->start < y->start ? -1 : 1;
    return x->pos - y->pos;
}

static jlongArray evaluate(JNIEnv *env, const events_t *e, const uint8_t *keep, jlong now) {
    st_t *sel = malloc(sizeof(st_t) * (e->n + 1));
    int m = 0;
    jlong next = INT64_MAX;
    for (int i = 0; i < e->n; i++) {
        if (keep && !keep[i]) continue;
        jlong end = event_end(e, i);
        if (end <= now) continue;
        if (e->start[i] > now && e->start[i] < next) next = e->start[i];
        if (end < next) next = end;
        if (e->start[i] <= now + TWO_DAYS) { sel[m].start = e->start[i]; sel[m].pos = i; m++; }
    }
    qsort(sel, m, sizeof *sel, by_st);
    longs_t out = {0};
    longs_add(&out, next);
    longs_add(&out, m);
    for (int i = 0; i < m; i++) longs_add(&out, sel[i].pos);
    free(sel);
    return longs_to_java(env, &out);
}

JNIEXPORT jlongArray JNICALL NU(evaluateSelectedSportsNative)(JNIEnv *env, jobject self, jlongArray starts, jintArray states, jlongArray updated,
        jlongArray finished, jbooleanArray has, jlong now) {
    events_t e;
    if (!events_get(env, &e, starts, states, updated, finished, has)) return throw_arg(env, "sports shape");
    jlongArray r = evaluate(env, &e, NULL, now);
    events_free(&e);
    return r;
}

/* The same over every event, keeping only the selected sport (programme listings never) when the
 * filter applies. */
JNIEXPORT jlongArray JNICALL NU(evaluateSportsNative)(JNIEnv *env, jobject self, jlongArray starts, jintArray states, jlongArray updated,
        jlongArray finished, jbooleanArray has, jobjectArray sports, jstring selected, jboolean apply, jlong now) {
    events_t e;
    if (!events_get(env, &e, starts, states, updated, finished, has) || !sports || (*env)->GetArrayLength(env, sports) != e.n) return throw_arg(env, "sports shape");
    uint8_t *keep = malloc(e.n + 1);
    char *sel = jstr(env, selected);
    for (int i = 0; i < e.n; i++) {
        char *s = jstr(env, (*env)->GetObjectArrayElement(env, sports, i));
        keep[i] = !apply || (s && strcmp(s, "program") != 0 && strcmp(s, "programme") != 0 && (!sel || strcmp(sel, "all") == 0 || strcmp(s, sel) == 0));
        free(s);
    }
    jlongArray r = evaluate(env, &e, keep, now);
    free(keep); free(sel);
    events_free(&e);
    return r;
}

/* Positions whose sport token is not a programme listing and is the selected one (or all). */
JNIEXPORT jintArray JNICALL NU(filterSportsTokensNative)(JNIEnv *env, jobject self, jintArray tokens, jint program, jint programme, jint all, jint selected) {
    int n = tokens ? (*env)->GetArrayLength(env, tokens) : 0;
    jint *t = calloc(n + 1, sizeof(jint));
    if (n) (*env)->GetIntArrayRegion(env, tokens, 0, n, t);
    int32_t *out = malloc(sizeof(int32_t) * (n + 1));
    int m = 0;
    for (int i = 0; i < n; i++) if (t[i] != program && t[i] != programme && (selected == all || t[i] == selected)) out[m++] = i;
    jintArray r = ints_to_java(env, out, m);
    free(t); free(out);
    return r;
}

/* [page count, then per page: day, size, source indices]: the events grouped by day in the order
 * days first appear, each day cut into pages of rowsPerPage. */
JNIEXPORT jlongArray JNICALL NU(pageSportsNative)(JNIEnv *env, jobject self, jintArray ordered, jlongArray days, jint rows) {
    int n = ordered ? (*env)->GetArrayLength(env, ordered) : 0;
    if (rows <= 0 || !days || (*env)->GetArrayLength(env, days) != n) return throw_arg(env, "page shape");
    jint *src = calloc(n + 1, sizeof(jint));
    jlong *d = calloc(n + 1, sizeof(jlong));
    if (n) { (*env)->GetIntArrayRegion(env, ordered, 0, n, src); (*env)->GetLongArrayRegion(env, days, 0, n, d); }
    uint8_t *done = calloc(n + 1, 1);
    longs_t out = {0};
    longs_add(&out, 0);
    for (int i = 0; i < n; i++) {
        if (done[i]) continue;
        int size = 0, header = 0;
        for (int j = i; j < n; j++) {
            if (done[j] || d[j] != d[i]) continue;
            if (size == 0) {
                longs_add(&out, d[i]);
                header = out.n;
                longs_add(&out, 0);
                out.v[0]++;
            }
            longs_add(&out, src[j]);
            done[j] = 1;
            out.v[header] = ++size;
            if (size == rows) size = 0;
        }
    }
    free(src); free(d); free(done);
    return longs_to_java(env, &out);
}

/* ---- snapshot parse ---- */

typedef struct { int n; jint *off; jchar *u; jboolean *nul; } txt_t;

static int txt_get(JNIEnv *env, txt_t *t, jintArray off, jcharArray units, jbooleanArray nul) {
    memset(t, 0, sizeof *t);
    if (!off || !units || !nul) return 0;
    t->n = (*env)->GetArrayLength(env, nul);
    int no = (*env)->GetArrayLength(env, off), nu = (*env)->GetArrayLength(env, units);
    if (no != t->n + 1) return 0;
    t->off = calloc(no, sizeof(jint));
    t->u = calloc(nu + 1, sizeof(jchar));
    t->nul = calloc(t->n + 1, sizeof(jboolean));
    (*env)->GetIntArrayRegion(env, off, 0, no, t->off);
    (*env)->GetCharArrayRegion(env, units, 0, nu, t->u);
    (*env)->GetBooleanArrayRegion(env, nul, 0, t->n, t->nul);
    for (int i = 0; i < t->n; i++) if (t->off[i] < 0 || t->off[i] > t->off[i + 1] || t->off[i + 1] > nu) return 0;
    return 1;
}

static void txt_free(txt_t *t) { free(t->off); free(t->u); free(t->nul); }
static int txt_len(const txt_t *t, int i) { return t->nul[i] ? 0 : t->off[i + 1] - t->off[i]; }
static int cap(int n, int c) { return n < c ? n : c; }

/* Titled events: [event index, title length up to 200] pairs, for events with a start. */
JNIEXPORT jintArray JNICALL NU(scanSportsSnapshotNative)(JNIEnv *env, jobject self, jintArray indices, jlongArray starts, jintArray off,
        jcharArray units, jbooleanArray nul) {
    txt_t t;
    int n = indices ? (*env)->GetArrayLength(env, indices) : 0;
    if (!txt_get(env, &t, off, units, nul) || t.n != n || !starts || (*env)->GetArrayLength(env, starts) != n) { txt_free(&t); return throw_arg(env, "snapshot shape"); }
    jint *ix = calloc(n + 1, sizeof(jint));
    jlong *st = calloc(n + 1, sizeof(jlong));
    if (n) { (*env)->GetIntArrayRegion(env, indices, 0, n, ix); (*env)->GetLongArrayRegion(env, starts, 0, n, st); }
    int32_t *out = malloc(sizeof(int32_t) * (2 * n + 1));
    int m = 0, prev = -1;
    for (int i = 0; i < n; i++) {
        int len = txt_len(&t, i);
        if (len < 1 || st[i] <= 0 || ix[i] <= prev) continue;
        out[m++] = ix[i];
        out[m++] = cap(len, 200);
        prev = ix[i];
    }
    jintArray r = ints_to_java(env, out, m);
    free(ix); free(st); free(out);
    txt_free(&t);
    return r;
}

/* Numbers: [1, events, has sources, source count] then 10 per event [index, start, has score,
 * home, away, minute, updated, finished, broadcasters, sources]; texts: 7 per event (title, id,
 * competition, sport, language, state, source), the broadcasters, the sources, then one status per
 * feed source. Answers [1, a feed failed, kept events, records], a record being [event, id, title,
 * competition, sport and language lengths, score, minute and finished flags, score source length,
 * broadcaster and source counts, their lengths]. The rules are the plain parse's: an event needs a
 * title and a start inside the window and is kept once per (id, start, title); a score needs the
 * live or finished state, goals 0..999 and an update inside the window, a finished one its finish
 * time; a minute outside 0..150 is dropped; list entries are cut to 120; a feed failed when no
 * sources are named or one is not "ok". */
#define T_MIN 946684800LL
#define T_MAX 4102444800LL
static int in_window(jlong t) { return t >= T_MIN && t <= T_MAX; }
static int txt_is(const txt_t *t, int i, const char *want) {
    int n = txt_len(t, i), k = (int)strlen(want);
    if (t->nul[i] || n != k) return 0;
    for (int j = 0; j < k; j++) if (t->u[t->off[i] + j] != (jchar)want[j]) return 0;
    return 1;
}
static int txt_same(const txt_t *t, int a, int la, int b, int lb) {
    if (la != lb) return 0;
    for (int j = 0; j < la; j++) if (t->u[t->off[a] + j] != t->u[t->off[b] + j]) return 0;
    return 1;
}

JNIEXPORT jlongArray JNICALL NU(finishSportsSnapshotNative)(JNIEnv *env, jobject self, jlongArray scalars, jintArray off, jcharArray units, jbooleanArray nul) {
    int ns = scalars ? (*env)->GetArrayLength(env, scalars) : 0;
    jlong *s = calloc(ns + 1, sizeof(jlong));
    if (ns) (*env)->GetLongArrayRegion(env, scalars, 0, ns, s);
    txt_t t;
    int ok = txt_get(env, &t, off, units, nul) && ns >= 4 && s[0] == 1 && s[1] >= 0 && ns == 4 + 10 * s[1];
    int events = ok ? (int)s[1] : 0;
    long lists = 0;
    for (int e = 0; ok && e < events; e++) {
        const jlong *v = s + 4 + 10 * e;
        if (v[8] < 0 || v[9] < 0) ok = 0;
        lists += v[8] + v[9];
    }
    ok = ok && t.n == 7L * events + lists + s[3];
    longs_t out = {0};
    if (ok) {
        int failed = s[2] == 0;
        int status0 = (int)(7L * events + lists);
        for (int i = status0; i < t.n; i++) if (!txt_is(&t, i, "ok")) failed = 1;
        longs_add(&out, 1);
        longs_add(&out, failed);
        longs_add(&out, 0);
        int *kept = malloc(sizeof(int) * (events + 1));
        int nk = 0;
        int bc = 7 * events, sc = bc;
        for (int e = 0; e < events; e++) sc += (int)s[4 + 10 * e + 8];
        for (int e = 0; e < events; e++) {
            const jlong *v = s + 4 + 10 * e;
            int tx = 7 * e;
            int nb = (int)v[8], nsrc = (int)v[9];
            int idl = cap(txt_len(&t, tx + 1), 100), til = cap(txt_len(&t, tx), 200);
            int keep = til > 0 && in_window(v[1]);
            for (int k = 0; keep && k < nk; k++) {
                int o = 7 * kept[k];
                if (s[4 + 10 * kept[k] + 1] == v[1] && txt_same(&t, o + 1, cap(txt_len(&t, o + 1), 100), tx + 1, idl)
                        && txt_same(&t, o, cap(txt_len(&t, o), 200), tx, til)) keep = 0;
            }
            if (keep) {
                int live = txt_is(&t, tx + 5, "live"), fin = txt_is(&t, tx + 5, "finished");
                int score = v[2] == 1 && (live || fin) && v[3] >= 0 && v[3] <= 999 && v[4] >= 0 && v[4] <= 999
                        && in_window(v[6]) && (!fin || in_window(v[7]));
                kept[nk++] = e;
                longs_add(&out, e);
                longs_add(&out, idl);
                longs_add(&out, til);
                longs_add(&out, cap(txt_len(&t, tx + 2), 160));
                longs_add(&out, cap(txt_len(&t, tx + 3), 40));
                longs_add(&out, cap(txt_len(&t, tx + 4), 5));
                longs_add(&out, score);
                longs_add(&out, score && v[5] >= 0 && v[5] <= 150);
                longs_add(&out, score && fin);
                longs_add(&out, score ? cap(txt_len(&t, tx + 6), 40) : 0);
                longs_add(&out, nb);
                longs_add(&out, nsrc);
                for (int k = 0; k < nb; k++) longs_add(&out, cap(txt_len(&t, bc + k), 120));
                for (int k = 0; k < nsrc; k++) longs_add(&out, cap(txt_len(&t, sc + k), 120));
                out.v[2]++;
            }
            bc += nb;
            sc += nsrc;
        }
        free(kept);
    }
    free(s);
    txt_free(&t);
    if (!ok) { free(out.v); return throw_arg(env, "snapshot shape"); }
    return longs_to_java(env, &out);
}

/* ---- guide decoration: the channels that belong to the sports guide. Without a sports category
 * a channel needs "spor" in its (lower-cased) text; within one, every channel belongs. */
static int has_spor(const jchar *u, int n) {
    for (int i = 0; i + 4 <= n; i++) if (u[i] == 's' && u[i + 1] == 'p' && u[i + 2] == 'o' && u[i + 3] == 'r') return 1;
    return 0;
}

JNIEXPORT jintArray JNICALL NU(decorateSportsGuideNative)(JNIEnv *env, jobject self, jintArray ids, jintArray off, jcharArray units, jbooleanArray nul, jboolean category) {
    txt_t t;
    int n = ids ? (*env)->GetArrayLength(env, ids) : 0;
    if (!txt_get(env, &t, off, units, nul) || t.n != n) { txt_free(&t); return throw_arg(env, "guide shape"); }
    int32_t *out = malloc(sizeof(int32_t) * (n + 1));
    int m = 0;
    for (int i = 0; i < n; i++) if (category || has_spor(t.u + t.off[i], txt_len(&t, i))) out[m++] = i;
    jintArray r = ints_to_java(env, out, m);
    free(out);
    txt_free(&t);
    return r;
}

/* The same by type token: the guide's type, or every channel of a sports category. */
static int32_t *guide_tokens(JNIEnv *env, jintArray ids, jintArray tokens, jint guide, jcharArray lowerName, jboolean category, int *m, int *n) {
    *n = ids ? (*env)->GetArrayLength(env, ids) : 0;
    if (!tokens || (*env)->GetArrayLength(env, tokens) != *n) return NULL;
    jint *tk = calloc(*n + 1, sizeof(jint));
    if (*n) (*env)->GetIntArrayRegion(env, tokens, 0, *n, tk);
    int nl;
    jchar *name = jchars(env, lowerName, &nl);
    int sportsCategory = category && name && has_spor(name, nl);
    int32_t *out = malloc(sizeof(int32_t) * (*n + 1));
    *m = 0;
    for (int i = 0; i < *n; i++) if (sportsCategory || tk[i] == guide) out[(*m)++] = i;
    free(tk); free(name);
    return out;
}

JNIEXPORT jintArray JNICALL NU(decorateSportsGuideTokensNative)(JNIEnv *env, jobject self, jintArray ids, jintArray tokens, jint guide,
        jcharArray lowerName, jboolean category) {
    int m, n;
    int32_t *out = guide_tokens(env, ids, tokens, guide, lowerName, category, &m, &n);
    if (!out) return throw_arg(env, "guide shape");
    jintArray r = ints_to_java(env, out, m);
    free(out);
    return r;
}

/* [index of the playing channel among them or -1, then the guide's channels]. */
JNIEXPORT jintArray JNICALL Java_com_renmerix_mooda_tv_utils_NativeChannelScreen02A_planNative(JNIEnv *env, jobject self, jintArray ids, jintArray tokens,
        jint guide, jcharArray lowerName, jboolean category, jint playing, jboolean playingPresent) {
    int m, n;
    int32_t *sel = guide_tokens(env, ids, tokens, guide, lowerName, category, &m, &n);
    if (!sel) return throw_arg(env, "screen shape");
    jint *id = calloc(n + 1, sizeof(jint));
    if (n) (*env)->GetIntArrayRegion(env, ids, 0, n, id);
    int32_t *out = malloc(sizeof(int32_t) * (m + 2));
    out[0] = -1;
    for (int i = 0; i < m; i++) {
        out[i + 1] = sel[i];
        if (playingPresent && out[0] < 0 && id[sel[i]] == playing) out[0] = sel[i];
    }
    jintArray r = ints_to_java(env, out, m + 1);
    free(sel); free(id); free(out);
    return r;
}
