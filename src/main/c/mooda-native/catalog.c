/* Catalogue, channel and EPG selections. Texts come packed as one char array with n + 1 boundary
 * offsets (text i is units[offsets[i]..offsets[i + 1]]) and, where a text may be null, a null flag
 * per text. Results are indices into the caller's lists. */
#include "native.h"
#include <ctype.h>
#include <math.h>
#include <stdio.h>

/* A packed text list. */
typedef struct { int n; jint *off; jchar *u; int nu; jboolean *nul; } texts_t;

static int texts_get(JNIEnv *env, texts_t *t, jintArray off, jcharArray units, jbooleanArray nul) {
    memset(t, 0, sizeof *t);
    if (!off || !units) return 0;
    int no = (*env)->GetArrayLength(env, off);
    t->nu = (*env)->GetArrayLength(env, units);
    t->n = nul ? (*env)->GetArrayLength(env, nul) : no - 1;
    if (t->n < 0 || no < t->n) return 0;
    t->off = calloc(t->n + 1, sizeof(jint));
    (*env)->GetIntArrayRegion(env, off, 0, no < t->n + 1 ? no : t->n + 1, t->off);
    if (no == t->n) t->off[t->n] = t->nu; /* starts only: the last text runs to the end */
    t->u = calloc(t->nu + 1, sizeof(jchar));
    (*env)->GetCharArrayRegion(env, units, 0, t->nu, t->u);
    if (nul) {
        t->nul = calloc(t->n + 1, sizeof(jboolean));
        (*env)->GetBooleanArrayRegion(env, nul, 0, t->n, t->nul);
    }
    for (int i = 0; i < t->n; i++) if (t->off[i] < 0 || t->off[i] > t->off[i + 1] || t->off[i + 1] > t->nu) return 0;
    return 1;
}

static void texts_free(texts_t *t) { free(t->off); free(t->u); free(t->nul); }
static int tlen(const texts_t *t, int i) { return t->off[i + 1] - t->off[i]; }
static const jchar *tstr(const texts_t *t, int i) { return t->u + t->off[i]; }
static int tnull(const texts_t *t, int i) { return t->nul && t->nul[i]; }

static int teq(const texts_t *a, int i, const texts_t *b, int j) {
    if (tnull(a, i) || tnull(b, j) || tlen(a, i) != tlen(b, j)) return 0;
    return memcmp(tstr(a, i), tstr(b, j), sizeof(jchar) * tlen(a, i)) == 0;
}

static int ueq(const jchar *a, int na, const jchar *b, int nb) { return na == nb && (na == 0 || memcmp(a, b, sizeof(jchar) * na) == 0); }

static int ucontains(const jchar *h, int nh, const jchar *n, int nn) {
    if (nn == 0) return 1;
    for (int i = 0; i + nn <= nh; i++) if (memcmp(h + i, n, sizeof(jchar) * nn) == 0) return 1;
    return 0;
}

static int ucontains_ascii(const jchar *h, int nh, const char *s) {
    int n = (int)strlen(s);
    for (int i = 0; i + n <= nh; i++) {
        int k = 0;
        while (k < n && h[i + k] == (jchar)(unsigned char)s[k]) k++;
        if (k == n) return 1;
    }
    return 0;
}


typedef struct { int32_t *v; int n, cap; } ints_t;
static void ints_add(ints_t *b, int32_t x) {
    if (b->n == b->cap) { b->cap = b->cap ? b->cap * 2 : 16; b->v = realloc(b->v, sizeof(int32_t) * b->cap); }
    b->v[b->n++] = x;
}
static jintArray ints_done(JNIEnv *env, ints_t *b) { jintArray r = ints_to_java(env, b->v, b->n); free(b->v); return r; }

