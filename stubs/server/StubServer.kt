// Stand-in for the Command server (sign-in with an optional authenticator step, push queue), the
// Hermes server (session, channels, messages, rooms, stages, groups, calls, LiveKit grants and the
// /api/events stream) and the update feed UpdateCheck reads, all on one loopback port. Written for
// this project from its clients (CommandAuth, CommandPushClient, HermesApi, SseParser, UpdateCheck);
// in-memory state, JDK HttpServer, no framework. Not the real servers' code.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** A seeded account: [totpSecret] (base32) turns on the authenticator step for it. */
data class StubUser(
    val displayName: String,
    val passphrase: String,
    val admin: Boolean = false,
    val totpSecret: String? = null,
) {
    companion object {
        /** Parses `name:passphrase[:admin][:totp=BASE32]`, e.g. `carol:pass:totp=JBSWY3DPEHPK3PXP`. */
        fun parse(spec: String): StubUser {
            val parts = spec.split(':')
            require(parts.size >= 2 && parts[0].isNotBlank()) { "User must be name:passphrase[:admin][:totp=SECRET]: $spec" }
            var admin = false
            var secret: String? = null
            for (flag in parts.drop(2)) when {
                flag == "admin" -> admin = true
                flag.startsWith("totp=") -> secret = flag.removePrefix("totp=").also { Totp.decode(it) }
                else -> throw IllegalArgumentException("Unknown user flag '$flag' in $spec")
            }
            return StubUser(parts[0], parts[1], admin, secret)
        }
    }
}

/** Thrown by a route to refuse: becomes [status] with `{"": false, "message": ...}`. */
private class Refusal(val status: Int, message: String) : Exception(message)

/**
 * The stand-in server. [start] binds loopback and returns the port; everything lives in memory
 * for as long as the process runs.
 */
class StubServer {
    private class User(val id: Long, val spec: StubUser) {
        var lastSeenAt = 0L
    }
    private class Channel(val id: Long, val name: String, val topic: String, val createdBy: Long, val listed: Boolean) {
        var archived = false
    }
    private class Message(val id: Long, val channelId: Long, val authorId: Long, val body: String, val createdAt: Long)
    private class Room(val id: Long, val name: String, val kind: String, val channelId: Long?, val listed: Boolean) {
        val livekitRoom = "room-$id"
        val joined = LinkedHashSet<Long>()
        val speakers = LinkedHashSet<Long>()
        val requests = LinkedHashSet<Long>()
    }
    private class Group(val id: Long, val name: String, val kind: String, val channelId: Long, val roomId: Long?, val createdBy: Long)
    private class Call(val id: Long, val callerId: Long, val calleeId: Long, val media: String, val createdAt: Long) {
        var state = "ringing"
        var answeredAt: Long? = null
        var endedAt: Long? = null
    }
    private class Push(val id: Long, val userId: Long, val title: String, val body: String, val callId: Long, val createdAt: Long) {
        var acked = false
    }
    private class Challenge(val userId: Long, val expiresAt: Long)
    private class Stream(val userId: Long) {
        val queue = LinkedBlockingQueue<String>()
    }

    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN") // wait/notify for the long poll
    private val lock = Object()
    private val random = SecureRandom()
    private var nextId = 1L
    private val users = LinkedHashMap<Long, User>()
    private val deviceTokens = HashMap<String, Long>()
    private val challenges = HashMap<String, Challenge>()
    private val sessions = HashMap<String, Long>()
    private val channels = LinkedHashMap<Long, Channel>()
    private val messages = LinkedHashMap<Long, Message>()
    private val readMarkers = HashMap<Pair<Long, Long>, Long>()
    private val rooms = LinkedHashMap<Long, Room>()
    private val groups = LinkedHashMap<Long, Group>()
    private val calls = LinkedHashMap<Long, Call>()
    private val pushes = ArrayList<Push>()
    private val streams = ArrayList<Stream>()
    private var feedVersionCode = 2L

