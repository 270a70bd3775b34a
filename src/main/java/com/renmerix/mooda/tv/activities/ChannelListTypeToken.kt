/*
 * Captures the generic type List<Channel2> so Gson can deserialize JSON into a channel list
 * despite type erasure.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2
import com.google.gson.reflect.TypeToken

class ChannelListTypeToken : TypeToken<List<Channel2>>()
