/*
 * Subclassing TypeToken keeps the List<RecentChannel> element type for Gson deserialization.
 */
package com.renmerix.mooda.tv.utils

import com.google.gson.reflect.TypeToken

class RecentChannelListType : TypeToken<List<RecentChannel>>()
