/* Pairing: the split recovery gate, discovery and capsule validation, enrollment and reset
 * reducers, the restore metadata and routes, and the paired-state diff (07a). The callers in
 * app.core pack their state and events into long arrays; the layouts are theirs. */
#include "native.h"
#include <ctype.h>

#define J(cls, name) Java_com_renmerix_mooda_tv_utils_##cls##_##name

static jlong *longs(JNIEnv *env, jlongArray a, int *n) {
    *n = a ? (*env)->GetArrayLength(env, a) : 0;
    jlong *v = calloc(*n + 1, sizeof(jlong));
    if (*n) (*env)->GetLongArrayRegion(env, a, 0, *n, v);
    return v;
}

static jlongArray mklongs(JNIEnv *env, const jlong *v, int n) {
    jlongArray a = (*env)->NewLongArray(env, n);
    if (n) (*env)->SetLongArrayRegion(env, a, 0, n, v);
    return a;
}

/* ---- NativePairingBackupGate: the 8-slot recovery state
 * [phase, 0, fence (operation end), s3, staged, 0, 0, receiver kind] and the 9-slot event
 * [kind, start, end, s3, staged, 0, 0, receiver kind, 0]. Phases: 0 fresh, 1 opened, 2 bound,
 * 3 staged, 6 prepared, 7 discovery committed, 8 committed. reduce answers the next state, a
 * 6-slot result [phase, previous phase, event, fence, receiver kind, staged] and 1 on success;
 * a refused event answers the old state, a zero result and 0. */
static int gate_next(const jlong *s, const jlong *e) {
    if (e[2] != s[2]) return -1; /* another operation's fence */
    switch (e[0]) {
    case 0: return s[0] == 0 && (e[7] == 1 || e[7] == 2) ? 1 : -1;
    case 1: return s[0] == 1 ? 2 : -1;
    case 3: return s[0] == 2 && e[4] == 1 ? 3 : -1;
    case 5: return s[0] == 2 ? 7 : -1;
    case 12: return s[0] == 3 && e[4] == 1 ? 6 : -1;
    case 14: return s[0] == 6 && e[4] == 1 ? 8 : -1;
    default: return -1;
    }
}

JNIEXPORT jlongArray JNICALL J(NativePairingBackupGate, reduce)(JNIEnv *env, jobject self, jlongArray state, jlongArray event) {
    int ns, ne;
    jlong *s = longs(env, state, &ns), *e = longs(env, event, &ne), out[15] = {0};
    if (ns == 8 && ne == 9) {
        memcpy(out, s, sizeof(jlong) * 8);
        int next = gate_next(s, e);
        if (next >= 0) {
            out[0] = next;
            out[3] = e[3];
            out[4] = e[4];
            if (e[0] == 0) out[7] = e[7];
            jlong r[6] = {next, s[0], e[0], s[2], out[7], out[4]};
            memcpy(out + 8, r, sizeof r);
            out[14] = 1;
        }
    }
    free(s); free(e);
    return mklongs(env, out, 15);
}

/* A prepared (6) or discovery-committed (7) state may act when the result was produced by it, the
 * durable fence is the state's own, and no tombstone or unlink is pending. */
