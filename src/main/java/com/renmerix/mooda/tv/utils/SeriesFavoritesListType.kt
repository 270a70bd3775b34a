/*
 * Keeps the List<Series> element type for Gson list deserialization.
 */
package com.renmerix.mooda.tv.utils

import app.core.Series
import com.google.gson.reflect.TypeToken

class SeriesFavoritesListType : TypeToken<List<Series>>()
