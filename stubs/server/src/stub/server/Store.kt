// Stand-in for the data and rules of the app's streaming backend (which is not served here): catalogue, play and
// download counters, subscribers, sessions and each subscriber's library. In memory, seeded from stubs/server/seed.json.
package stub.server

import com.fasterxml.jackson.databind.JsonNode
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID

/** Ends a request with [status] and the message as a plain-text body. */
class Fail(val status: Int, message: String) : Exception(message)

class Tag(val id: Long, val title: String, val titleKg: String)
class Artist(val id: Long, val title: String)
class Album(val id: Long, val artistId: Long, val title: String, val description: String, val tags: Set<Long>)
class Compilation(val id: Long, val title: String, val titleKg: String, val melodies: List<Long>)
class Melody(
    val id: Long, val mmId: Long, val albumId: Long, val artistId: Long, val title: String,
    val seconds: Int, val tags: Set<Long>, val seedLikes: Int, var listens: Int, var downloads: Int
) {
    /** Order of the last listen (0 = none since start); "radio" lists the most recent first. */
    var lastListen = 0L
}
class Playlist(val id: Long, var title: String) {
    val melodies = mutableListOf<Long>()
}
class Subscriber(val msisdn: String, var password: String, val state: String) {
    var failures = 0
    var downloads = 0
    val favorites = LinkedHashSet<Long>()
    val albums = LinkedHashSet<Long>()
    val playlists = mutableListOf<Playlist>()
}

class Store(seed: JsonNode) {
    val tags = seed["tags"].map { Tag(it["id"].asLong(), it["title"].asText(), it.path("titleKg").asText(it["title"].asText())) }
    val artists = seed["artists"].map { Artist(it["id"].asLong(), it["title"].asText()) }
    val albums = seed["albums"].map {
        Album(it["id"].asLong(), it["artistId"].asLong(), it["title"].asText(), it.path("description").asText(), longs(it.path("tags")).toSet())
    }
    val melodies = seed["albums"].flatMap { a ->
        a["melodies"].map {
            Melody(
                it["id"].asLong(), it["mmId"].asLong(), a["id"].asLong(), a["artistId"].asLong(), it["title"].asText(),
                it["seconds"].asInt(), (longs(a.path("tags")) + longs(it.path("tags"))).toSet(),
                it.path("likes").asInt(), it.path("listens").asInt(), it.path("downloads").asInt()
            )
        }
    }
    val compilations = seed["compilations"].map {
        Compilation(it["id"].asLong(), it["title"].asText(), it.path("titleKg").asText(it["title"].asText()), longs(it["melodies"]))
    }
    val banners: JsonNode = seed["banners"]
    val subscribers = seed["subscribers"].map { Subscriber(it["msisdn"].asText(), it["password"].asText(), it["state"].asText()) }

    /** Token -> subscriber. Tokens stay valid until the server stops. */
    val sessions = HashMap<String, Subscriber>()
    private var listenCounter = 0L
    private var nextPlaylistId = 1L
    private val random = SecureRandom()

    init {
        compilations.forEach { c -> c.melodies.forEach { melody(it) } }
    }

    private fun longs(node: JsonNode) = node.map { it.asLong() }

    fun tag(id: Long) = tags.find { it.id == id } ?: throw Fail(404, "Tag $id not found")
    fun artist(id: Long) = artists.find { it.id == id } ?: throw Fail(404, "Artist $id not found")
    fun album(id: Long) = albums.find { it.id == id } ?: throw Fail(404, "Album $id not found")
    fun compilation(id: Long) = compilations.find { it.id == id } ?: throw Fail(404, "Compilation $id not found")
    fun melody(mmId: Long) = melodies.find { it.mmId == mmId } ?: throw Fail(404, "Melody $mmId not found")
    fun subscriber(msisdn: String?) = subscribers.find { it.msisdn == msisdn }

    fun likes(m: Melody) = m.seedLikes + subscribers.count { m.mmId in it.favorites }
    fun tagMelodies(tagId: Long) = melodies.filter { tagId in it.tags }
    fun tagArtists(tagId: Long) = artists.filter { a -> melodies.any { it.artistId == a.id && tagId in it.tags } }
    fun title(t: Tag, lang: String?) = if (lang == "KG") t.titleKg else t.title
    fun title(c: Compilation, lang: String?) = if (lang == "KG") c.titleKg else c.title

