package com.renmerix.mooda.tv.utils

import app.core.Film

import com.google.gson.reflect.TypeToken

// Type helper for JSON deserialization
class FavoritesManagerLoadFavoritesType : TypeToken<List<Film>>()
