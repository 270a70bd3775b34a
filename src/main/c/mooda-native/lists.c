/* Category, series and VOD filters, genre facets, the VOD cache's eviction and the personal
 * dashboard's membership. Texts are packed as in catalog.c (n + 1 boundary offsets). */
#include "native.h"
#include <ctype.h>

typedef struct { int n; jint *off; jchar *u; jboolean *nul; } tx_t;

/* n < 0: the count comes from the null flags, else from the offsets (n + 1 of them). */
static int tx_get(JNIEnv *env, tx_t *t, jintArray off, jcharArray units, jbooleanArray nul) {
    memset(t, 0, sizeof *t);
    if (!off || !units) return 0;
    int no = (*env)->GetArrayLength(env, off), nu = (*env)->GetArrayLength(env, units);
    t->n = nul ? (*env)->GetArrayLength(env, nul) : no - 1;
    if (t->n < 0 || no != t->n + 1) return 0;
    t->off = calloc(no, sizeof(jint));
    t->u = calloc(nu + 1, sizeof(jchar));
    t->nul = calloc(t->n + 1, sizeof(jboolean));
    (*env)->GetIntArrayRegion(env, off, 0, no, t->off);
    (*env)->GetCharArrayRegion(env, units, 0, nu, t->u);
    if (nul) (*env)->GetBooleanArrayRegion(env, nul, 0, t->n, t->nul);
    for (int i = 0; i < t->n; i++) if (t->off[i] < 0 || t->off[i] > t->off[i + 1] || t->off[i + 1] > nu) return 0;
    return 1;
}
static void tx_free(tx_t *t) { free(t->off); free(t->u); free(t->nul); }
static int tx_len(const tx_t *t, int i) { return t->off[i + 1] - t->off[i]; }
static const jchar *tx_s(const tx_t *t, int i) { return t->u + t->off[i]; }

static jchar low(jchar c) { return c < 128 ? (jchar)tolower(c) : c; }
static int ieq(const jchar *a, int na, const jchar *b, int nb) {
    if (na != nb) return 0;
    for (int i = 0; i < na; i++) if (low(a[i]) != low(b[i])) return 0;
    return 1;
}
static int tx_eq(const tx_t *a, int i, const tx_t *b, int j) {
    return !a->nul[i] && !b->nul[j] && tx_len(a, i) == tx_len(b, j) && memcmp(tx_s(a, i), tx_s(b, j), sizeof(jchar) * tx_len(a, i)) == 0;
}
static int tx_in(const tx_t *set, const tx_t *t, int i) {
    for (int j = 0; j < set->n; j++) if (tx_eq(set, j, t, i)) return 1;
    return 0;
}
static int is_sep(jchar c) { return c == ',' || c == '/' || c == '|' || c == ';'; }
static int is_space(jchar c) { return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == 0xA0; }

/* Does the separated list s hold item (case-insensitive, trimmed)? */
static int list_has(const jchar *s, int n, const jchar *item, int ni) {
    int a = 0;
    while (a <= n) {
        int b = a;
        while (b < n && !is_sep(s[b])) b++;
        int x = a, y = b;
        while (x < y && is_space(s[x])) x++;
        while (y > x && is_space(s[y - 1])) y--;
        if (ieq(s + x, y - x, item, ni)) return 1;
        a = b + 1;
    }
    return 0;
}

static jintArray done(JNIEnv *env, int32_t *v, int n) { jintArray r = ints_to_java(env, v, n); free(v); return r; }

static int adult(const jchar *s, int n) {
    static const char *terms[] = {"adult", "xxx", "18+", "+18", "erotic", "porn", "sex", "nsfw", "for adults"};
    for (size_t t = 0; t < sizeof terms / sizeof *terms; t++) {
        int k = (int)strlen(terms[t]);
        for (int i = 0; i + k <= n; i++) {
            int j = 0;
            while (j < k && low(s[i + j]) == (jchar)terms[t][j]) j++;
            if (j == k) return 1;
        }
    }
    return 0;
}