JNIEXPORT jboolean JNICALL J(NativePairingBackupGate, canExecute)(JNIEnv *env, jobject self, jlongArray state, jlongArray command, jlong fence, jboolean tombstone, jboolean unlinkPending) {
    int ns, nc;
    jlong *s = longs(env, state, &ns), *c = longs(env, command, &nc);
    int ok = ns == 8 && nc == 6 && !tombstone && !unlinkPending && (s[0] == 6 || s[0] == 7) &&
             c[0] == s[0] && c[3] == s[2] && fence == s[2];
    free(s); free(c);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---- NativePairingSplitDiscovery.select: header [1, split count, init id], per split
 * [key id, sender id, role (1 source), receiver id, revoked, invalid, valid, item count] and 8 longs
 * per item [sequence, name id, version id, state (0 prepared, 1 reported committed, 2 other), 0...].
 * Answers [1, outcome, split, item, 0]: 0 nothing to recover, 1 the item to recover, 3 more than
 * one candidate split, 4 a candidate without a usable version; [0, 2, 0, 0, 0] when malformed. */
JNIEXPORT jlongArray JNICALL J(NativePairingSplitDiscovery, select)(JNIEnv *env, jobject self, jlongArray packet) {
    int n;
    jlong *p = longs(env, packet, &n), out[5] = {0, 2, 0, 0, 0};
    if (n >= 3 && p[0] == 1 && p[1] >= 0) {
        int pos = 3, candidates = 0, split = -1, item = -1, ok = 1;
        for (int i = 0; i < p[1] && ok; i++) {
            if (pos + 8 > n || p[pos + 7] < 0 || pos + 8 + 8 * p[pos + 7] > n) { ok = 0; break; }
            const jlong *h = p + pos;
            int items = (int)h[7];
            if (h[2] == 1 && h[1] == p[2] && !h[4] && !h[5]) {
                candidates++;
                split = i;
                item = -1;
                jlong best = -1;
                for (int k = 0; k < items; k++) {
                    const jlong *it = h + 8 + 8 * k;
                    if (it[1] > 0 && it[2] > 0 && it[3] <= 1 && it[0] > best) { best = it[0]; item = k; }
                }
            }
            pos += 8 + 8 * items;
        }
        if (ok && pos == n) {
            out[0] = 1;
            if (candidates == 0) out[1] = 0;
            else if (candidates > 1) out[1] = 3;
            else if (item < 0) out[1] = 4;
            else { out[1] = 1; out[2] = split; out[3] = item; }
        }
    }
    free(p);
    return mklongs(env, out, 5);
}

/* ---- NativePairingSplitGraph.validate: the signed capsule of AppUtils.buildSignedPayload, an
 * 18-long header [version flag 1|2, reset-after 0|1, role 1|2, ids..., record count, version]
 * then records [field, expected, found, present]. Answers [1, 2 + reset-after when the capsule
 * binding (fields 49..60) is stored as signed else 0, then one flag per group: confirmation 1..4,
 * context 5..19, installation, grant, device and index 20..48, binding 49..60]; all zero when the
 * packet is malformed. */
JNIEXPORT jlongArray JNICALL J(NativePairingSplitGraph, validate)(JNIEnv *env, jobject self, jlongArray packet) {
    int n;
    jlong *p = longs(env, packet, &n), out[6] = {0};
    if (n >= 18 && (p[0] == 1 || p[0] == 2) && (p[1] == 0 || p[1] == 1) && (p[2] == 1 || p[2] == 2) &&
        p[16] >= 0 && n == 18 + 4 * p[16]) {
        int group_ok[4] = {1, 1, 1, 1}, group_seen[4] = {0};
        for (int i = 0; i < p[16]; i++) {
            const jlong *r = p + 18 + 4 * i;
            int g = r[0] <= 4 ? 0 : r[0] <= 19 ? 1 : r[0] <= 48 ? 2 : 3;
            group_seen[g] = 1;
            if (r[3] != 1 || r[1] != r[2]) group_ok[g] = 0;
        }
        out[0] = 1;
        out[1] = group_seen[3] && group_ok[3] ? 2 + p[1] : 0;
        for (int g = 0; g < 4; g++) out[2 + g] = group_seen[g] && group_ok[g];
    }
    free(p);
    return mklongs(env, out, 6);
}

/* ---- Enrollment and reset reducers share one linear machine: the state [phase, revision, fence,
 * context, ...] moves one phase per event [phase + 1, revision, fence, context, ...] when the
 * event carries the state's fence and context and a revision not older than the state's. reduce
 * answers the next state followed by 1, or the old state followed by 0. */
#define READY 4

static jlongArray linear_reduce(JNIEnv *env, jlongArray state, jlongArray event) {
    int ns, ne;
    jlong *s = longs(env, state, &ns), *e = longs(env, event, &ne);
    jlong *out = calloc(ns + 1, sizeof(jlong));
    memcpy(out, s, sizeof(jlong) * ns);
    if (ns >= 4 && ne >= 4 && e[0] == s[0] + 1 && e[0] <= READY && e[1] >= s[1] && e[2] == s[2] && e[3] == s[3]) {
        out[0] = e[0];
        out[1] = e[1];
        out[ns] = 1;
    }
    jlongArray r = mklongs(env, out, ns + 1);
    free(s); free(e); free(out);
    return r;
}

/* A command [phase, revision, fence, ...] runs only from its own phase, before READY, on the durable
 * fence, with the durable tuple or context the state holds. */
static int linear_can_execute(JNIEnv *env, jlongArray state, jlongArray command, jlong fence, jlong tuple) {
    int ns, nc;
    jlong *s = longs(env, state, &ns), *c = longs(env, command, &nc);
    int ok = ns >= 4 && nc >= 3 && c[0] == s[0] && s[0] < READY && c[1] == s[1] && c[2] == s[2] && fence == s[2] && tuple == s[3];
    free(s); free(c);
    return ok;
}

/* [1, policy (1 automatic, 2 named source required), mode, role (1 source), 1, 1, same session,
 * 0, 0, 0, binding present, 1]: 4 admits enrollment without a code, 3 asks for one, 0 refuses. */
JNIEXPORT jint JNICALL J(NativePairingSplitEnrollment, admitCodeFree)(JNIEnv *env, jobject self, jlongArray packet) {
    int n;
    jlong *p = longs(env, packet, &n);
    int r = 0;
    if (n == 12 && p[0] == 1 && p[4] == 1 && p[5] == 1 && p[11] == 1 && p[3] == 1 && p[6] == 1 && p[10] == 1) {
        r = p[1] == 1 ? 4 : p[1] == 2 ? 3 : 0;
    }
    free(p);
    return r;
}

JNIEXPORT jlongArray JNICALL J(NativePairingSplitEnrollment, reduce)(JNIEnv *env, jobject self, jlongArray s, jlongArray e) { return linear_reduce(env, s, e); }

JNIEXPORT jboolean JNICALL J(NativePairingSplitEnrollment, canExecute)(JNIEnv *env, jobject self, jlongArray s, jlongArray c, jlong fence, jlong context, jlong resetPending) {
    return !resetPending && linear_can_execute(env, s, c, fence, context);
}

/* READY may be stored once the state's revision is current and the device's own report committed. */
JNIEXPORT jboolean JNICALL J(NativePairingSplitEnrollment, canPersistReady)(JNIEnv *env, jobject self, jlongArray state, jlong revision, jlong ownCommitted) {
    int n;
    jlong *s = longs(env, state, &n);
    int ok = n >= 4 && s[0] == READY && s[1] == revision && ownCommitted == 1;
    free(s);
    return ok;
}

JNIEXPORT jboolean JNICALL J(NativePairingSplitEnrollment, isStoredReady)(JNIEnv *env, jobject self, jlongArray state) {
    int n;
    jlong *s = longs(env, state, &n);
    int ok = n >= 4 && s[0] == READY;
    free(s);
    return ok;
}

JNIEXPORT jlongArray JNICALL J(NativePairingSplitReset, reduce)(JNIEnv *env, jobject self, jlongArray s, jlongArray e) { return linear_reduce(env, s, e); }

JNIEXPORT jboolean JNICALL J(NativePairingSplitReset, canExecute)(JNIEnv *env, jobject self, jlongArray s, jlongArray c, jlong fence, jlong tuple) {
    return linear_can_execute(env, s, c, fence, tuple);
}

/* A reset record [phase, ..., revision at 3] can be repaired while unfinished, when the durable
 * fence still sits at its revision and the durable tuple is present. */
JNIEXPORT jboolean JNICALL J(NativePairingSplitReset, canRepair)(JNIEnv *env, jobject self, jlongArray state, jlong fence, jlong tuple) {
    int n;
    jlong *s = longs(env, state, &n);
    int ok = n >= 4 && s[0] >= 0 && s[0] < READY && s[3] == fence && tuple == 1;
    free(s);
    return ok;
}

/* The completion proof [1, revision, 1 x 8] must carry the record's revision (slot 3) and every
 * observation. */
JNIEXPORT jboolean JNICALL J(NativePairingSplitReset, admitCompletedSource)(JNIEnv *env, jobject self, jlongArray state, jlongArray obs) {
    int ns, no;
    jlong *s = longs(env, state, &ns), *o = longs(env, obs, &no);
    int ok = ns >= 4 && no == 10 && o[0] == 1 && o[1] == s[3];
    for (int i = 2; ok && i < 10; i++) ok = o[i] == 1;
    free(s); free(o);
    return ok;
}

/* ---- NativePairingRestoreMetadata ---- */

static int matches_class(const char *s, int lo, int hi, int hexOnly) {
    int n = (int)strlen(s);
    if (n < lo || n > hi) return 0;
    for (int i = 0; i < n; i++) {
        unsigned char c = (unsigned char)s[i];
        if (hexOnly ? !(isdigit(c) || (c >= 'a' && c <= 'f')) : !(isalnum(c) || c == '_' || c == '-')) return 0;
    }
    return 1;
}

/* Slots [role, issuerUid, receiverUid, sessionId, sourceDigest, then the same fields again]: a
 * missing slot answers its number (the caller rethrows that read's error); any other fault -1. */
JNIEXPORT jint JNICALL J(NativePairingRestoreMetadata, evaluateBindingNative)(JNIEnv *env, jobject self, jobjectArray fields, jboolean exact) {
    int n = fields ? (*env)->GetArrayLength(env, fields) : 0;
    if (n != 11) return -1;
    char *f[11];
    int r = 0;
    for (int i = 0; i < 11; i++) f[i] = jstr(env, (*env)->GetObjectArrayElement(env, fields, i));
    for (int i = 0; i < 11 && !r; i++) if (!f[i]) r = i + 1;
    if (!r) {
        if (!exact || strcmp(f[0], "source") != 0 || !matches_class(f[1], 1, 128, 0) || !matches_class(f[2], 1, 128, 0) ||
            !matches_class(f[3], 64, 64, 1) || !matches_class(f[4], 64, 64, 1) || strcmp(f[1], f[2]) == 0) r = -1;
        static const int same[6][2] = {{5, 1}, {6, 2}, {7, 1}, {8, 2}, {9, 3}, {10, 4}};
        for (int i = 0; i < 6 && !r; i++) if (strcmp(f[same[i][0]], f[same[i][1]]) != 0) r = -1;
    }
    for (int i = 0; i < 11; i++) free(f[i]);
    return r;
}

/* A pending restore record: every named field must be a known one and present, numbers
 * non-negative and version 1. 0 when valid, else 1 + the index of the first faulty field. */
JNIEXPORT jint JNICALL J(NativePairingRestoreMetadata, evaluateNative)(JNIEnv *env, jobject self, jobjectArray fields, jbooleanArray present, jlongArray values, jboolean replacementOnly) {
    static const char *known[] = {"version", "phase", "alias", "identity", "nonce", "publicKeySha256", "revision", "wall",
                                  "elapsed", "boot", "requestId", "challenge", "expiresAt", "binding"};
    int n = fields ? (*env)->GetArrayLength(env, fields) : 0;
    if (!present || !values || (*env)->GetArrayLength(env, present) != n || (*env)->GetArrayLength(env, values) != n) return -1;
    jboolean *pr = (*env)->GetBooleanArrayElements(env, present, NULL);
    jlong *v = (*env)->GetLongArrayElements(env, values, NULL);
    int r = 0;
    for (int i = 0; i < n && !r; i++) {
        char *f = jstr(env, (*env)->GetObjectArrayElement(env, fields, i));
        int ok = f != NULL && pr[i] && v[i] >= 0;
        int k = 0;
        for (size_t j = 0; ok && j < sizeof known / sizeof *known; j++) k |= strcmp(f, known[j]) == 0;
        ok = ok && k && (strcmp(f, "version") != 0 || v[i] == 1);
        if (replacementOnly && ok && strcmp(f, "phase") == 0) ok = v[i] != 0;
        free(f);
        if (!ok) r = i + 1;
    }
    (*env)->ReleaseBooleanArrayElements(env, present, pr, JNI_ABORT);
    (*env)->ReleaseLongArrayElements(env, values, v, JNI_ABORT);
    return r;
}

/* ---- NativeFirebaseRestoreHttpRoutes: the restore service's request paths (operation 0) and the
 * database paths the restore writes (operation 1); 1 for a match, 0 otherwise. */
static int eat(const char **s, const char *lit) {
    size_t n = strlen(lit);
    if (strncmp(*s, lit, n) != 0) return 0;
    *s += n;
    return 1;
}

static int eat_class(const char **s, int lo, int hi, int hexOnly) {
    int n = 0;
    while ((*s)[n] && (*s)[n] != '/') n++;
    char tmp[260];
    if (n > 256) return 0;
    memcpy(tmp, *s, n);
    tmp[n] = 0;
    if (!matches_class(tmp, lo, hi, hexOnly)) return 0;
    *s += n;
    return 1;
}

static int restore_route(const char *p, int op) {
    if (op == 0) {
        if (!eat(&p, "/v1/pairing-source-reattach/requests")) return 0;
        if (!*p) return 1;
        return eat(&p, "/") && eat_class(&p, 32, 32, 1) && eat(&p, "/") &&
               (strcmp(p, "approval-status") == 0 || strcmp(p, "redeem") == 0 || strcmp(p, "approve") == 0);
    }
    if (eat(&p, "devices/")) return eat_class(&p, 12, 12, 1) && !*p;
    if (!eat(&p, "devicePairingV1/")) return 0;
    if (eat(&p, "installations/")) return eat_class(&p, 1, 128, 0) && !*p;
    if (eat(&p, "linksByMac/")) return eat_class(&p, 12, 12, 1) && !*p;
    int sessions = eat(&p, "sessions/");
    if (!sessions && !eat(&p, "sourceConfigs/")) return 0;
    if (!eat_class(&p, 1, 128, 0)) return 0;
    if (!*p) return sessions;
    return eat(&p, "/") && eat_class(&p, 64, 64, 1) && !*p;
}

JNIEXPORT jint JNICALL J(NativeFirebaseRestoreHttpRoutes, classifyNative)(JNIEnv *env, jobject self, jstring path, jint op) {
    if (op != 0 && op != 1) { throw_arg(env, "Unknown restore HTTP operation"); return 0; }
    char *p = jstr(env, path);
    int r = p && restore_route(p, op);
    free(p);
    return r;
}

/* ---- PairedPlan07aNative.planNative: for each present category c, ids in offsets[c]..offsets[c+1]
 * with their positions in the category's JSON list. Rows [category, id, old position, current
 * position, kind]: removals (kind 0, current -1) in old order first, then additions (1, old -1) and
 * ids in both (2) in current order. A repeated id counts once, at its last position. */
static int last_index(const jlong *ids, int a, int b, jlong id) {
    for (int i = b - 1; i >= a; i--) if (ids[i] == id) return i;
    return -1;
}

JNIEXPORT jlongArray JNICALL Java_com_renmerix_mooda_tv_utils_PairedPlan07aNative_planNative(JNIEnv *env, jobject self, jbooleanArray present,
        jintArray oldOff, jlongArray oldIds, jintArray oldSrc, jintArray curOff, jlongArray curIds, jintArray curSrc) {
    int np = (*env)->GetArrayLength(env, present), no = (*env)->GetArrayLength(env, oldOff), nc = (*env)->GetArrayLength(env, curOff);
    int nio, nic;
    jlong *oi = longs(env, oldIds, &nio), *ci = longs(env, curIds, &nic);
    if (no != np + 1 || nc != np + 1 || (*env)->GetArrayLength(env, oldSrc) != nio || (*env)->GetArrayLength(env, curSrc) != nic) {
        free(oi); free(ci);
        return throw_arg(env, "07a shape");
    }
    jboolean *pr = (*env)->GetBooleanArrayElements(env, present, NULL);
    jint *oo = (*env)->GetIntArrayElements(env, oldOff, NULL), *co = (*env)->GetIntArrayElements(env, curOff, NULL);
    jint *os = (*env)->GetIntArrayElements(env, oldSrc, NULL), *cs = (*env)->GetIntArrayElements(env, curSrc, NULL);
    longs_t out = {0};
    for (int c = 0; c < np; c++) {
        if (!pr[c]) continue;
        int oa = oo[c], ob = oo[c + 1], ca = co[c], cb = co[c + 1];
        if (oa < 0 || ob > nio || oa > ob || ca < 0 || cb > nic || ca > cb) continue;
        for (int i = oa; i < ob; i++) {
            if (oi[i] <= 0 || last_index(oi, oa, i, oi[i]) >= 0) continue; /* first occurrence only */
            if (last_index(ci, ca, cb, oi[i]) < 0) {
                jlong row[5] = {c, oi[i], os[last_index(oi, oa, ob, oi[i])], -1, 0};
                for (int k = 0; k < 5; k++) longs_add(&out, row[k]);
            }
        }
        for (int i = ca; i < cb; i++) {
            if (ci[i] <= 0 || last_index(ci, ca, i, ci[i]) >= 0) continue;
            int old = last_index(oi, oa, ob, ci[i]);
            jlong row[5] = {c, ci[i], old < 0 ? -1 : os[old], cs[last_index(ci, ca, cb, ci[i])], old < 0 ? 1 : 2};
            for (int k = 0; k < 5; k++) longs_add(&out, row[k]);
        }
    }
    (*env)->ReleaseBooleanArrayElements(env, present, pr, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, oldOff, oo, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, curOff, co, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, oldSrc, os, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, curSrc, cs, JNI_ABORT);
    free(oi); free(ci);
    return longs_to_java(env, &out);
}
