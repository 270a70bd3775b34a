/*
 * Maps one byte to two lowercase hex digits, so -1 gives "ff".
 */
package com.renmerix.mooda.tv.activities

internal val IntegrityHexFormatter = { value: Byte -> "%02x".format(value) }
