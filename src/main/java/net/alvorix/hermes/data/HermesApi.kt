package net.alvorix.hermes.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

import net.alvorix.hermes.config.AppConfig

/**
 * Typed facade over the Hermes HTTP API.
 *
 * Every signed-in call carries the Hermes bearer token supplied by
 * [hermesToken]. Both [HttpTransport] and the base/token accessors are
 * injected.
 */
class HermesApi(
    private val transport: HttpTransport,
    private val config: () -> AppConfig,
    private val hermesToken: () -> String,
) {
    /**
     * Read on every call, so a config change takes effect on the next request without rebuilding
     * this facade.
     */
    private val base: String
        get() = config().normalized().hermesBaseUrl

    private fun encode(body: JsonObject): String =
        ApiJson.json.encodeToString(JsonObject.serializer(), body)

    /**
     * Exchanges a command token for a Hermes bearer token
     * (`POST /api/session`). The only call sent without a bearer token.
     */
    suspend fun openSession(commandToken: String?): SessionOpenResult {
        // A null command token is still sent, as an explicit JSON null rather than a missing key.
        val body = buildJsonObject { put("commandToken", commandToken) }
        val result = transport.request("POST", "$base/api/session", encode(body))
        // On a refusal this throws with the given default message; otherwise it returns the body
        // as an object.
        val o = ApiJson.throwIfRefused(result, "Hermes refused that session.")
        // A null or non-primitive token field is treated as absent and fails the open.
        val token = o["hermesToken"]?.jsonPrimitive?.contentOrNull
            ?: throw ApiException(result.status, "Hermes opened a session but sent no token.")
        // A missing or non-numeric expiry becomes 0, so callers must treat 0 as "no expiry given",
        // not as a real time.
        val expiresAt = o["expiresAt"]?.jsonPrimitive?.longOrNull ?: 0L
        val user = o["user"]
            ?: throw ApiException(result.status, "Hermes opened a session but sent no account.")
        // Token and account are both required; a response lacking either opens no session.
        return SessionOpenResult(token, expiresAt, ApiJson.json.decodeFromJsonElement(HermesUser.serializer(), user))
    }

    /** The signed-in account (`GET /api/me`). */
    suspend fun me(): HermesUser {
        val result = transport.request("GET", "$base/api/me", null, hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes did not return your account.")
        // Throws the same message whether the request was refused or the user key is missing.
        val user = o["user"]
            ?: throw ApiException(result.status, "Hermes did not return your account.")
        return ApiJson.json.decodeFromJsonElement(HermesUser.serializer(), user)
    }

    /** Closes the Hermes session (`DELETE /api/session`); ignores refusal. */
    suspend fun closeSession() {
        // The result is discarded, so a refusal or error status does not throw here and sign-out
        // can go on regardless.
        transport.request("DELETE", "$base/api/session", null, hermesToken())
    }

    /** Channels visible to the caller (`GET /api/channels`). */
    suspend fun channels(): List<ChannelItem> {
        val result = transport.request("GET", "$base/api/channels", null, hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes did not return the channel list.")
        // A response with no channels key yields an empty list rather than an error; a non-array
        // value still throws.
        val arr = o["channels"]?.jsonArray ?: return emptyList()
        return arr.map { ApiJson.json.decodeFromJsonElement(ChannelItem.serializer(), it) }
    }

    /**
     * Creates a channel and returns it (`POST /api/channels`). A blank
     * [topic] is left out of the request.
     */
    suspend fun createChannel(name: String?, topic: String?): ChannelItem {
        val body = buildJsonObject {
            // A null name is sent as JSON null, so Hermes decides how to reject it.
            put("name", name)
            // Both null and whitespace-only topics are dropped, so Hermes never sees an empty
            // topic string.
            if (!topic.isNullOrBlank()) put("topic", topic)
        }
        val result = transport.request("POST", "$base/api/channels", encode(body), hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes refused that channel.")
        val ch = o["channel"]
            ?: throw ApiException(result.status, "Hermes created a channel but sent nothing back.")
        return ApiJson.json.decodeFromJsonElement(ChannelItem.serializer(), ch)
    }

    /**
     * One page of a channel's history (`GET /api/channels/{id}/messages`),
     * optionally before [before].
     */
    suspend fun messages(channelId: Long, before: Long? = null, limit: Int = 50): MessagePage {
        // limit and before go into the query unencoded, which is fine only because both are
        // numbers. Example: channel 7, before 120 gives
        // ".../api/channels/7/messages?limit=50&before=120".
        val url = buildString {
            append(base).append("/api/channels/").append(channelId)
                .append("/messages?limit=").append(limit)
            if (before != null) append("&before=").append(before)
        }
        val result = transport.request("GET", url, null, hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes did not return the messages.")
        // A missing messages key gives an empty page; hasMore below is false unless Hermes sends
        // exactly true.
        val msgs = o["messages"]?.jsonArray.orEmpty().map {
            ApiJson.json.decodeFromJsonElement(MessageItem.serializer(), it)
        }
        val hasMore = o["hasMore"]?.jsonPrimitive?.booleanOrNull == true
        return MessagePage(msgs, hasMore)
    }

    /** Posts a channel message (`POST /api/channels/{id}/messages`) and returns the stored row. */
    suspend fun postMessage(channelId: Long, body: String?): MessageItem {
        val payload = buildJsonObject { put("body", body) }
        val result = transport.request(
            "POST", "$base/api/channels/$channelId/messages", encode(payload), hermesToken(),
        )
        val o = ApiJson.throwIfRefused(result, "Hermes refused that message.")
        // The stored row is returned so the caller gets Hermes's id and fields rather than its own
        // draft.
        val msg = o["message"]
            ?: throw ApiException(result.status, "Hermes accepted the message but sent nothing back.")
        return ApiJson.json.decodeFromJsonElement(MessageItem.serializer(), msg)
    }

    /** Deletes a channel message (`DELETE /api/messages/{id}`). */
    suspend fun deleteMessage(messageId: Long) {
        val result = transport.request("DELETE", "$base/api/messages/$messageId", null, hermesToken())
        // Only the refusal check matters; the response body is not used.
        ApiJson.throwIfRefused(result, "Hermes refused that delete.")
    }

    /** Marks a channel read through [messageId]; returns the still-unread count (`POST /api/channels/{id}/read`). */
    suspend fun markRead(channelId: Long, messageId: Long): Int {
        val payload = buildJsonObject { put("messageId", messageId) }
        val result = transport.request(
            "POST", "$base/api/channels/$channelId/read", encode(payload), hermesToken(),
        )
        val o = ApiJson.throwIfRefused(result, "Hermes refused that read marker.")
        // A missing or non-integer unread count reads as 0, the same as "all read".
        return o["unread"]?.jsonPrimitive?.intOrNull ?: 0
    }

    /** Joinable media rooms (`GET /api/rooms`). */
    suspend fun rooms(): List<RoomItem> {
        val result = transport.request("GET", "$base/api/rooms", null, hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes did not return the room list.")
        // As with channels, a missing rooms key means an empty list.
        val arr = o["rooms"]?.jsonArray ?: return emptyList()
        return arr.map { ApiJson.json.decodeFromJsonElement(RoomItem.serializer(), it) }
    }

    /** Tenant members to start a call with (`GET /api/members`). */
    suspend fun members(): List<MemberItem> {
        val result = transport.request("GET", "$base/api/members", null, hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes did not return the member list.")
        // A missing members key is read as no members.
        val arr = o["members"]?.jsonArray ?: return emptyList()
        return arr.map { ApiJson.json.decodeFromJsonElement(MemberItem.serializer(), it) }
    }

    /** Decodes the `call` block, or throws with [missing] when it is absent. */
    private fun parseCall(o: JsonObject, status: Int, missing: String): CallItem {
        // A present key holding JSON null is not caught here and reaches the decoder instead.
        val call = o["call"] ?: throw ApiException(status, missing)
        return ApiJson.json.decodeFromJsonElement(CallItem.serializer(), call)
    }

    /** The LiveKit `grant` block shared by the call-start and answer routes. */
    private fun parseGrant(o: JsonObject, status: Int): RoomTokenResult {
        // A grant that is present but not an object is treated the same as a missing one.
        val g = o["grant"] as? JsonObject
            ?: throw ApiException(status, "Hermes sent an incomplete call grant.")
        // Any of the four string fields missing or non-string fails the whole grant, so a caller
        // never gets a half-filled RoomTokenResult.
        fun s(key: String) = g[key]?.jsonPrimitive?.contentOrNull
            ?: throw ApiException(status, "Hermes sent an incomplete call grant.")
        return RoomTokenResult(
            livekitUrl = s("livekitUrl"),
            token = s("token"),
            room = s("room"),
            identity = s("identity"),
            canPublish = g["canPublish"]?.jsonPrimitive?.booleanOrNull ?: true,
        )
    }

    /**
     * Starts a call (`POST /api/calls`) and returns the call row plus
     * the caller's LiveKit grant.
     */
    suspend fun createCall(calleeId: Long, media: String?): CallWithGrant {
        val payload = buildJsonObject {
            put("calleeId", calleeId)
            put("media", media)
        }
        val result = transport.request("POST", "$base/api/calls", encode(payload), hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes refused that call.")
        // The call row is parsed before the grant, so a response missing both reports the missing
        // call first.
        return CallWithGrant(
            call = parseCall(o, result.status, "Hermes started a call but sent nothing back."),
            grant = parseGrant(o, result.status),
        )
    }

    /** Accepts a pending call (`POST /api/calls/{id}/answer`) and returns the callee's LiveKit grant. */
    suspend fun answerCall(callId: Long): CallWithGrant {
        val result = transport.request(
            "POST", "$base/api/calls/$callId/answer", encode(buildJsonObject { }), hermesToken(),
        )
        val o = ApiJson.throwIfRefused(result, "Hermes refused that answer.")
        return CallWithGrant(
            call = parseCall(o, result.status, "Hermes answered the call but sent nothing back."),
            grant = parseGrant(o, result.status),
        )
    }

    /** Declines a pending call (`POST /api/calls/{id}/decline`). */
    suspend fun declineCall(callId: Long): CallItem {
        val result = transport.request(
            "POST", "$base/api/calls/$callId/decline", encode(buildJsonObject { }), hermesToken(),
        )
        val o = ApiJson.throwIfRefused(result, "Hermes refused that decline.")
        // Declining still expects the updated call row back and throws without it.
        return parseCall(o, result.status, "Hermes declined the call but sent nothing back.")
    }

    /** Ends a call (`POST /api/calls/{id}/end`). */
    suspend fun endCall(callId: Long): CallItem {
        val result = transport.request(
            "POST", "$base/api/calls/$callId/end", encode(buildJsonObject { }), hermesToken(),
        )
        val o = ApiJson.throwIfRefused(result, "Hermes refused to end that call.")
        return parseCall(o, result.status, "Hermes ended the call but sent nothing back.")
    }

    /** A single call row (`GET /api/calls/{id}`). */
    suspend fun getCall(callId: Long): CallItem {
        val result = transport.request("GET", "$base/api/calls/$callId", null, hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes did not return that call.")
        return parseCall(o, result.status, "Hermes did not return that call.")
    }

    /** The caller's call history (`GET /api/calls`). */
    suspend fun calls(): List<CallItem> {
        val result = transport.request("GET", "$base/api/calls", null, hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes did not return the call history.")
        // A missing calls key gives an empty history.
        val arr = o["calls"]?.jsonArray ?: return emptyList()
        return arr.map { ApiJson.json.decodeFromJsonElement(CallItem.serializer(), it) }
    }

    /**
     * Mints a LiveKit grant to join a persistent media room
     * (`POST /api/rooms/{id}/token`).
     */
    suspend fun roomToken(roomId: Long): RoomTokenResult {
        val result = transport.request(
            "POST", "$base/api/rooms/$roomId/token", encode(buildJsonObject { }), hermesToken(),
        )
        val o = ApiJson.throwIfRefused(result, "Hermes refused to open that room.")
        // Unlike the call routes, the room token fields sit at the top level of the response, not
        // inside a grant block.
        fun s(key: String) = o[key]?.jsonPrimitive?.contentOrNull
            ?: throw ApiException(result.status, "Hermes sent an incomplete room token.")
        return RoomTokenResult(
            livekitUrl = s("livekitUrl"),
            token = s("token"),
            room = s("room"),
            identity = s("identity"),
            canPublish = o["canPublish"]?.jsonPrimitive?.booleanOrNull ?: true,
        )
    }

    /** Creates a persistent media room (`POST /api/rooms`) and returns the record. */
    suspend fun createRoom(name: String?, kind: String?): RoomItem {
        val body = buildJsonObject {
            put("name", name)
            put("kind", kind)
        }
        val result = transport.request("POST", "$base/api/rooms", encode(body), hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes refused that room.")
        val room = o["room"]
            ?: throw ApiException(result.status, "Hermes created a room but sent nothing back.")
        return ApiJson.json.decodeFromJsonElement(RoomItem.serializer(), room)
    }

    /** The `{stage}` block shared by every stage route. */
    private fun parseStage(o: JsonObject, status: Int, missing: String): StageItem {
        // As with parseCall, only an absent key gets the missing message.
        val stage = o["stage"] ?: throw ApiException(status, missing)
        return ApiJson.json.decodeFromJsonElement(StageItem.serializer(), stage)
    }

    /** The stage doc for a room (`GET /api/rooms/{id}/stage`). */
    suspend fun getStage(roomId: Long): StageItem {
        val result = transport.request("GET", "$base/api/rooms/$roomId/stage", null, hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes did not return the stage.")
        return parseStage(o, result.status, "Hermes did not return the stage.")
    }

    /** Requests to speak (`POST .../stage/request`). */
    suspend fun stageRequest(roomId: Long): StageItem {
        val result = transport.request(
            "POST", "$base/api/rooms/$roomId/stage/request", encode(buildJsonObject { }), hermesToken(),
        )
        val o = ApiJson.throwIfRefused(result, "Hermes refused that stage request.")
        return parseStage(o, result.status, "Hermes answered the request but sent no stage back.")
    }

    /** Admin: promote a requester to speaker (`POST .../stage/approve`). */
    suspend fun stageApprove(roomId: Long, userId: Long): StageItem =
        stageAdminAction(roomId, "approve", userId, "Hermes refused that approval.")

    /** Admin: deny a requester (`POST .../stage/deny`). */
    suspend fun stageDeny(roomId: Long, userId: Long): StageItem =
        stageAdminAction(roomId, "deny", userId, "Hermes refused that denial.")

    /** Admin: remove a speaker (`POST .../stage/remove`). */
    suspend fun stageRemove(roomId: Long, userId: Long): StageItem =
        stageAdminAction(roomId, "remove", userId, "Hermes refused that removal.")

    /**
     * Shared by approve, deny and remove. action is placed straight into the path, so only those
     * fixed strings are passed in.
     */
    private suspend fun stageAdminAction(
        roomId: Long,
        action: String,
        userId: Long,
        refusedDefault: String,
    ): StageItem {
        val payload = buildJsonObject { put("userId", userId) }
        val result = transport.request(
            "POST", "$base/api/rooms/$roomId/stage/$action", encode(payload), hermesToken(),
        )
        val o = ApiJson.throwIfRefused(result, refusedDefault)
        // Every admin action uses the same missing-stage message; only the refusal text varies per
        // action.
        return parseStage(o, result.status, "Hermes answered but sent no stage back.")
    }

    /** Decodes the `group` block, or throws with [missing] when it is absent. */
    private fun parseGroup(o: JsonObject, status: Int, missing: String): GroupItem {
        // Absence throws with the caller's message; malformed content fails inside the decoder
        // instead.
        val group = o["group"] ?: throw ApiException(status, missing)
        return ApiJson.json.decodeFromJsonElement(GroupItem.serializer(), group)
    }

    /** Groups the caller belongs to or owns (`GET /api/groups`). */
    suspend fun groups(): List<GroupItem> {
        val result = transport.request("GET", "$base/api/groups", null, hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes did not return the group list.")
        // A missing groups key is read as no groups.
        val arr = o["groups"]?.jsonArray ?: return emptyList()
        return arr.map { ApiJson.json.decodeFromJsonElement(GroupItem.serializer(), it) }
    }

    /** Creates a group (`POST /api/groups`) and returns it. */
    suspend fun createGroup(name: String?, kind: String?): GroupItem {
        val body = buildJsonObject {
            put("name", name)
            put("kind", kind)
        }
        val result = transport.request("POST", "$base/api/groups", encode(body), hermesToken())
        val o = ApiJson.throwIfRefused(result, "Hermes refused that group.")
        return parseGroup(o, result.status, "Hermes created a group but sent nothing back.")
    }

    /**
     * Mints a LiveKit grant for a group's call room
     * (`POST /api/groups/{id}/token`).
     */
    suspend fun groupToken(groupId: Long): RoomTokenResult {
        val result = transport.request(
            "POST", "$base/api/groups/$groupId/token", encode(buildJsonObject { }), hermesToken(),
        )
        val o = ApiJson.throwIfRefused(result, "Hermes refused to open that group's call.")
        // Top-level fields as in roomToken; only the error text differs.
        fun s(key: String) = o[key]?.jsonPrimitive?.contentOrNull
            ?: throw ApiException(result.status, "Hermes sent an incomplete group token.")
        return RoomTokenResult(
            livekitUrl = s("livekitUrl"),
            token = s("token"),
            room = s("room"),
            identity = s("identity"),
            canPublish = o["canPublish"]?.jsonPrimitive?.booleanOrNull ?: true,
        )
    }

    /** Step down as a speaker (`POST .../stage/stepdown`). */
    suspend fun stageStepdown(roomId: Long): StageItem {
        val result = transport.request(
            "POST", "$base/api/rooms/$roomId/stage/stepdown", encode(buildJsonObject { }), hermesToken(),
        )
        val o = ApiJson.throwIfRefused(result, "Hermes refused that step-down.")
        return parseStage(o, result.status, "Hermes answered but sent no stage back.")
    }
}
