/*
 * Gson type token for a map from strings to integer lists.
 */
package com.renmerix.mooda.tv.utils

import com.google.gson.reflect.TypeToken

class ChannelOrderMapType : TypeToken<Map<String, List<Int>>>()
