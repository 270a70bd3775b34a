package app.core

import org.json.JSONObject

/** A Firebase REST reply as FirebaseRestCall hands it on: the HTTP status and the JSON body (null for an empty or null body). */
class ItemRecord(@JvmField val code: Int, @JvmField val record: JSONObject?)
