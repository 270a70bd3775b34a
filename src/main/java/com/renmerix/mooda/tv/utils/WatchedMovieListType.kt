/*
 * Keeps the List<WatchedMovie> element type for Gson list deserialization.
 */
package com.renmerix.mooda.tv.utils

import com.google.gson.reflect.TypeToken

class WatchedMovieListType : TypeToken<List<WatchedMovie>>()