/* Categories with an id that is not hidden: mode 0 all, 1 without adult ones, 2 only adult ones. */
JNIEXPORT jintArray JNICALL NU(selectCategoryStageNative)(JNIEnv *env, jobject self, jintArray idOff, jcharArray idU, jbooleanArray idNull,
        jintArray nameOff, jcharArray nameU, jintArray hidOff, jcharArray hidU, jbooleanArray hidNull, jint mode) {
    tx_t id, name, hid;
    int ok = tx_get(env, &id, idOff, idU, idNull) & tx_get(env, &name, nameOff, nameU, NULL) & tx_get(env, &hid, hidOff, hidU, hidNull);
    ok = ok && name.n == id.n && mode >= 0 && mode <= 2;
    int32_t *out = malloc(sizeof(int32_t) * (id.n + 1));
    int m = 0;
    for (int i = 0; ok && i < id.n; i++) {
        if (id.nul[i] || tx_in(&hid, &id, i)) continue;
        int a = adult(tx_s(&name, i), tx_len(&name, i));
        if (mode == 0 || (mode == 1 && !a) || (mode == 2 && a)) out[m++] = i;
    }
    tx_free(&id); tx_free(&name); tx_free(&hid);
    if (!ok) { free(out); return throw_arg(env, "category stage shape"); }
    return done(env, out, m);
}

/* Channels whose id is set and not hidden, first of each id. */
JNIEXPORT jintArray JNICALL NU(selectPrimaryVisibleChannelsNative)(JNIEnv *env, jobject self, jintArray idOff, jcharArray idU, jbooleanArray idNull,
        jintArray hidOff, jcharArray hidU, jbooleanArray hidNull) {
    tx_t id, hid;
    int ok = tx_get(env, &id, idOff, idU, idNull) & tx_get(env, &hid, hidOff, hidU, hidNull);
    int32_t *out = malloc(sizeof(int32_t) * (id.n + 1));
    int m = 0;
    for (int i = 0; ok && i < id.n; i++) {
        if (id.nul[i] || tx_in(&hid, &id, i)) continue;
        int dup = 0;
        for (int k = 0; k < m && !dup; k++) dup = tx_eq(&id, out[k], &id, i);
        if (!dup) out[m++] = i;
    }
    tx_free(&id); tx_free(&hid);
    if (!ok) { free(out); return throw_arg(env, "channel shape"); }
    return done(env, out, m);
}

/* Series rows whose genre list holds the selected genre, or all. */
JNIEXPORT jintArray JNICALL NU(filterModernSeriesGenre03SNative)(JNIEnv *env, jobject self, jintArray off, jcharArray units, jcharArray selected, jboolean all) {
    tx_t g;
    if (!tx_get(env, &g, off, units, NULL)) { tx_free(&g); return throw_arg(env, "genre shape"); }
    int ns;
    jchar *sel = jchars(env, selected, &ns);
    int32_t *out = malloc(sizeof(int32_t) * (g.n + 1));
    int m = 0;
    for (int i = 0; i < g.n; i++) if (all || list_has(tx_s(&g, i), tx_len(&g, i), sel, ns < 0 ? 0 : ns)) out[m++] = i;
    free(sel);
    tx_free(&g);
    return done(env, out, m);
}

/* dimensions [rows, minimum year (0 off), minimum rating in tenths (0 off)]; texts: the rows' genre
 * lists then the selected genre (empty for all); presence: year flags then rating flags. */
JNIEXPORT jintArray JNICALL NU(filterClassicSeries03CNative)(JNIEnv *env, jobject self, jintArray dims, jintArray off, jcharArray units,
        jintArray years, jdoubleArray ratings, jbooleanArray presence) {
    int nd = dims ? (*env)->GetArrayLength(env, dims) : 0;
    jint d[3] = {0};
    if (nd >= 3) (*env)->GetIntArrayRegion(env, dims, 0, 3, d);
    int n = d[0];
    tx_t g;
    int ok = nd >= 3 && n >= 0 && tx_get(env, &g, off, units, NULL) && g.n == n + 1 && years && ratings && presence &&
             (*env)->GetArrayLength(env, years) == n && (*env)->GetArrayLength(env, ratings) == n && (*env)->GetArrayLength(env, presence) == 2 * n;
    int32_t *out = malloc(sizeof(int32_t) * (n > 0 ? n + 1 : 1));
    int m = 0;
    if (ok) {
        jint *y = calloc(n + 1, sizeof(jint));
        jdouble *r = calloc(n + 1, sizeof(jdouble));
        jboolean *p = calloc(2 * n + 1, sizeof(jboolean));
        if (n) {
            (*env)->GetIntArrayRegion(env, years, 0, n, y);
            (*env)->GetDoubleArrayRegion(env, ratings, 0, n, r);
            (*env)->GetBooleanArrayRegion(env, presence, 0, 2 * n, p);
        }
        int ns = tx_len(&g, n);
        for (int i = 0; i < n; i++) {
            int keep = ns == 0 || list_has(tx_s(&g, i), tx_len(&g, i), tx_s(&g, n), ns);
            if (keep && d[1] > 0) keep = p[i] && y[i] >= d[1];
            if (keep && d[2] > 0) keep = p[n + i] && r[i] * 10 >= d[2];
            if (keep) out[m++] = i;
        }
        free(y); free(r); free(p);
    }
    if (nd >= 3) tx_free(&g);
    if (!ok) { free(out); return throw_arg(env, "series shape"); }
    return done(env, out, m);
}

