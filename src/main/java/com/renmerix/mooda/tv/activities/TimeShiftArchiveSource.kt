package com.renmerix.mooda.tv.activities

/**
 * Memberless singleton; it holds no state and defines no behavior.
 */
object TimeShiftArchiveSource
