package com.renmerix.mooda.tv.utils

import com.google.gson.reflect.TypeToken

// Type helper for JSON deserialization
class LiveTvSettingsManagerLoadAllSettingsType : TypeToken<Map<String, Boolean>>()