    private var timers: ScheduledExecutorService? = null
    private var port = 0

    /** Binds `localhost:[port]` (0 picks a free one), seeds [users] and returns the bound port. */
    fun start(port: Int = 0, users: List<StubUser> = emptyList()): Int {
        users.forEach { addUser(it) }
        val daemon = { r: Runnable -> Thread(r, "stub-server").apply { isDaemon = true } }
        timers = Executors.newSingleThreadScheduledExecutor(daemon)
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        // Long polls and event streams hold their thread, so the pool must grow.
        server.executor = Executors.newCachedThreadPool(daemon)
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        this.port = server.address.port
        return this.port
    }

    /** Adds an account and returns its id. Display names are unique. */
    private fun addUser(user: StubUser): Long = synchronized(lock) {
        require(users.values.none { it.spec.displayName == user.displayName }) { "Duplicate user ${user.displayName}" }
        val id = nextId++
        users[id] = User(id, user)
        id
    }

    /** The `versionCode` the update feed publishes for `apps.hermes`. */
    fun setFeedVersionCode(code: Long) = synchronized(lock) { feedVersionCode = code }

    /** The feed address to give UpdateCheck (system property `hermes.updateFeedUrl`). */
    val feedUrl: String get() = "http://localhost:$port/api/versions.json"