    // Tops count from the seed's counters plus the history calls since start; highest first.
    fun topListened() = melodies.sortedWith(compareByDescending<Melody> { it.listens }.thenBy { it.mmId })
    fun topDownloaded() = melodies.sortedWith(compareByDescending<Melody> { it.downloads }.thenBy { it.mmId })
    /** "Now listening": listened melodies, the most recently listened first. */
    fun radio() = melodies.filter { it.listens > 0 }
        .sortedWith(compareByDescending<Melody> { it.lastListen }.thenByDescending { it.listens }.thenBy { it.mmId })

    fun listen(mmId: Long) = melody(mmId).run { listens++; lastListen = ++listenCounter }
    fun download(s: Subscriber, mmId: Long) = melody(mmId).run { downloads++; s.downloads += 1 }

    /**
     * GET public/authentication/token. The 5th wrong code in a row and every try after it answer LoginAttemptsExceeded
     * until a successful login or a password restore. A wrong or empty code answers 403, which the app's re-login after
     * a 401 takes as "logged out by the server".
     */
    fun login(authentication: String?): String {
        val pair = authentication?.trim()?.takeIf { it.startsWith("Basic ", true) }
            ?.let { runCatching { String(Base64.getDecoder().decode(it.substring(6).trim())) }.getOrNull() }
            ?.takeIf { ':' in it } ?: throw Fail(401, "Missing credentials")
        val (msisdn, code) = pair.substringBefore(':') to pair.substringAfter(':')
        val s = subscriber(msisdn) ?: throw Fail(404, "Subscriber $msisdn not found")
        if (s.failures >= MAX_FAILURES) throw Fail(403, "LoginAttemptsExceeded")
        if (code != s.password) {
            s.failures++
            throw Fail(403, if (s.failures >= MAX_FAILURES) "LoginAttemptsExceeded" else "Wrong credentials")
        }
        if (s.state != "ACTIVE") throw Fail(401, "Subscription is not active")
        s.failures = 0
        return UUID.randomUUID().toString().replace("-", "").also { sessions[it] = s }
    }

    /** GET public/authentication/restore: a new code, "sent by SMS" = printed in the server log. */
    fun restore(msisdn: String?) {
        val s = subscriber(msisdn) ?: throw Fail(404, "UserNotFoundException: no subscriber $msisdn")
        s.password = "%04d".format(random.nextInt(10000))
        s.failures = 0
        println("SMS to ${s.msisdn}: your code is ${s.password}")
    }

    fun session(token: String?) = sessions[token] ?: throw Fail(401, "Token is not valid")

    fun playlist(s: Subscriber, id: Long) = s.playlists.find { it.id == id } ?: throw Fail(404, "Playlist $id not found")

    private fun freeTitle(s: Subscriber, title: String, self: Playlist?) = title.trim().also { t ->
        if (t.isEmpty()) throw Fail(400, "Empty title")
        if (s.playlists.any { it !== self && it.title.equals(t, true) }) throw Fail(208, "Playlist title already exists")
    }

    fun createPlaylist(s: Subscriber, title: String, ids: List<Long>) {
        val t = freeTitle(s, title, null)
        if (s.playlists.size >= MAX_PLAYLISTS) throw Fail(429, "Too many playlists")
        ids.forEach { melody(it) }
        s.playlists += Playlist(nextPlaylistId++, t).also { addMelodies(it, ids) }
    }

    fun renamePlaylist(s: Subscriber, id: Long, title: String) = playlist(s, id).let { it.title = freeTitle(s, title, it) }

    /** Adds the melodies that are not in the playlist yet, in the order given. */
    fun addMelodies(p: Playlist, ids: List<Long>) = ids.forEach { if (melody(it).mmId !in p.melodies) p.melodies += it }

    fun addFavorites(s: Subscriber, ids: List<Long>) = ids.forEach { s.favorites += melody(it).mmId }

    companion object {
        const val MAX_FAILURES = 5
        const val MAX_PLAYLISTS = 10
    }
}