/* Rows r own the tokens rowOffsets[r]..rowOffsets[r + 1]; rows with a token equal to the selected
 * genre (case-insensitive), or all. */
JNIEXPORT jintArray JNICALL NU(filterVodGenreTokensNative)(JNIEnv *env, jobject self, jintArray rowOff, jintArray tokOff, jcharArray tokU,
        jcharArray selected, jboolean all) {
    tx_t tk;
    int nr = rowOff ? (*env)->GetArrayLength(env, rowOff) - 1 : -1;
    if (nr < 0 || !tx_get(env, &tk, tokOff, tokU, NULL)) { if (nr >= 0) tx_free(&tk); return throw_arg(env, "genre token shape"); }
    jint *ro = calloc(nr + 2, sizeof(jint));
    (*env)->GetIntArrayRegion(env, rowOff, 0, nr + 1, ro);
    int ns;
    jchar *sel = jchars(env, selected, &ns);
    int32_t *out = malloc(sizeof(int32_t) * (nr + 1));
    int m = 0;
    for (int r = 0; r < nr; r++) {
        int keep = all;
        for (int k = ro[r]; !keep && k >= 0 && k < ro[r + 1] && k < tk.n; k++) keep = ieq(tx_s(&tk, k), tx_len(&tk, k), sel, ns < 0 ? 0 : ns);
        if (keep) out[m++] = r;
    }
    free(ro); free(sel);
    tx_free(&tk);
    return done(env, out, m);
}

/* The given rows that pass the year (when enabled) and rating filters: rating mode 0 off, 1 at
 * least the minimum, 2 rated (above 0) and at least the minimum. */
JNIEXPORT jintArray JNICALL NU(filterVodScalarsNative)(JNIEnv *env, jobject self, jintArray indices, jintArray years, jdoubleArray ratings,
        jint minYear, jboolean yearOn, jdouble minRating, jint mode) {
    int n = indices ? (*env)->GetArrayLength(env, indices) : 0, ny = years ? (*env)->GetArrayLength(env, years) : 0;
    if (!ratings || (*env)->GetArrayLength(env, ratings) != ny) return throw_arg(env, "scalar shape");
    jint *ix = calloc(n + 1, sizeof(jint)), *y = calloc(ny + 1, sizeof(jint));
    jdouble *r = calloc(ny + 1, sizeof(jdouble));
    if (n) (*env)->GetIntArrayRegion(env, indices, 0, n, ix);
    if (ny) { (*env)->GetIntArrayRegion(env, years, 0, ny, y); (*env)->GetDoubleArrayRegion(env, ratings, 0, ny, r); }
    int32_t *out = malloc(sizeof(int32_t) * (n + 1));
    int m = 0, bad = 0;
    for (int k = 0; k < n && !bad; k++) {
        int i = ix[k];
        if (i < 0 || i >= ny) { bad = 1; break; }
        int keep = !yearOn || y[i] >= minYear;
        if (keep && mode == 1) keep = r[i] >= minRating;
        if (keep && mode == 2) keep = r[i] > 0 && r[i] >= minRating;
        if (keep) out[m++] = i;
    }
    free(ix); free(y); free(r);
    if (bad) { free(out); return throw_arg(env, "scalar index"); }
    return done(env, out, m);
}

/* The surplus least recently used entries, oldest first (ties by position). */
JNIEXPORT jintArray JNICALL NU(selectVodLru10ANative)(JNIEnv *env, jobject self, jlongArray times, jint surplus) {
    int n = times ? (*env)->GetArrayLength(env, times) : 0;
    jlong *t = calloc(n + 1, sizeof(jlong));
    if (n) (*env)->GetLongArrayRegion(env, times, 0, n, t);
    int k = surplus < 0 ? 0 : surplus > n ? n : surplus;
    int32_t *out = malloc(sizeof(int32_t) * (n + 1));
    uint8_t *taken = calloc(n + 1, 1);
    for (int s = 0; s < k; s++) {
        int best = -1;
        for (int i = 0; i < n; i++) if (!taken[i] && (best < 0 || t[i] < t[best])) best = i;
        taken[best] = 1;
        out[s] = best;
    }
    free(t); free(taken);
    return done(env, out, k);
}

