/*
 * Three named history ranges with no fields or behavior beyond the constants.
 */
package app.core;

public enum HistoryRange {
   SHORT,
   DAILY,
   ARCHIVE;

}
