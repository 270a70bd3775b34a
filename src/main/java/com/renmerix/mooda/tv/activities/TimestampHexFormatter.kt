/*
 * Maps one byte to two lowercase hex digits, so -1 gives "ff".
 */
package com.renmerix.mooda.tv.activities

internal val TimestampHexFormatter = { value: Byte -> "%02x".format(value) }
