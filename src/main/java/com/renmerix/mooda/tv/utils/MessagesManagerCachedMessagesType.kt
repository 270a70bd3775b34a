package com.renmerix.mooda.tv.utils

import app.core.MessageRequest

import com.google.gson.reflect.TypeToken

// Type helper for JSON deserialization
class MessagesManagerCachedMessagesType : TypeToken<List<MessageRequest>>()
