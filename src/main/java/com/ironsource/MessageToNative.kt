package com.ironsource

import org.json.JSONException
import org.json.JSONObject

/**
 * Represents a message to native.
 * Each message has an adId, a string command,
 * and a JSONObject params that contains all the params that the command has.
 */
data class MessageToNative(val adId: String, val command: String, val params: JSONObject?) {

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(jsonStr: String): MessageToNative {
            val json = JSONObject(jsonStr)
            // adId and command are required and throw JSONException when absent; params stays null
            // when missing or not an object.
            return MessageToNative(json.getString("adId"),
                    json.getString("command"),
                    json.optJSONObject("params"))
        }
    }
}
