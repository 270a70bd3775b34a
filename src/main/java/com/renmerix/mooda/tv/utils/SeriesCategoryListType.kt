/*
 * Keeps the List<Category> element type so Gson can deserialize it.
 */
package com.renmerix.mooda.tv.utils

import app.core.Category
import com.google.gson.reflect.TypeToken

class SeriesCategoryListType : TypeToken<List<Category>>()
