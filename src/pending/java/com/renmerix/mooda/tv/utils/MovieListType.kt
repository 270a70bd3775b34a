package com.renmerix.mooda.tv.utils

import app.core.Movie
import com.google.gson.reflect.TypeToken

/**
 * A subclass keeps the List<Movie> element type for Gson deserialization.
 */
class MovieListType : TypeToken<List<Movie>>()