/* Episodes ordered by their group's resolved season (or their own when the group has none), then
 * episode number, then position; episodes without an id, outside every group or repeating an id
 * are left out. Groups g own episodes groupOffsets[g]..groupOffsets[g + 1]; rawSeasons holds the
 * panel's season key of each group. */
typedef struct { int season, number, index; } ep_t;
static int by_ep(const void *a, const void *b) {
    const ep_t *x = a, *y = b;
    if (x->season != y->season) return x->season < y->season ? -1 : 1;
    if (x->number != y->number) return x->number < y->number ? -1 : 1;
    return x->index - y->index;
}

JNIEXPORT jintArray JNICALL NU(mapSeriesEpisodesNative)(JNIEnv *env, jobject self, jintArray rawSeasons, jintArray groupOff, jintArray resolved,
        jintArray epSeasons, jintArray epNumbers, jintArray idOff, jcharArray idU, jbooleanArray idNull) {
    int ng = rawSeasons ? (*env)->GetArrayLength(env, rawSeasons) : 0;
    tx_t id;
    int ok = tx_get(env, &id, idOff, idU, idNull) && groupOff && resolved && epSeasons && epNumbers &&
             (*env)->GetArrayLength(env, groupOff) == ng + 1 && (*env)->GetArrayLength(env, resolved) == ng &&
             (*env)->GetArrayLength(env, epSeasons) == id.n && (*env)->GetArrayLength(env, epNumbers) == id.n;
    int n = ok ? id.n : 0;
    ep_t *e = malloc(sizeof(ep_t) * (n + 1));
    int m = 0;
    if (ok) {
        jint *go = calloc(ng + 2, sizeof(jint)), *rs = calloc(ng + 1, sizeof(jint)), *es = calloc(n + 1, sizeof(jint)), *en = calloc(n + 1, sizeof(jint));
        (*env)->GetIntArrayRegion(env, groupOff, 0, ng + 1, go);
        if (ng) (*env)->GetIntArrayRegion(env, resolved, 0, ng, rs);
        if (n) { (*env)->GetIntArrayRegion(env, epSeasons, 0, n, es); (*env)->GetIntArrayRegion(env, epNumbers, 0, n, en); }
        for (int g = 0; g < ng; g++) {
            for (int i = go[g]; i >= 0 && i < go[g + 1] && i < n; i++) {
                if (id.nul[i] || tx_len(&id, i) == 0) continue;
                int dup = 0;
                for (int k = 0; k < m && !dup; k++) dup = tx_eq(&id, e[k].index, &id, i);
                if (dup) continue;
                e[m].season = rs[g] > 0 ? rs[g] : es[i];
                e[m].number = en[i];
                e[m].index = i;
                m++;
            }
        }
        free(go); free(rs); free(es); free(en);
    }
    tx_free(&id);
    if (!ok) { free(e); return throw_arg(env, "episode shape"); }
    qsort(e, m, sizeof *e, by_ep);
    int32_t *out = malloc(sizeof(int32_t) * (m + 1));
    for (int i = 0; i < m; i++) out[i] = e[i].index;
    free(e);
    return done(env, out, m);
}

/* Positions in incoming of channels new to existing (first of each id); with mergeMetadata, then
 * -1 and the positions of channels already known, whose details are refreshed. */
JNIEXPORT jintArray JNICALL NU(planChannelDiscoveryNative)(JNIEnv *env, jobject self, jintArray existing, jintArray incoming, jboolean merge) {
    int ne = existing ? (*env)->GetArrayLength(env, existing) : 0, ni = incoming ? (*env)->GetArrayLength(env, incoming) : 0;
    jint *ex = calloc(ne + 1, sizeof(jint)), *in = calloc(ni + 1, sizeof(jint));
    if (ne) (*env)->GetIntArrayRegion(env, existing, 0, ne, ex);
    if (ni) (*env)->GetIntArrayRegion(env, incoming, 0, ni, in);
    int32_t *out = malloc(sizeof(int32_t) * (2 * ni + 2));
    int m = 0;
    for (int pass = 0; pass < (merge ? 2 : 1); pass++) {
        if (pass) out[m++] = -1;
        for (int i = 0; i < ni; i++) {
            int first = 1, known = 0;
            for (int k = 0; k < i && first; k++) first = in[k] != in[i];
            for (int k = 0; k < ne && !known; k++) known = ex[k] == in[i];
            if (first && known == pass) out[m++] = i;
        }
    }
    free(ex); free(in);
    return done(env, out, m);
}

