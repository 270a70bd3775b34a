package com.renmerix.mooda.tv.activities

import app.core.Channel2

// Reference to a channel's stream id, used when loading favorites
private val favoriteStreamIdOf = Channel2::getStreamId
