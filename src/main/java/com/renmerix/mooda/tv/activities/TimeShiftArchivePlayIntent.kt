package com.renmerix.mooda.tv.activities

/**
 * Has no members, so it carries no state or behavior.
 */
object TimeShiftArchivePlayIntent