/* ---- genre facets: a request collects genre lists row by row and answers the distinct genres,
 * most frequent first (ties in order of appearance). whitespace flags the char codes trimmed from
 * each genre. Tokens are slot numbers; an unknown token is refused. */
#define MAX_REQUESTS 64
typedef struct { jchar *s; int n, count, first; } facet_t;
typedef struct { int used; uint8_t *ws; int nws; facet_t *f; int nf, cap, seen; } request_t;
static request_t requests[MAX_REQUESTS];

static request_t *request(JNIEnv *env, jlong token) {
    if (token < 1 || token > MAX_REQUESTS || !requests[token - 1].used) { throw_arg(env, "unknown genre facet request"); return NULL; }
    return &requests[token - 1];
}

JNIEXPORT jlong JNICALL NU(createGenreFacetRequestNative)(JNIEnv *env, jobject self, jbooleanArray whitespace) {
    for (int i = 0; i < MAX_REQUESTS; i++) {
        if (requests[i].used) continue;
        request_t *r = &requests[i];
        memset(r, 0, sizeof *r);
        r->used = 1;
        r->nws = whitespace ? (*env)->GetArrayLength(env, whitespace) : 0;
        r->ws = calloc(r->nws + 1, 1);
        if (r->nws) (*env)->GetBooleanArrayRegion(env, whitespace, 0, r->nws, (jboolean *)r->ws);
        return i + 1;
    }
    throw_arg(env, "too many genre facet requests");
    return 0;
}

JNIEXPORT void JNICALL NU(appendGenreFacetRequestNative)(JNIEnv *env, jobject self, jlong token, jintArray off, jcharArray units) {
    request_t *r = request(env, token);
    tx_t g;
    if (!r) return;
    if (!tx_get(env, &g, off, units, NULL)) { tx_free(&g); throw_arg(env, "genre rows"); return; }
    for (int row = 0; row < g.n; row++) {
        const jchar *s = tx_s(&g, row);
        int n = tx_len(&g, row), a = 0;
        while (a <= n) {
            int b = a;
            while (b < n && !is_sep(s[b])) b++;
            int x = a, y = b;
            while (x < y && s[x] < r->nws && r->ws[s[x]]) x++;
            while (y > x && s[y - 1] < r->nws && r->ws[s[y - 1]]) y--;
            if (y > x) {
                int k = 0;
                while (k < r->nf && !ieq(r->f[k].s, r->f[k].n, s + x, y - x)) k++;
                if (k == r->nf) {
                    if (r->nf == r->cap) { r->cap = r->cap ? r->cap * 2 : 16; r->f = realloc(r->f, sizeof(facet_t) * r->cap); }
                    r->f[k].s = malloc(sizeof(jchar) * (y - x));
                    memcpy(r->f[k].s, s + x, sizeof(jchar) * (y - x));
                    r->f[k].n = y - x;
                    r->f[k].count = 0;
                    r->f[k].first = r->seen++;
                    r->nf++;
                }
                r->f[k].count++;
            }
            a = b + 1;
        }
    }
    tx_free(&g);
}

static int by_facet(const void *a, const void *b) {
    const facet_t *x = a, *y = b;
    if (x->count != y->count) return y->count - x->count;
    return x->first - y->first;
}