    // ── HTTP plumbing ───────────────────────────────────────────────────────

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.split('/').filter { it.isNotEmpty() }
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            if (ex.requestMethod == "GET" && path == listOf("api", "events")) return events(ex)
            val reply = route(ex.requestMethod, path, query, body, ex.requestHeaders.getFirst("Authorization"))
            send(ex, 200, JsonObject(mapOf("" to JsonPrimitive(true)) + reply))
        } catch (r: Refusal) {
            send(ex, r.status, buildJsonObject { put("", false); put("message", r.message) })
        } catch (e: Exception) {
            runCatching { send(ex, 500, buildJsonObject { put("", false); put("message", "Stub server error: $e") }) }
        }
    }

    private fun send(ex: HttpExchange, status: Int, obj: JsonObject) {
        val bytes = obj.toString().toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, p: List<String>, q: Map<String, String>, raw: String, auth: String?): JsonObject {
        val body = parseBody(raw)
        val bearer = auth?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
        if (p.size < 2 || p[0] != "api") throw Refusal(404, "No such route.")
        // Command's App API.
        if (p[1] == "app") return when ("$method ${p.drop(2).joinToString("/")}") {
            "POST auth/login" -> login(body)
            "GET push/poll" -> poll(commandUser(bearer), q["since"]?.toLongOrNull() ?: 0, q["wait"]?.toIntOrNull() ?: 0)
            "POST push/ack" -> ack(commandUser(bearer), body)
            else -> throw Refusal(404, "No such route.")
        }
        if (method == "GET" && p[1] == "versions.json") return feed()
        if (method == "POST" && p.size == 2 && p[1] == "session") return openSession(body)
        val me = synchronized(lock) { sessionUser(bearer).also { it.lastSeenAt = now() } }
        val id = p.getOrNull(2)?.let { it.toLongOrNull() ?: throw Refusal(404, "No such item.") }
        return synchronized(lock) {
            when ("$method ${p[1]}${if (id != null) "/{id}" else ""}${p.drop(3).joinToString("") { "/$it" }}") {
                "DELETE session" -> { sessions.remove(bearer); obj() }
                "GET me" -> obj("user" to hermesUser(me))
                "GET channels" -> obj("channels" to JsonArray(channels.values.filter { it.listed }.map { channelJson(it, me.id) }))
                "POST channels" -> createChannel(me, body)
                "GET channels/{id}/messages" -> messagePage(channel(id!!), q)
                "POST channels/{id}/messages" -> postMessage(me, channel(id!!), body)
                "POST channels/{id}/read" -> markRead(me, channel(id!!), body)
                "DELETE messages/{id}" -> deleteMessage(me, id!!)
                "GET rooms" -> obj("rooms" to JsonArray(rooms.values.filter { it.listed }.map { roomJson(it) }))
                "POST rooms" -> createRoom(me, body)
                "POST rooms/{id}/token" -> roomGrant(me, room(id!!))
                "GET rooms/{id}/stage" -> obj("stage" to stageJson(stage(id!!), me))
                "POST rooms/{id}/stage/request" -> stageRequest(me, stage(id!!))
                "POST rooms/{id}/stage/approve" -> stageAdmin(me, stage(id!!), body, "approve")
                "POST rooms/{id}/stage/deny" -> stageAdmin(me, stage(id!!), body, "deny")
                "POST rooms/{id}/stage/remove" -> stageAdmin(me, stage(id!!), body, "remove")
                "POST rooms/{id}/stage/stepdown" -> stepDown(me, stage(id!!))
                "GET members" -> obj("members" to JsonArray(users.values.filter { it.id != me.id }.map { memberJson(it) }))
                "GET groups" -> obj("groups" to JsonArray(groups.values.map { groupJson(it, me.id) }))
                "POST groups" -> createGroup(me, body)
                "POST groups/{id}/token" -> groupGrant(me, id!!)
                "GET calls" -> obj("calls" to JsonArray(calls.values.filter { me.id == it.callerId || me.id == it.calleeId }.reversed().map { callJson(it) }))
                "POST calls" -> startCall(me, body)
                "GET calls/{id}" -> obj("call" to callJson(call(me, id!!)))
                "POST calls/{id}/answer" -> answerCall(me, call(me, id!!))
                "POST calls/{id}/decline" -> declineCall(me, call(me, id!!))
                "POST calls/{id}/end" -> endCall(me, call(me, id!!))
                else -> throw Refusal(404, "No such route.")
            }
        }
    }

    private fun parseBody(raw: String): JsonObject {
        if (raw.isBlank()) return JsonObject(emptyMap())
        return runCatching { Json.parseToJsonElement(raw) as JsonObject }.getOrNull()
            ?: throw Refusal(400, "That request was not valid JSON.")
    }

    private fun obj(vararg pairs: Pair<String, JsonElement>) = JsonObject(mapOf(*pairs))
    private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull
    private fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull
    private fun now() = System.currentTimeMillis()
    private fun newToken(): String = ByteArray(24).also { random.nextBytes(it) }.let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }
    private fun name(id: Long) = users[id]?.spec?.displayName.orEmpty()

    // ── Command: sign-in ────────────────────────────────────────────────────

    private fun login(body: JsonObject): JsonObject = synchronized(lock) {
        val challenge = body.str("challenge")
        val user = if (challenge != null) {
            val pending = challenges[challenge]?.takeIf { it.expiresAt > now() }
                ?: throw Refusal(401, "That sign-in has expired — sign in again.")
            val user = users.getValue(pending.userId)
            // A wrong code leaves the challenge in place so the code can be entered again.
            if (!Totp.verify(user.spec.totpSecret!!, body.str("code").orEmpty())) throw Refusal(401, "That authenticator code is not right.")
            challenges.remove(challenge)
            user
        } else {
            val user = users.values.firstOrNull { it.spec.displayName == body.str("displayName")?.trim() }
            if (user == null || user.spec.passphrase != body.str("passphrase")) throw Refusal(401, "Wrong display name or passphrase.")
            if (user.spec.totpSecret != null) {
                val c = newToken()
                val expires = now() + 5 * 60_000
                challenges[c] = Challenge(user.id, expires)
                return obj("totpRequired" to JsonPrimitive(true), "challenge" to JsonPrimitive(c),
                    "challengeExpiresAt" to JsonPrimitive(Instant.ofEpochMilli(expires).toString()))
            }
            user
        }
        val token = newToken()
        deviceTokens[token] = user.id
        val s = user.spec
        obj("deviceToken" to JsonPrimitive(token),
            "expiresAt" to JsonPrimitive(Instant.ofEpochMilli(now() + 30L * 86_400_000).toString()),
            "user" to buildJsonObject {
                put("id", user.id); put("displayName", s.displayName)
                put("role", if (s.admin) "ADMIN" else "MEMBER"); put("adminBadge", s.admin)
                put("active", true); put("totpEnrolled", s.totpSecret != null)
            })
    }

    private fun commandUser(bearer: String?): User = synchronized(lock) {
        deviceTokens[bearer]?.let { users[it] } ?: throw Refusal(401, "Sign in to Command again.")
    }

    // ── Command: push queue ─────────────────────────────────────────────────

    private fun poll(user: User, since: Long, wait: Int): JsonObject = synchronized(lock) {
        // A real long poll: hold the request until an event for this user lands or the wait ends.
        val deadline = now() + wait.coerceIn(0, 60) * 1000L
        var pending = pushes.filter { it.userId == user.id && it.id > since && !it.acked }
        while (pending.isEmpty() && now() < deadline) {
            lock.wait((deadline - now()).coerceAtLeast(1))
            pending = pushes.filter { it.userId == user.id && it.id > since && !it.acked }
        }
        obj("providerEnabled" to JsonPrimitive(true),
            "cursor" to JsonPrimitive(pending.maxOfOrNull { it.id } ?: since),
            "events" to JsonArray(pending.map {
                buildJsonObject {
                    put("id", it.id); put("kind", "hermes_call"); put("title", it.title); put("body", it.body)
                    put("refType", "hermes_call"); put("refId", it.callId)
                    put("createdAt", Instant.ofEpochMilli(it.createdAt).toString())
                }
            }))
    }

    private fun ack(user: User, body: JsonObject): JsonObject = synchronized(lock) {
        val ids = (body["ids"] as? JsonArray)?.mapNotNull { it.jsonPrimitive.longOrNull }
            ?: throw Refusal(400, "Send the ids to acknowledge.")
        var acked = 0
        pushes.filter { it.userId == user.id && it.id in ids }.forEach { it.acked = true; acked++ }
        obj("acked" to JsonPrimitive(acked))
    }

    // ── Update feed ─────────────────────────────────────────────────────────

    private fun feed(): JsonObject = synchronized(lock) {
        val code = feedVersionCode
        obj("productsPage" to JsonPrimitive("http://localhost:$port/products"),
            "apps" to obj("hermes" to buildJsonObject {
                put("package", "net.alvorix.hermes"); put("versionName", "1.0.$code"); put("versionCode", code)
                put("apkUrl", "http://localhost:$port/downloads/hermes-$code.apk"); put("notes", "Build $code.")
                put("date", Instant.now().toString().take(10))
            }))
    }

    // ── Hermes: session ─────────────────────────────────────────────────────

    private fun openSession(body: JsonObject): JsonObject = synchronized(lock) {
        val user = deviceTokens[body.str("commandToken")]?.let { users[it] }
            ?: throw Refusal(401, "Command did not recognise that device — sign in again.")
        val token = newToken()
        sessions[token] = user.id
        obj("hermesToken" to JsonPrimitive(token), "expiresAt" to JsonPrimitive(now() + 12 * 3_600_000L), "user" to hermesUser(user))
    }

    private fun sessionUser(bearer: String?): User =
        sessions[bearer]?.let { users[it] } ?: throw Refusal(401, "Your Hermes session has ended — sign in again.")

    private fun hermesUser(u: User) = buildJsonObject {
        put("id", u.id); put("displayName", u.spec.displayName); put("isAdmin", u.spec.admin)
    }

    private fun memberJson(u: User) = buildJsonObject {
        put("id", u.id); put("displayName", u.spec.displayName); put("isAdmin", u.spec.admin)
        put("online", streams.any { it.userId == u.id }); put("lastSeenAt", u.lastSeenAt)
    }

    // ── Hermes: channels and messages ───────────────────────────────────────

    private fun channel(id: Long) = channels[id] ?: throw Refusal(404, "No such channel.")

    private fun unread(channelId: Long, userId: Long): Int {
        val marker = readMarkers[userId to channelId] ?: 0
        return messages.values.count { it.channelId == channelId && it.id > marker && it.authorId != userId }
    }

    private fun lastMessageAt(channelId: Long) = messages.values.lastOrNull { it.channelId == channelId }?.createdAt

    private fun channelJson(c: Channel, userId: Long) = buildJsonObject {
        put("id", c.id); put("name", c.name); put("topic", c.topic); put("archived", c.archived)
        put("createdBy", c.createdBy); put("unread", unread(c.id, userId)); put("lastMessageAt", lastMessageAt(c.id))
    }

    private fun newChannel(name: String, topic: String, by: Long, listed: Boolean) =
        Channel(nextId++, name, topic, by, listed).also { channels[it.id] = it }

    private fun createChannel(me: User, body: JsonObject): JsonObject {
        val name = body.str("name")?.trim().orEmpty()
        if (name.isEmpty()) throw Refusal(400, "A channel needs a name.")
        if (channels.values.any { it.listed && it.name.equals(name, ignoreCase = true) }) throw Refusal(409, "A channel called $name already exists.")
        val c = newChannel(name, body.str("topic")?.trim().orEmpty(), me.id, listed = true)
        users.keys.forEach { publish(it, "channel.created", obj("channel" to channelJson(c, it))) }
        return obj("channel" to channelJson(c, me.id))
    }

    private fun messageJson(m: Message) = buildJsonObject {
        put("id", m.id); put("channelId", m.channelId); put("authorId", m.authorId)
        put("authorName", name(m.authorId)); put("body", m.body); put("createdAt", m.createdAt)
    }

    private fun messagePage(c: Channel, q: Map<String, String>): JsonObject {
        val limit = (q["limit"]?.toIntOrNull() ?: 50).coerceIn(1, 200)
        val before = q["before"]?.toLongOrNull() ?: Long.MAX_VALUE
        val older = messages.values.filter { it.channelId == c.id && it.id < before }.sortedByDescending { it.id }
        return obj("messages" to JsonArray(older.take(limit).map { messageJson(it) }), "hasMore" to JsonPrimitive(older.size > limit))
    }

    private fun postMessage(me: User, c: Channel, body: JsonObject): JsonObject {
        val text = body.str("body")?.trim().orEmpty()
        if (text.isEmpty()) throw Refusal(400, "A message needs some text.")
        if (text.length > 4000) throw Refusal(400, "That message is too long.")
        if (c.archived) throw Refusal(409, "That channel is archived.")
        val m = Message(nextId++, c.id, me.id, text, now())
        messages[m.id] = m
        users.keys.forEach {
            publish(it, "message.created", obj("message" to messageJson(m)))
            if (c.listed) publish(it, "channel.updated", obj("channel" to channelJson(c, it)))
        }
        return obj("message" to messageJson(m))
    }

    private fun deleteMessage(me: User, id: Long): JsonObject {
        val m = messages[id] ?: throw Refusal(404, "No such message.")
        if (m.authorId != me.id && !me.spec.admin) throw Refusal(403, "You can only delete your own messages.")
        messages.remove(id)
        val c = channels.getValue(m.channelId)
        users.keys.forEach {
            publish(it, "message.deleted", obj("channelId" to JsonPrimitive(m.channelId), "messageId" to JsonPrimitive(m.id)))
            if (c.listed) publish(it, "channel.updated", obj("channel" to channelJson(c, it)))
        }
        return obj()
    }

    private fun markRead(me: User, c: Channel, body: JsonObject): JsonObject {
        val upTo = body.long("messageId") ?: throw Refusal(400, "Say which message was read.")
        // A marker only moves forward, so a late read of an older page cannot bring badges back.
        readMarkers.merge(me.id to c.id, upTo, ::maxOf)
        if (c.listed) publish(me.id, "channel.updated", obj("channel" to channelJson(c, me.id)))
        return obj("unread" to JsonPrimitive(unread(c.id, me.id)))
    }

    // ── Hermes: rooms, stages, groups, grants ───────────────────────────────

    private fun room(id: Long) = rooms[id]?.takeIf { it.listed } ?: throw Refusal(404, "No such room.")

    private fun roomJson(r: Room) = buildJsonObject {
        put("id", r.id); put("name", r.name); put("kind", r.kind); put("livekitRoom", r.livekitRoom)
        put("participants", r.joined.size); put("channelId", r.channelId)
    }

    private fun createRoom(me: User, body: JsonObject): JsonObject {
        val name = body.str("name")?.trim().orEmpty()
        val kind = body.str("kind") ?: "open"
        if (name.isEmpty()) throw Refusal(400, "A room needs a name.")
        if (kind !in listOf("open", "stage")) throw Refusal(400, "A room is either open or a stage.")
        // Each room gets a companion chat channel, kept out of the channel list.
        val r = Room(nextId++, name, kind, newChannel(name, "", me.id, listed = false).id, listed = true)
        rooms[r.id] = r
        users.keys.forEach { publish(it, "room.updated", obj("room" to roomJson(r))) }
        return obj("room" to roomJson(r))
    }

    /**
     * The grant token the LiveKit stand-in reads: `lk1.` + base64url (no padding) of
     * `{"identity","name","room"}`.
     */
    private fun grant(me: User, room: String, canPublish: Boolean): Map<String, JsonElement> {
        val claims = buildJsonObject { put("identity", me.id.toString()); put("name", me.spec.displayName); put("room", room) }
        // Unlike a LiveKit server SDK, which issues a JWT signed with the API secret and carrying
        // video grants, this token is unsigned base64url JSON holding only identity, name and
        // room, so the publish permission travels only as the separate canPublish field and is not
        // inside the token.
        val token = "lk1." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toString().toByteArray())
        return mapOf("livekitUrl" to JsonPrimitive("ws://localhost:$port/livekit"), "token" to JsonPrimitive(token),
            "room" to JsonPrimitive(room), "identity" to JsonPrimitive(me.id.toString()), "canPublish" to JsonPrimitive(canPublish))
    }

    private fun roomGrant(me: User, r: Room): JsonObject {
        // The stand-in cannot see LiveKit presence, so it counts the members it has let in.
        if (r.joined.add(me.id)) users.keys.forEach { publish(it, "room.updated", obj("room" to roomJson(r))) }
        return JsonObject(grant(me, r.livekitRoom, r.kind != "stage" || canSpeak(r, me)))
    }

    private fun canSpeak(r: Room, u: User) = u.spec.admin || u.id in r.speakers

    private fun stage(roomId: Long): Room = room(roomId).also { if (it.kind != "stage") throw Refusal(400, "That room is not a stage.") }

    private fun stageJson(r: Room, me: User) = buildJsonObject {
        put("roomId", r.id); put("cap", STAGE_CAP)
        put("speakers", speakerList(r.speakers)); put("pending", speakerList(r.requests)); put("pendingCount", r.requests.size)
        put("myState", when {
            me.spec.admin -> "admin"
            me.id in r.speakers -> "speaker"
            me.id in r.requests -> "requested"
            else -> "listener"
        })
        put("canPublish", canSpeak(r, me))
    }

    private fun speakerList(ids: Collection<Long>) = buildJsonArray {
        ids.forEach { add(buildJsonObject { put("userId", it); put("displayName", name(it)) }) }
    }

    private fun stageChanged(r: Room) = users.keys.forEach {
        publish(it, "stage.updated", obj("roomId" to JsonPrimitive(r.id), "cap" to JsonPrimitive(STAGE_CAP),
            "speakers" to speakerList(r.speakers), "pendingCount" to JsonPrimitive(r.requests.size)))
    }

    private fun stageRequest(me: User, r: Room): JsonObject {
        if (canSpeak(r, me)) throw Refusal(409, "You can already speak on this stage.")
        if (r.requests.add(me.id)) users.keys.forEach {
            publish(it, "stage.requested", obj("roomId" to JsonPrimitive(r.id), "userId" to JsonPrimitive(me.id),
                "displayName" to JsonPrimitive(me.spec.displayName), "pendingCount" to JsonPrimitive(r.requests.size)))
        }
        return obj("stage" to stageJson(r, me))
    }

    private fun stageAdmin(me: User, r: Room, body: JsonObject, action: String): JsonObject {
        if (!me.spec.admin) throw Refusal(403, "Only an admin can manage the stage.")
        val target = body.long("userId") ?: throw Refusal(400, "Say which member.")
        when (action) {
            "approve" -> {
                if (target !in r.requests) throw Refusal(404, "That member has not asked to speak.")
                if (r.speakers.size >= STAGE_CAP) throw Refusal(409, "The stage is full.")
                r.requests.remove(target); r.speakers.add(target)
            }
            "deny" -> if (!r.requests.remove(target)) throw Refusal(404, "That member has not asked to speak.")
            else -> if (!r.speakers.remove(target)) throw Refusal(404, "That member is not a speaker.")
        }
        stageChanged(r)
        return obj("stage" to stageJson(r, me))
    }

    private fun stepDown(me: User, r: Room): JsonObject {
        // Stepping down also withdraws a request that is still pending.
        if (!r.speakers.remove(me.id) && !r.requests.remove(me.id)) throw Refusal(409, "You are not on the stage.")
        stageChanged(r)
        return obj("stage" to stageJson(r, me))
    }

    private fun groupJson(g: Group, userId: Long) = buildJsonObject {
        put("id", g.id); put("name", g.name); put("kind", g.kind); put("roomId", g.roomId); put("channelId", g.channelId)
        put("createdBy", g.createdBy); put("unread", unread(g.channelId, userId)); put("lastMessageAt", lastMessageAt(g.channelId))
        put("participants", g.roomId?.let { rooms[it]?.joined?.size } ?: 0)
    }

    private fun createGroup(me: User, body: JsonObject): JsonObject {
        val name = body.str("name")?.trim().orEmpty()
        val kind = body.str("kind") ?: "text"
        if (name.isEmpty()) throw Refusal(400, "A group needs a name.")
        if (kind !in listOf("text", "voice", "video")) throw Refusal(400, "A group is text, voice or video.")
        val channel = newChannel(name, "", me.id, listed = false)
        // Voice and video groups get a call room; text groups are chat only.
        val room = if (kind == "text") null else Room(nextId++, name, "open", channel.id, listed = false).also { rooms[it.id] = it }
        // One tenant: every member belongs to every group.
        val g = Group(nextId++, name, kind, channel.id, room?.id, me.id)
        groups[g.id] = g
        users.keys.forEach { publish(it, "group.created", obj("group" to groupJson(g, it))) }
        return obj("group" to groupJson(g, me.id))
    }

    private fun groupGrant(me: User, id: Long): JsonObject {
        val g = groups[id] ?: throw Refusal(404, "No such group.")
        val r = g.roomId?.let { rooms[it] } ?: throw Refusal(409, "That group has no call; it is chat only.")
        r.joined.add(me.id)
        return JsonObject(grant(me, "group-${g.id}", canPublish = true))
    }

    // ── Hermes: calls ───────────────────────────────────────────────────────

    private fun call(me: User, id: Long): Call =
        calls[id]?.takeIf { me.id == it.callerId || me.id == it.calleeId } ?: throw Refusal(404, "No such call.")

    private fun callJson(c: Call) = buildJsonObject {
        put("id", c.id); put("room", "call-${c.id}"); put("callerId", c.callerId); put("callerName", name(c.callerId))
        put("calleeId", c.calleeId); put("calleeName", name(c.calleeId)); put("media", c.media); put("state", c.state)
        put("createdAt", c.createdAt); put("answeredAt", c.answeredAt); put("endedAt", c.endedAt)
    }

    private fun startCall(me: User, body: JsonObject): JsonObject {
        val callee = body.long("calleeId")?.let { users[it] } ?: throw Refusal(404, "No such member.")
        if (callee.id == me.id) throw Refusal(400, "You cannot call yourself.")
        val media = body.str("media") ?: "video"
        if (media !in listOf("voice", "video")) throw Refusal(400, "A call is voice or video.")
        val c = Call(nextId++, me.id, callee.id, media, now())
        calls[c.id] = c
        publish(callee.id, "call.incoming", obj("call" to callJson(c)))
        pushes += Push(nextId++, callee.id, "Incoming ${if (media == "video") "video" else "voice"} call", "${me.spec.displayName} is calling", c.id, now())
        lock.notifyAll()
        timers?.schedule({
            synchronized(lock) { if (c.state == "ringing") finish(c, "missed") }
        }, RING_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
        return obj("call" to callJson(c), "grant" to JsonObject(grant(me, "call-${c.id}", true)))
    }

    private fun finish(c: Call, state: String) {
        c.state = state
        if (state == "active") c.answeredAt = now() else c.endedAt = now()
        listOf(c.callerId, c.calleeId).forEach { publish(it, "call.updated", obj("call" to callJson(c))) }
    }

    private fun answerCall(me: User, c: Call): JsonObject {
        if (me.id != c.calleeId) throw Refusal(403, "Only the person called can answer.")
        if (c.state != "ringing") throw Refusal(409, "That call is no longer ringing.")
        finish(c, "active")
        return obj("call" to callJson(c), "grant" to JsonObject(grant(me, "call-${c.id}", true)))
    }

    private fun declineCall(me: User, c: Call): JsonObject {
        if (me.id != c.calleeId) throw Refusal(403, "Only the person called can decline.")
        if (c.state != "ringing") throw Refusal(409, "That call is no longer ringing.")
        finish(c, "declined")
        return obj("call" to callJson(c))
    }

    private fun endCall(me: User, c: Call): JsonObject {
        when (c.state) {
            // Hanging up a ring: the caller cancels it, the callee declines it.
            "ringing" -> finish(c, if (me.id == c.callerId) "cancelled" else "declined")
            "active" -> finish(c, "ended")
            else -> throw Refusal(409, "That call has already ended.")
        }
        return obj("call" to callJson(c))
    }

    // ── Hermes: live events ─────────────────────────────────────────────────

    private fun publish(userId: Long, event: String, data: JsonObject) {
        val frame = "event: $event\ndata: $data\n\n"
        streams.filter { it.userId == userId }.forEach { it.queue.offer(frame) }
    }

    private fun events(ex: HttpExchange) {
        val stream = try {
            synchronized(lock) {
                val user = sessionUser(ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim())
                Stream(user.id).also { streams += it; it.queue.offer("event: hello\ndata: {\"userId\":${user.id}}\n\n") }
            }
        } catch (r: Refusal) {
            return send(ex, r.status, buildJsonObject { put("", false); put("message", r.message) })
        }
        ex.responseHeaders.set("Content-Type", "text/event-stream")
        ex.responseHeaders.set("Cache-Control", "no-cache")
        ex.sendResponseHeaders(200, 0)
        try {
            ex.responseBody.use { out ->
                while (true) {
                    // A comment every 15 s finds a dropped client, so it stops counting as online.
                    val frame = stream.queue.poll(15, TimeUnit.SECONDS) ?: ": keep-alive\n\n"
                    out.write(frame.toByteArray())
                    out.flush()
                }
            }
        } catch (_: java.io.IOException) {
            // The client went away.
        } finally {
            synchronized(lock) { streams.remove(stream) }
        }
    }

    private companion object {
        const val STAGE_CAP = 10
        /** How long a call rings before it is marked missed. */
        const val RING_TIMEOUT_MILLIS = 45_000L
    }
}
