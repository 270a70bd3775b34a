package com.renmerix.mooda.tv.activities

import app.core.Channel2
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

// Gson type of the favorites list read from preferences
private val loadFavoritesFromPreferencesType1: Type = object : TypeToken<List<Channel2>>() {}.type