JNIEXPORT jobjectArray JNICALL NU(finishGenreFacetRequestNative)(JNIEnv *env, jobject self, jlong token) {
    request_t *r = request(env, token);
    if (!r) return NULL;
    qsort(r->f, r->nf, sizeof(facet_t), by_facet);
    jobjectArray out = (*env)->NewObjectArray(env, r->nf, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < r->nf; i++) {
        jstring s = (*env)->NewString(env, r->f[i].s, r->f[i].n);
        (*env)->SetObjectArrayElement(env, out, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return out;
}

JNIEXPORT void JNICALL NU(closeGenreFacetRequestNative)(JNIEnv *env, jobject self, jlong token) {
    if (token < 1 || token > MAX_REQUESTS || !requests[token - 1].used) return;
    request_t *r = &requests[token - 1];
    for (int i = 0; i < r->nf; i++) free(r->f[i].s);
    free(r->f); free(r->ws);
    memset(r, 0, sizeof *r);
}

/* ---- personal dashboard membership ---- */

static int str_in(JNIEnv *env, jobjectArray set, jstring s) {
    if (!set || !s) return 0;
    int n = (*env)->GetArrayLength(env, set);
    for (int i = 0; i < n; i++) {
        jstring x = (jstring)(*env)->GetObjectArrayElement(env, set, i);
        int eq = x && (*env)->CallBooleanMethod(env, x, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, x), "equals", "(Ljava/lang/Object;)Z"), s);
        if (x) (*env)->DeleteLocalRef(env, x);
        if (eq) return 1;
    }
    return 0;
}

/* Up to maximum shelves: rows with a positive kind whose category is known and not adult, one per
 * category, in row order. */
JNIEXPORT jintArray JNICALL Java_com_renmerix_mooda_tv_utils_NativeDashboardPersonalMembership_planNative(JNIEnv *env, jobject self,
        jintArray kinds, jobjectArray hints, jobjectArray known, jobjectArray adultSet, jint maximum) {
    int n = kinds ? (*env)->GetArrayLength(env, kinds) : 0;
    if (!hints || (*env)->GetArrayLength(env, hints) != n) return throw_arg(env, "plan shape");
    jint *k = calloc(n + 1, sizeof(jint));
    if (n) (*env)->GetIntArrayRegion(env, kinds, 0, n, k);
    int32_t *out = malloc(sizeof(int32_t) * (n + 1));
    int m = 0;
    for (int i = 0; i < n && m < maximum; i++) {
        jstring c = (jstring)(*env)->GetObjectArrayElement(env, hints, i);
        int ok = c && k[i] > 0 && str_in(env, known, c) && !str_in(env, adultSet, c);
        for (int j = 0; ok && j < m; j++) {
            jstring p = (jstring)(*env)->GetObjectArrayElement(env, hints, out[j]);
            ok = !(*env)->CallBooleanMethod(env, c, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, c), "equals", "(Ljava/lang/Object;)Z"), p);
        }
        if (ok) out[m++] = i;
        if (c) (*env)->DeleteLocalRef(env, c);
    }
    free(k);
    return done(env, out, m);
}

/* For each candidate id in order, the first row with that id whose name is not adult; nothing for
 * an adult or unknown category. */
JNIEXPORT jintArray JNICALL Java_com_renmerix_mooda_tv_utils_NativeDashboardPersonalMembership_projectNative(JNIEnv *env, jobject self,
        jintArray candidates, jintArray ids, jobjectArray names, jstring query, jobjectArray known, jobjectArray adultSet) {
    int nc = candidates ? (*env)->GetArrayLength(env, candidates) : 0, n = ids ? (*env)->GetArrayLength(env, ids) : 0;
    if (!names || (*env)->GetArrayLength(env, names) != n) return throw_arg(env, "projection shape");
    int32_t *out = malloc(sizeof(int32_t) * (nc + 1));
    int m = 0;
    if (query && !str_in(env, adultSet, query) && (!known || (*env)->GetArrayLength(env, known) == 0 || str_in(env, known, query))) {
        jint *c = calloc(nc + 1, sizeof(jint)), *id = calloc(n + 1, sizeof(jint));
        if (nc) (*env)->GetIntArrayRegion(env, candidates, 0, nc, c);
        if (n) (*env)->GetIntArrayRegion(env, ids, 0, n, id);
        for (int a = 0; a < nc; a++) {
            for (int i = 0; i < n; i++) {
                if (id[i] != c[a]) continue;
                int used = 0;
                for (int k = 0; k < m && !used; k++) used = out[k] == i;
                jstring s = (jstring)(*env)->GetObjectArrayElement(env, names, i);
                int bad = used || str_in(env, adultSet, s);
                if (s) {
                    const jchar *u = (*env)->GetStringChars(env, s, NULL);
                    bad = bad || adult(u, (*env)->GetStringLength(env, s));
                    (*env)->ReleaseStringChars(env, s, u);
                    (*env)->DeleteLocalRef(env, s);
                }
                if (!bad) { out[m++] = i; break; }
            }
        }
        free(c); free(id);
    }
    return done(env, out, m);
}
