/* JNI and text helpers shared by the native library's parts. */
#include "native.h"
#include <stdarg.h>
#include <stdio.h>
#include <ctype.h>

void longs_add(longs_t *b, int64_t x) {
    if (b->n == b->cap) {
        b->cap = b->cap ? b->cap * 2 : 16;
        b->v = realloc(b->v, sizeof(int64_t) * b->cap);
    }
    b->v[b->n++] = x;
}

jlongArray longs_to_java(JNIEnv *env, longs_t *b) {
    jlongArray a = (*env)->NewLongArray(env, b->n);
    if (a && b->n) (*env)->SetLongArrayRegion(env, a, 0, b->n, (const jlong *)b->v);
    free(b->v);
    b->v = NULL; b->n = b->cap = 0;
    return a;
}

jintArray ints_to_java(JNIEnv *env, const int32_t *v, int n) {
    jintArray a = (*env)->NewIntArray(env, n);
    if (a && n) (*env)->SetIntArrayRegion(env, a, 0, n, (const jint *)v);
    return a;
}

jbooleanArray bools_to_java(JNIEnv *env, const uint8_t *v, int n) {
    jbooleanArray a = (*env)->NewBooleanArray(env, n);
    if (a && n) (*env)->SetBooleanArrayRegion(env, a, 0, n, (const jboolean *)v);
    return a;
}

char *jstr(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

jstring mkstr(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s ? s : ""); }

jchar *jchars(JNIEnv *env, jcharArray a, int *len) {
    if (!a) { *len = -1; return NULL; }
    *len = (*env)->GetArrayLength(env, a);
    jchar *r = malloc(sizeof(jchar) * (*len + 1));
    (*env)->GetCharArrayRegion(env, a, 0, *len, r);
    return r;
}

void *throw_arg(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    if (c) (*env)->ThrowNew(env, c, msg);
    return NULL;
}

static char *sysprop(JNIEnv *env, const char *name) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring v = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, key);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    char *r = jstr(env, v);
    (*env)->DeleteLocalRef(env, key);
    if (v) (*env)->DeleteLocalRef(env, v);
    return r;
}

char *setting(JNIEnv *env, const char *key) {
    char name[160];
    snprintf(name, sizeof name, "mooda.%s", key);
    char *v = sysprop(env, name);
    if (v) return v;
    char *path = sysprop(env, "moodaNativeConfig");
    if (!path) return NULL;
    FILE *f = fopen(path, "r");
    free(path);
    if (!f) return NULL;
    char line[4096];
    size_t klen = strlen(key);
    while (fgets(line, sizeof line, f)) {
        char *p = line;
        while (*p == ' ' || *p == '\t') p++;
        if (*p == '#' || *p == '!') continue;
        if (strncmp(p, key, klen) == 0 && (p[klen] == '=' || p[klen] == ':' || p[klen] == ' ')) {
            p += klen;
            while (*p == ' ') p++;
            if (*p == '=' || *p == ':') p++;
            while (*p == ' ') p++;
            size_t n = strlen(p);
            while (n && (p[n - 1] == '\n' || p[n - 1] == '\r')) p[--n] = 0;
            v = strdup(p);
            break;
        }
    }
    fclose(f);
    return v;
}

jstring setting_str(JNIEnv *env, const char *key) {
    char *v = setting(env, key);
    jstring r = mkstr(env, v ? v : "");
    free(v);
    return r;
}

int row_eq(const jchar *u, const jint *off, int i, const jchar *s, int slen) {
    int a = off[i], n = off[i + 1] - off[i];
    if (n != slen) return 0;
    return n == 0 || memcmp(u + a, s, sizeof(jchar) * n) == 0;
}

void sb_addn(sb_t *b, const char *s, size_t n) {
    if (b->n + n + 1 > b->cap) {
        b->cap = (b->n + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    memcpy(b->s + b->n, s, n);
    b->n += n;
    b->s[b->n] = 0;
}

void sb_add(sb_t *b, const char *s) { sb_addn(b, s ? s : "", strlen(s ? s : "")); }

void sb_fmt(sb_t *b, const char *fmt, ...) {
    char tmp[512];
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(tmp, sizeof tmp, fmt, ap);
    va_end(ap);
    sb_addn(b, tmp, n < (int)sizeof tmp ? (size_t)n : sizeof tmp - 1);
}

void sb_enc(sb_t *b, const char *s) {
    static const char hex[] = "0123456789ABCDEF";
    for (; s && *s; s++) {
        unsigned char c = (unsigned char)*s;
        if (isalnum(c) || c == '-' || c == '.' || c == '_' || c == '~') {
            sb_addn(b, (const char *)&c, 1);
        } else {
            char e[3] = {'%', hex[c >> 4], hex[c & 15]};
            sb_addn(b, e, 3);
        }
    }
}
