/*
 * A separate Gson type token for List<Channel2?>?, identical in type to ChannelsTypeToken.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2
import com.google.gson.reflect.TypeToken

class LegacyChannelsTypeToken : TypeToken<List<Channel2?>?>()
