package com.renmerix.mooda.tv.utils

import app.core.Film
import com.google.gson.reflect.TypeToken

/**
 * A subclass keeps the List<Film> element type for Gson deserialization.
 */
class MovieListType : TypeToken<List<Film>>()
