/*
 * Gson type token for a string-keyed map of nullable values.
 */
package com.renmerix.mooda.tv.utils

import com.google.gson.reflect.TypeToken

class EpgResponseMapType : TypeToken<Map<String, Any?>>()