static jint *get_ints(JNIEnv *env, jintArray a, int *n) {
    *n = a ? (*env)->GetArrayLength(env, a) : 0;
    jint *v = calloc(*n + 1, sizeof(jint));
    if (*n) (*env)->GetIntArrayRegion(env, a, 0, *n, v);
    return v;
}
static jlong *get_longs(JNIEnv *env, jlongArray a, int *n) {
    *n = a ? (*env)->GetArrayLength(env, a) : 0;
    jlong *v = calloc(*n + 1, sizeof(jlong));
    if (*n) (*env)->GetLongArrayRegion(env, a, 0, *n, v);
    return v;
}
static jboolean *get_bools(JNIEnv *env, jbooleanArray a, int *n) {
    *n = a ? (*env)->GetArrayLength(env, a) : 0;
    jboolean *v = calloc(*n + 1, sizeof(jboolean));
    if (*n) (*env)->GetBooleanArrayRegion(env, a, 0, *n, v);
    return v;
}

static uint64_t mix(uint64_t x) {
    x += 0x9e3779b97f4a7c15ULL;
    x = (x ^ (x >> 30)) * 0xbf58476d1ce4e5b9ULL;
    x = (x ^ (x >> 27)) * 0x94d049bb133111ebULL;
    return x ^ (x >> 31);
}

/* ---- dashboard sample (09A): up to count items with positive, distinct ids, ordered by a key
 * mixed from the visit seed, the account's hash and the id, so one visit always shows the same
 * sample and the next visit another. */
typedef struct { uint64_t key; int index; } keyed_t;
static int by_key(const void *a, const void *b) {
    const keyed_t *x = a, *y = b;
    return x->key < y->key ? -1 : x->key > y->key ? 1 : x->index - y->index;
}

JNIEXPORT jintArray JNICALL NU(sampleDashboard09ANative)(JNIEnv *env, jobject self, jintArray ids, jcharArray hash, jint count, jlong seed) {
    int n, nh;
    jint *id = get_ints(env, ids, &n);
    jchar *h = jchars(env, hash, &nh);
    uint64_t base = (uint64_t)seed;
    for (int i = 0; i < nh; i++) base = mix(base ^ h[i]);
    keyed_t *k = malloc(sizeof(keyed_t) * (n + 1));
    int m = 0;
    for (int i = 0; i < n; i++) {
        if (id[i] <= 0) continue;
        int dup = 0;
        for (int j = 0; j < i && !dup; j++) dup = id[j] == id[i];
        if (!dup) { k[m].key = mix(base ^ (uint64_t)(uint32_t)id[i]); k[m].index = i; m++; }
    }
    qsort(k, m, sizeof *k, by_key);
    ints_t out = {0};
    for (int i = 0; i < m && i < count; i++) ints_add(&out, k[i].index);
    free(id); free(h); free(k);
    return ints_done(env, &out);
}

/* ---- adult categories (09B): categories whose lower-cased name holds an adult term, and every
 * category below one of them through its parent id. */
static const char *adult_terms[] = {"adult", "xxx", "18+", "+18", "erotic", "porn", "sex", "nsfw", "for adults"};

static int adult_name(const jchar *s, int n) {
    for (size_t i = 0; i < sizeof adult_terms / sizeof *adult_terms; i++) if (ucontains_ascii(s, n, adult_terms[i])) return 1;
    return 0;
}

JNIEXPORT jintArray JNICALL NU(adultCategoryClosure09BNative)(JNIEnv *env, jobject self, jintArray idOff, jcharArray idU, jbooleanArray idNull,
        jintArray nameOff, jcharArray nameU, jintArray parOff, jcharArray parU, jbooleanArray parNull) {
    texts_t ids, names, parents;
    int ok = texts_get(env, &ids, idOff, idU, idNull) & texts_get(env, &names, nameOff, nameU, NULL) & texts_get(env, &parents, parOff, parU, parNull);
    ints_t out = {0};
    if (ok && names.n == ids.n && parents.n == ids.n) {
        int n = ids.n;
        uint8_t *adult = calloc(n + 1, 1);
        for (int i = 0; i < n; i++) adult[i] = adult_name(tstr(&names, i), tlen(&names, i));
        for (int changed = 1; changed;) {
            changed = 0;
            for (int i = 0; i < n; i++) {
                if (adult[i] || tnull(&parents, i)) continue;
                for (int j = 0; j < n; j++) {
                    if (adult[j] && ueq(tstr(&parents, i), tlen(&parents, i), tstr(&ids, j), tlen(&ids, j)) && !tnull(&ids, j)) { adult[i] = 1; changed = 1; break; }
                }
            }
        }
        for (int i = 0; i < n; i++) {
            if (!adult[i] || tnull(&ids, i)) continue;
            int dup = 0;
            for (int j = 0; j < i && !dup; j++) dup = adult[j] && teq(&ids, i, &ids, j);
            if (!dup) ints_add(&out, i);
        }
        free(adult);
    }
    texts_free(&ids); texts_free(&names); texts_free(&parents);
    if (!ok) return throw_arg(env, "09B texts");
    return ints_done(env, &out);
}

