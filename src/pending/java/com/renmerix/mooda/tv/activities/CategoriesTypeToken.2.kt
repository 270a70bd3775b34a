package com.renmerix.mooda.tv.activities

import app.core.Category
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps the List<Category> generic type at runtime for Gson.
 */
class CategoriesTypeToken : TypeToken<List<Category>>()
