/* Shared helpers of the program's native library (libmooda-native). */
#ifndef MOODA_NATIVE_H
#define MOODA_NATIVE_H

#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define NU(name) Java_com_renmerix_mooda_tv_utils_NativeUtils_##name
#define JFN(cls, name) Java_com_renmerix_mooda_tv_##cls##_##name

/* A growable buffer of longs or ints for results whose length is known only at the end. */
typedef struct { int64_t *v; int n, cap; } longs_t;
void longs_add(longs_t *b, int64_t x);
jlongArray longs_to_java(JNIEnv *env, longs_t *b);
jintArray ints_to_java(JNIEnv *env, const int32_t *v, int n);
jbooleanArray bools_to_java(JNIEnv *env, const uint8_t *v, int n);

/* Strings: UTF-8 copies (malloc'd, NULL for a null reference). */
char *jstr(JNIEnv *env, jstring s);
jstring mkstr(JNIEnv *env, const char *s);
/* A Java char[] as a malloc'd UTF-16 copy with its length; NULL array gives NULL, len -1. */
jchar *jchars(JNIEnv *env, jcharArray a, int *len);

/* Settings: system property "mooda.KEY", else KEY in the properties file named by the system
 * property moodaNativeConfig. Returns a malloc'd value or NULL when unset. */
char *setting(JNIEnv *env, const char *key);
/* The setting, or "" when unset. */
jstring setting_str(JNIEnv *env, const char *key);

/* Throws IllegalArgumentException with the message; returns NULL for convenience. */
void *throw_arg(JNIEnv *env, const char *msg);

/* Decoded text rows: offsets[i]..offsets[i+1] into units (offsets has rows+1 entries). */
int row_eq(const jchar *u, const jint *off, int i, const jchar *s, int slen);
/* A string builder. */
typedef struct { char *s; size_t n, cap; } sb_t;
void sb_add(sb_t *b, const char *s);
void sb_addn(sb_t *b, const char *s, size_t n);
void sb_fmt(sb_t *b, const char *fmt, ...);
void sb_enc(sb_t *b, const char *s); /* percent-encodes all but RFC 3986 unreserved */

#endif
