/*
 * Captures List<Category?>? as a Gson type token for deserializing category lists.
 */
package com.renmerix.mooda.tv.activities

import app.core.Category
import com.google.gson.reflect.TypeToken

class CategoriesTypeToken : TypeToken<List<Category?>?>()