/* ---- catalogue search: genre (comma list, "ALL" passes), year from the date's first four
 * digits, and rating, each only when asked for. */
static int year_of(const char *s) {
    if (!s) return 0;
    for (const char *p = s; *p; p++) {
        if (isdigit((unsigned char)p[0]) && isdigit((unsigned char)p[1]) && isdigit((unsigned char)p[2]) && isdigit((unsigned char)p[3]))
            return (p[0] - '0') * 1000 + (p[1] - '0') * 100 + (p[2] - '0') * 10 + (p[3] - '0');
    }
    return 0;
}

static char *elem(JNIEnv *env, jobjectArray a, int i) {
    jstring s = (jstring)(*env)->GetObjectArrayElement(env, a, i);
    char *r = jstr(env, s);
    if (s) (*env)->DeleteLocalRef(env, s);
    return r;
}

static int in_comma_list(const char *list, const char *item) {
    size_t n = strlen(item);
    for (const char *p = list; p && *p;) {
        while (*p == ' ') p++;
        const char *e = strchr(p, ',');
        size_t len = e ? (size_t)(e - p) : strlen(p);
        while (len && p[len - 1] == ' ') len--;
        if (len == n && strncasecmp(p, item, n) == 0) return 1;
        p = e ? e + 1 : NULL;
    }
    return 0;
}

JNIEXPORT jintArray JNICALL NU(filterCatalogueSearchNative)(JNIEnv *env, jobject self, jobjectArray genres, jobjectArray fbGenres,
        jobjectArray dates, jobjectArray fbDates, jobjectArray ratings, jstring selected, jint minYear, jdouble minRating) {
    int n = genres ? (*env)->GetArrayLength(env, genres) : 0;
    if (!fbGenres || !dates || !fbDates || !ratings || (*env)->GetArrayLength(env, fbGenres) != n || (*env)->GetArrayLength(env, dates) != n ||
        (*env)->GetArrayLength(env, fbDates) != n || (*env)->GetArrayLength(env, ratings) != n)
        return throw_arg(env, "catalogue shape");
    char *sel = jstr(env, selected);
    int all = !sel || strcmp(sel, "ALL") == 0;
    ints_t out = {0};
    for (int i = 0; i < n; i++) {
        char *g = elem(env, genres, i), *fg = elem(env, fbGenres, i), *d = elem(env, dates, i), *fd = elem(env, fbDates, i), *r = elem(env, ratings, i);
        int ok = all || in_comma_list(g && *g ? g : fg, sel);
        if (ok && minYear > 0) ok = year_of(d && *d ? d : fd) >= minYear;
        if (ok && minRating > 0) { char *e; double v = r ? strtod(r, &e) : 0; ok = r && e != r && !isnan(v) && v >= minRating; }
        if (ok) ints_add(&out, i);
        free(g); free(fg); free(d); free(fd); free(r);
    }
    free(sel);
    return ints_done(env, &out);
}

/* ---- EPG: entries with a length, by start (then end, then position); a titled repeat of an
 * earlier entry with the same channel, title, description, end, category and rating is dropped
 * unless it starts elsewhere with no description; each entry then ends no later than the next
 * starts, and entries left without length go. Answers [source index, end] pairs. */
typedef struct { int64_t start, end; int index; } slot_t;
static int by_start(const void *a, const void *b) {
    const slot_t *x = a, *y = b;
    if (x->start != y->start) return x->start < y->start ? -1 : 1;
    if (x->end != y->end) return x->end < y->end ? -1 : 1;
    return x->index - y->index;
}

