/*
 * Three cache validity constants: EXACT, NEWER and UNCERTAIN.
 */
package app.core;

public enum CacheValidity {
   EXACT,
   NEWER,
   UNCERTAIN;
}
