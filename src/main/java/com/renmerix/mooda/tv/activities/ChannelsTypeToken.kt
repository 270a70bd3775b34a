/*
 * Captures List<Channel2?>? as a Gson type token for deserializing channel lists.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2
import com.google.gson.reflect.TypeToken

class ChannelsTypeToken : TypeToken<List<Channel2?>?>()