static int str_eq(JNIEnv *env, jobjectArray a, int i, int j) {
    char *x = elem(env, a, i), *y = elem(env, a, j);
    int r = (!x && !y) || (x && y && strcmp(x, y) == 0);
    free(x); free(y);
    return r;
}

JNIEXPORT jlongArray JNICALL NU(normalizeEpgNative)(JNIEnv *env, jobject self, jlongArray starts, jlongArray ends, jobjectArray channels,
        jobjectArray titles, jobjectArray descs, jobjectArray cats, jobjectArray ratings, jbooleanArray titleNB, jbooleanArray descNB) {
    int n, ne, nt, nd;
    jlong *s = get_longs(env, starts, &n), *e = get_longs(env, ends, &ne);
    jboolean *tnb = get_bools(env, titleNB, &nt), *dnb = get_bools(env, descNB, &nd);
    longs_t out = {0};
    if (ne != n || nt != n || nd != n) { free(s); free(e); free(tnb); free(dnb); return throw_arg(env, "EPG shape"); }
    slot_t *v = malloc(sizeof(slot_t) * (n + 1));
    int m = 0;
    for (int i = 0; i < n; i++) if (e[i] > s[i]) { v[m].start = s[i]; v[m].end = e[i]; v[m].index = i; m++; }
    qsort(v, m, sizeof *v, by_start);
    slot_t *kept = malloc(sizeof(slot_t) * (m + 1));
    int k = 0;
    for (int a = 0; a < m; a++) {
        int i = v[a].index, dup = 0;
        if (tnb[i]) {
            for (int b = 0; b < k && !dup; b++) {
                int j = kept[b].index;
                if (e[j] == e[i] && str_eq(env, channels, i, j) && str_eq(env, titles, i, j) && str_eq(env, descs, i, j) &&
                    str_eq(env, cats, i, j) && str_eq(env, ratings, i, j))
                    dup = !(s[j] != s[i] && !dnb[i]);
            }
        }
        if (!dup) kept[k++] = v[a];
    }
    for (int a = 0; a < k; a++) {
        int64_t end = kept[a].end;
        if (a < k - 1) {
            if (end > kept[a + 1].start) end = kept[a + 1].start;
            if (end <= kept[a].start) continue;
        }
        longs_add(&out, kept[a].index);
        longs_add(&out, end);
    }
    free(s); free(e); free(tnb); free(dnb); free(v); free(kept);
    return longs_to_java(env, &out);
}

/* ---- category membership: per query category, the channels whose primary category id is the
 * query or whose extra numeric ids hold its parsed value, in channel order. Answers [count,
 * count + 1 offsets from 0, channel indices]. */
JNIEXPORT jintArray JNICALL NU(selectCategoryMembershipNative)(JNIEnv *env, jobject self, jintArray pOff, jcharArray pU, jbooleanArray pNull,
        jintArray addOff, jintArray add, jintArray qOff, jcharArray qU, jbooleanArray parsedPresent, jintArray parsed, jint mode) {
    texts_t prim, q;
    int ok = texts_get(env, &prim, pOff, pU, pNull);
    int nao, na, npp, npv;
    jint *ao = get_ints(env, addOff, &nao), *ad = get_ints(env, add, &na), *pv = get_ints(env, parsed, &npv);
    jboolean *pp = get_bools(env, parsedPresent, &npp);
    ok = ok && nao == prim.n + 1;
    int nq = npp;
    /* The query texts have no null flags: their count comes from the parsed flags. */
    if (ok) {
        memset(&q, 0, sizeof q);
        int no = qOff ? (*env)->GetArrayLength(env, qOff) : 0;
        ok = no == nq + 1 && npv == nq && texts_get(env, &q, qOff, qU, NULL) && q.n == nq;
    }
    ints_t out = {0}, data = {0};
    if (ok && mode == 0) {
        ints_add(&out, nq);
        ints_add(&out, 0);
        for (int c = 0; c < nq; c++) {
            for (int i = 0; i < prim.n; i++) {
                int hit = teq(&prim, i, &q, c);
                for (int k = ao[i]; !hit && pp[c] && k < ao[i + 1] && k < na; k++) hit = ad[k] == pv[c];
                if (hit) ints_add(&data, i);
            }
            ints_add(&out, data.n);
        }
        for (int i = 0; i < data.n; i++) ints_add(&out, data.v[i]);
    }
    free(data.v); free(ao); free(ad); free(pv); free(pp);
    texts_free(&prim);
    if (ok) texts_free(&q);
    if (!ok || mode != 0) { free(out.v); return throw_arg(env, "membership shape"); }
    return ints_done(env, &out);
}

/* ---- VOD title scan: titles holding the query (when enabled) and of the asked language:
 * 1 TR, 2 DE, 3 neither, 0 any. A title is TR with "(TR)" or the Turkish flag, DE with "(DE)" or
 * the German flag; language mode 1 (series) also takes "TR " and "DE ". */
static const jchar FLAG_TR[] = {0xD83C, 0xDDF9, 0xD83C, 0xDDF7}, FLAG_DE[] = {0xD83C, 0xDDE9, 0xD83C, 0xDDEA};

JNIEXPORT jintArray JNICALL NU(scanVodTitleLanguageNative)(JNIEnv *env, jobject self, jintArray tOff, jcharArray tU, jintArray uOff, jcharArray uU,
        jcharArray query, jboolean queryEnabled, jint mode, jint lang) {
    texts_t t, up;
    int okT = texts_get(env, &t, tOff, tU, NULL), okU = texts_get(env, &up, uOff, uU, NULL);
    int nq;
    jchar *qs = jchars(env, query, &nq);
    ints_t out = {0};
    int n = okT ? t.n : okU ? up.n : 0;
    for (int i = 0; i < n; i++) {
        int ok = 1;
        if (queryEnabled) ok = okT && i < t.n && ucontains(tstr(&t, i), tlen(&t, i), qs, nq < 0 ? 0 : nq);
        if (ok && lang != 0) {
            const jchar *s = okU && i < up.n ? tstr(&up, i) : NULL;
            int ns = s ? tlen(&up, i) : 0;
            int tr = ucontains_ascii(s, ns, "(TR)") || ucontains(s, ns, FLAG_TR, 4) || (mode == 1 && ucontains_ascii(s, ns, "TR "));
            int de = ucontains_ascii(s, ns, "(DE)") || ucontains(s, ns, FLAG_DE, 4) || (mode == 1 && ucontains_ascii(s, ns, "DE "));
            ok = lang == 1 ? tr : lang == 2 ? de : lang == 3 ? !tr && !de : 1;
        }
        if (ok) ints_add(&out, i);
    }
    free(qs);
    texts_free(&t); texts_free(&up);
    return ints_done(env, &out);
}

/* ---- newest added first; equal times keep their order. */
typedef struct { int64_t t; int pos, v; } ord_t;
static int by_added(const void *a, const void *b) {
    const ord_t *x = a, *y = b;
    if (x->t != y->t) return x->t > y->t ? -1 : 1;
    return x->pos - y->pos;
}

JNIEXPORT jintArray JNICALL NU(stableVodAddedOrderNative)(JNIEnv *env, jobject self, jintArray indices, jlongArray added) {
    int n, na;
    jint *ix = get_ints(env, indices, &n);
    jlong *t = get_longs(env, added, &na);
    ord_t *o = malloc(sizeof(ord_t) * (n + 1));
    int bad = 0;
    for (int i = 0; i < n; i++) {
        if (ix[i] < 0 || ix[i] >= na) bad = 1;
        o[i].t = bad ? 0 : t[ix[i]]; o[i].pos = i; o[i].v = ix[i];
    }
    qsort(o, n, sizeof *o, by_added);
    ints_t out = {0};
    for (int i = 0; i < n; i++) ints_add(&out, o[i].v);
    free(ix); free(t); free(o);
    if (bad) { free(out.v); return throw_arg(env, "added index"); }
    return ints_done(env, &out);
}

/* ---- saved channel order against the provider's: known saved ids keep their order; provider
 * ids missing from it, and (for a legacy order of 100 or more) at least three ids that sat in the
 * last quarter and moved into the provider's first half by max(60, n / 4) places, are placed next
 * to their nearest placed neighbours in provider order. */
static int index_of(const int32_t *v, int n, int32_t x) { for (int i = 0; i < n; i++) if (v[i] == x) return i; return -1; }

JNIEXPORT jintArray JNICALL NU(reconcileChannelOrderNative)(JNIEnv *env, jobject self, jintArray saved, jintArray provider, jboolean legacy) {
    int ns, nc;
    jint *sv = get_ints(env, saved, &ns), *cur = get_ints(env, provider, &nc);
    /* position of an id in the provider list (its last occurrence) */
#define POS(id) ({ int _p = -1; for (int _i = nc - 1; _i >= 0; _i--) if (cur[_i] == (id)) { _p = _i; break; } _p; })
    ints_t known = {0};
    for (int i = 0; i < ns; i++) if (POS(sv[i]) >= 0) ints_add(&known, sv[i]);
    ints_t moved = {0};
    if (legacy && known.n >= 100) {
        int threshold = known.n * 3 / 4, minShift = known.n / 4 > 60 ? known.n / 4 : 60;
        for (int i = 0; i < known.n; i++) {
            int server = POS(known.v[i]);
            if (i >= threshold && server < nc / 2 && i - server >= minShift) ints_add(&moved, known.v[i]);
        }
        if (moved.n < 3) moved.n = 0;
    }
    int32_t *merged = malloc(sizeof(int32_t) * (known.n + nc + moved.n + 1));
    int nm = 0;
    for (int i = 0; i < known.n; i++) if (index_of(moved.v, moved.n, known.v[i]) < 0) merged[nm++] = known.v[i];
    int32_t *placed = malloc(sizeof(int32_t) * (known.n + nc + moved.n + 1));
    int np = nm;
    memcpy(placed, merged, sizeof(int32_t) * nm);
    ints_t todo = {0};
    for (int i = 0; i < nc; i++) if (index_of(placed, np, cur[i]) < 0) ints_add(&todo, cur[i]);
    for (int i = 0; i < moved.n; i++) ints_add(&todo, moved.v[i]);
    /* stable sort of todo by provider position */
    for (int i = 1; i < todo.n; i++) {
        int32_t x = todo.v[i];
        int px = POS(x), j = i - 1;
        while (j >= 0 && POS(todo.v[j]) > px) { todo.v[j + 1] = todo.v[j]; j--; }
        todo.v[j + 1] = x;
    }
    for (int t = 0; t < todo.n; t++) {
        int32_t id = todo.v[t];
        if (index_of(placed, np, id) >= 0) continue;
        int server = POS(id), before = -1, after = -1;
        for (int b = server - 1; b >= 0; b--) if (index_of(placed, np, cur[b]) >= 0) { before = b; break; }
        for (int a = server + 1; a < nc; a++) if (index_of(placed, np, cur[a]) >= 0) { after = a; break; }
        int at;
        if (before < 0 && after < 0) at = nm;
        else if (before < 0) at = index_of(merged, nm, cur[after]);
        else if (after < 0) at = nm;
        else {
            int pos = index_of(merged, nm, cur[before]), posAfter = index_of(merged, nm, cur[after]);
            at = pos >= posAfter && after - server >= server - before ? pos + 1 : posAfter;
        }
        memmove(merged + at + 1, merged + at, sizeof(int32_t) * (nm - at));
        merged[at] = id;
        nm++;
        placed[np++] = id;
    }
#undef POS
    jintArray r = ints_to_java(env, merged, nm);
    free(sv); free(cur); free(known.v); free(moved.v); free(merged); free(placed); free(todo.v);
    return r;
}

/* ---- messages: the eligible ones, newest first (ties in list order), at most limit. */
JNIEXPORT jintArray JNICALL NU(projectFirebaseMessagesNative)(JNIEnv *env, jobject self, jbooleanArray eligible, jlongArray ts, jint limit) {
    int n, nt;
    jboolean *el = get_bools(env, eligible, &n);
    jlong *t = get_longs(env, ts, &nt);
    if (nt != n) { free(el); free(t); return throw_arg(env, "message shape"); }
    ord_t *o = malloc(sizeof(ord_t) * (n + 1));
    int m = 0;
    for (int i = 0; i < n; i++) if (el[i]) { o[m].t = t[i]; o[m].pos = i; o[m].v = i; m++; }
    qsort(o, m, sizeof *o, by_added);
    ints_t out = {0};
    for (int i = 0; i < m && i < limit; i++) ints_add(&out, o[i].v);
    free(el); free(t); free(o);
    return ints_done(env, &out);
}

/* ---- sports radio: [preferred, channel indices...]. Channels (texts: lower-cased name, category
 * id) without a whole-word "tv", in a category whose lower-cased name has a whole-word "radio" or
 * "radyo" (texts: id, name) or named radio/radyo, first of each stream id. The preferred station is
 * the first sports ("spor") one, else -1. */
static int isaz(jchar c) { return c >= 'a' && c <= 'z'; }
static int has_word(const jchar *s, int n, const char *w) {
    int k = (int)strlen(w);
    for (int i = 0; i + k <= n; i++) {
        int j = 0;
        while (j < k && s[i + j] == (jchar)w[j]) j++;
        if (j == k && (i == 0 || !isaz(s[i - 1])) && (i + k == n || !isaz(s[i + k]))) return 1;
    }
    return 0;
}

JNIEXPORT jintArray JNICALL NU(selectSportsRadioNative)(JNIEnv *env, jobject self, jintArray streamIds, jintArray tOff, jcharArray tU,
        jbooleanArray tNull, jintArray catOff, jintArray extra, jint catCount) {
    int nc, nco, ne;
    jint *sid = get_ints(env, streamIds, &nc), *co = get_ints(env, catOff, &nco), *ex = get_ints(env, extra, &ne);
    texts_t t;
    int ok = texts_get(env, &t, tOff, tU, tNull) && t.n == 2 * (nc + catCount) && nco == nc + 1;
    ints_t out = {0};
    if (ok) {
        ints_add(&out, -1);
        uint8_t *radioCat = calloc(catCount + 1, 1);
        for (int c = 0; c < catCount; c++) {
            int name = 2 * nc + 2 * c + 1;
            radioCat[c] = !tnull(&t, name) && (has_word(tstr(&t, name), tlen(&t, name), "radio") || has_word(tstr(&t, name), tlen(&t, name), "radyo"));
        }
        for (int i = 0; i < nc; i++) {
            const jchar *name = tstr(&t, 2 * i);
            int nn = tnull(&t, 2 * i) ? 0 : tlen(&t, 2 * i);
            if (has_word(name, nn, "tv")) continue;
            int hit = ucontains_ascii(name, nn, "radyo") || ucontains_ascii(name, nn, "radio");
            for (int c = 0; c < catCount && !hit; c++) {
                if (!radioCat[c]) continue;
                int idSlot = 2 * nc + 2 * c;
                hit = teq(&t, 2 * i + 1, &t, idSlot);
                for (int k = co[i]; !hit && k < co[i + 1] && k < ne; k++) {
                    char buf[16];
                    int len = snprintf(buf, sizeof buf, "%d", (int)ex[k]);
                    jchar w[16];
                    for (int q = 0; q < len; q++) w[q] = (jchar)buf[q];
                    hit = !tnull(&t, idSlot) && ueq(tstr(&t, idSlot), tlen(&t, idSlot), w, len);
                }
            }
            if (!hit) continue;
            int dup = 0;
            for (int k = 1; k < out.n && !dup; k++) dup = sid[out.v[k]] == sid[i];
            if (dup) continue;
            ints_add(&out, i);
            if (out.v[0] < 0 && ucontains_ascii(name, nn, "spor")) out.v[0] = i;
        }
        free(radioCat);
    }
    free(sid); free(co); free(ex);
    texts_free(&t);
    if (!ok) { free(out.v); return throw_arg(env, "radio shape"); }
    return ints_done(env, &out);
}
