// Stand-in for the app's streaming backend (the server behind NetworkConstants.BASE_URL and every melody's mp3Path),
// used because that server is not served here. Routes, JSON keys and statuses follow the app's own Retrofit services
// and deserializers. Start: StubServer.main (port from -Dstub.port, default 8080; 0 = a free port).
package stub.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin

private val JSON = ObjectMapper()

/** One request being answered: path ids, query helpers, the caller (from the Megacom-Token header) and the JSON shapes. */
private class Call(val r: Req, val ids: List<Long>, val store: Store) {
    val id get() = ids[0]
    val lang get() = r.q("lang")
    val me: Subscriber by lazy { store.session(r.header("Megacom-Token")) }

    fun has(title: String) = title.contains(r.q("text").orEmpty(), ignoreCase = true)
    fun long(name: String) = r.q(name)?.toLongOrNull() ?: throw Fail(400, "Parameter $name is missing or not a number")
    fun longs(name: String) = r.query[name].orEmpty().map { it.toLongOrNull() ?: throw Fail(400, "Parameter $name is not a number") }
    fun body(): JsonNode = runCatching { JSON.readTree(r.body) }.getOrNull()?.takeIf { it.isObject }
        ?: throw Fail(400, "Body is not a JSON object")
    fun JsonNode.ids() = path("melodiesIds").map { it.asLong() }

    /** page (1-based) of pageSize items; the whole list when neither is given. */
    fun <T> page(list: List<T>): List<T> {
        if (r.q("page") == null && r.q("pageSize") == null) return list
        val size = (r.q("pageSize")?.toIntOrNull() ?: 20).coerceAtLeast(1)
        val page = (r.q("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return list.drop((page - 1) * size).take(size)
    }

    /** Orders by sort (title, like, id_mmp; by id otherwise) and asc (default true); sort=random or random=true shuffles. */
    fun <T> view(list: List<T>, id: (T) -> Long, title: (T) -> String, like: (T) -> Int = { 0 }, mm: (T) -> Long = id): List<T> {
        val sort = r.q("sort")
        if (sort == "random" || r.q("random").equals("true", true)) return page(list.shuffled())
        val by: Comparator<T> = when (sort) {
            "title" -> compareBy(String.CASE_INSENSITIVE_ORDER, title)
            "like" -> compareBy(like)
            "id_mmp" -> compareBy(mm)
            else -> compareBy(id)
        }
        val order = by.thenBy(id)
        return page(list.sortedWith(if (r.q("asc").equals("false", true)) order.reversed() else order))
    }

    fun melody(m: Melody) = mapOf(
        "id" to m.id, "melodyMarketplaceId" to m.mmId, "title" to m.title, "artistId" to m.artistId,
        "artistTitle" to store.artist(m.artistId).title, "mp3Path" to "${r.origin}media/${m.mmId}.wav",
        "pictureUrl" to "", "smallPictureUrl" to ""
    )
    fun album(a: Album) = mapOf(
        "id" to a.id, "title" to a.title, "description" to a.description, "pictureUrl" to "", "artistId" to a.artistId,
        "artistTitle" to store.artist(a.artistId).title, "melodiesCount" to store.melodies.count { it.albumId == a.id }
    )
    fun artist(a: Artist) = mapOf(
        "id" to a.id, "title" to a.title, "pictureUrl" to "", "smallPictureUrl" to "",
        "melodiesCount" to store.melodies.count { it.artistId == a.id }, "albumsCount" to store.albums.count { it.artistId == a.id }
    )
    fun tag(t: Tag) = mapOf("id" to t.id, "title" to store.title(t, lang), "melodiesCount" to store.tagMelodies(t.id).size)
    fun compilation(c: Compilation) = mapOf(
        "id" to c.id, "title" to store.title(c, lang), "pictureUrl" to "", "melodiesCount" to c.melodies.size,
        "melodies" to c.melodies.map { melody(store.melody(it)) }
    )
    fun playlist(p: Playlist) = mapOf(
        "id" to p.id, "title" to p.title, "melodiesIds" to p.melodies, "melodiesCount" to p.melodies.size,
        "pictureUrl" to "", "smallPictureUrl" to ""
    )

    fun melodies(list: List<Melody>) = view(list, { it.id }, { it.title }, { store.likes(it) }, { it.mmId }).map(::melody)
    fun albums(list: List<Album>) = view(list, { it.id }, { it.title }).map(::album)
    fun artists(list: List<Artist>) = view(list, { it.id }, { it.title }).map(::artist)
    fun tags(list: List<Tag>) = view(list, { it.id }, { store.title(it, lang) }).map(::tag)
    fun compilations(list: List<Compilation>) = view(list, { it.id }, { store.title(it, lang) }).map(::compilation)
}

/** A method and a path under /api/ where "{}" stands for a numeric id. */
private class Route(val method: String, pattern: String, val answer: Call.() -> Any?) {
    private val parts = pattern.split('/')

    fun ids(path: List<String>): List<Long>? {
        if (path.size != parts.size) return null
        val ids = mutableListOf<Long>()
        for ((p, s) in parts.zip(path)) {
            if (p == "{}") ids += s.toLongOrNull() ?: return null else if (p != s) return null
        }
        return ids
    }
}

// Literal segments come before {}.
private val ROUTES = listOf(
    Route("GET", "public/authentication/token") { store.login(r.header("Authentication")) },
    Route("GET", "public/authentication/restore") { store.restore(r.q("msisdn")) },
    Route("GET", "internal/subscriber") {
        val msisdn = r.q("msisdn") ?: throw Fail(400, "Parameter msisdn is missing")
        mapOf("state" to (store.subscriber(msisdn)?.state ?: "NOT_DEF"), "msisdn" to msisdn)
    },

    Route("GET", "public/content/albums") { albums(store.albums) },
    Route("GET", "public/content/albums/search/count") { store.albums.count { has(it.title) } },
    Route("GET", "public/content/albums/search") { albums(store.albums.filter { has(it.title) }) },
    Route("GET", "public/content/albums/{}") { album(store.album(id)) },
    Route("GET", "public/content/albums/{}/melodies") { melodies(store.melodies.filter { it.albumId == store.album(id).id }) },
    Route("GET", "public/content/artists/search/count") { store.artists.count { has(it.title) } },
    Route("GET", "public/content/artists/search") { artists(store.artists.filter { has(it.title) }) },
    Route("GET", "public/content/artists/{}") { artist(store.artist(id)) },
    Route("GET", "public/content/artists/{}/albums") { albums(store.albums.filter { it.artistId == store.artist(id).id }) },
    Route("GET", "public/content/artists/{}/melodies") { melodies(store.melodies.filter { it.artistId == store.artist(id).id }) },
    Route("GET", "public/content/compilations/search/count") { store.compilations.count { has(store.title(it, lang)) } },
    Route("GET", "public/content/compilations/search") { compilations(store.compilations.filter { has(store.title(it, lang)) }) },
    Route("GET", "public/content/compilations") { compilations(store.compilations) },
    Route("GET", "public/content/compilations/{}") { compilation(store.compilation(id)) },
    Route("GET", "public/content/melodies/search/count") { store.melodies.count { has(it.title) } },
    Route("GET", "public/content/melodies/search") { melodies(store.melodies.filter { has(it.title) }) },
    Route("GET", "public/content/melodies/radio") { page(store.radio()).map(::melody) },
    Route("GET", "public/content/melodies/top/listened") { page(store.topListened()).map(::melody) },
    Route("GET", "public/content/melodies/top/downloaded") { page(store.topDownloaded()).map(::melody) },
    Route("GET", "public/content/melodies") { melodies(store.melodies) },
    Route("GET", "public/content/tags") { tags(store.tags) },
    Route("GET", "public/content/tags/{}") { tag(store.tag(id)) },
    // Filters: a tag id without entries gives [] (the app also asks tags/{compilation id}/artists).
    Route("GET", "public/content/tags/{}/albums") { albums(store.albums.filter { id in it.tags }) },
    Route("GET", "public/content/tags/{}/melodies") { melodies(store.tagMelodies(id)) },
    Route("GET", "public/content/tags/{}/artists") { artists(store.tagArtists(id)) },
    Route("GET", "public/content/banners") { store.banners },

    Route("GET", "protected/library/melodies") { me.favorites.map { melody(store.melody(it)) } },
    Route("POST", "protected/library/melodies") { store.addFavorites(me, listOf(long("melody"))) },
    Route("DELETE", "protected/library/melodies") { me.favorites -= long("melody"); Unit },
    Route("POST", "protected/library/melodies/ids") { store.addFavorites(me, longs("ids")) },
    Route("GET", "protected/library/melodies/id") { long("melodyId") in me.favorites },
    Route("GET", "protected/library/albums") { me.albums.map { album(store.album(it)) } },
    Route("POST", "protected/library/albums") { me.albums += store.album(long("album")).id; Unit },
    Route("DELETE", "protected/library/albums") { me.albums -= long("album"); Unit },
    Route("GET", "protected/library/albums/id/{}") { id in me.albums },
    Route("GET", "protected/library/playlists") { me.playlists.map(::playlist) },
    Route("PUT", "protected/library/playlists") { body().let { store.createPlaylist(me, it.path("title").asText(), it.ids()) } },
    Route("POST", "protected/library/playlists") { body().let { store.renamePlaylist(me, it.path("id").asLong(), it.path("title").asText()) } },
    Route("DELETE", "protected/library/playlists") { me.playlists -= store.playlist(me, long("id")); Unit },
    Route("PUT", "protected/library/playlists/ids") { body().let { store.addMelodies(store.playlist(me, it.path("id").asLong()), it.ids()) } },
    Route("GET", "protected/library/playlists/{}") { playlist(store.playlist(me, id)) },
    Route("GET", "protected/library/playlists/{}/melodies") { store.playlist(me, id).melodies.map { melody(store.melody(it)) } },
    Route("DELETE", "protected/library/playlists/{}/melodies") { store.playlist(me, id).melodies -= long("melody"); Unit },
    Route("GET", "protected/history/download") { me.downloads },
    Route("POST", "protected/history/download") { store.download(me, long("melody")) },
    Route("POST", "protected/history/listen") { store.listen(long("melody")) },
)

/** Unit = 200 without body; String, Int and Boolean = plain text (the app reads them with the Scalars converter); else JSON. */
private fun reply(x: Any?): Resp = when (x) {
    is Resp -> x
    null, Unit -> Resp(200)
    is String, is Number, is Boolean -> Resp(200, x.toString().toByteArray())
    else -> Resp(200, JSON.writeValueAsBytes(x), "application/json; charset=utf-8")
}

/** RIFF WAV, PCM 8000 Hz, 8-bit, mono, 44-byte header: a quiet 440 Hz tone of [seconds]. */
fun wav(seconds: Int): ByteArray {
    val n = 8000 * seconds
    val b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN)
    b.put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
        .put("data".toByteArray()).putInt(n)
    for (i in 0 until n) b.put((128 + 6 * sin(2 * PI * 440 * i / 8000)).roundToInt().toByte())
    return b.array()
}

class StubServer private constructor(
    /** The live state, for tests: subscribers (library, playlists, downloads), melodies (counters), sessions. */
    val store: Store,
    port: Int
) {
    private val http = HttpLoop(port) { handle(it) }
    /** "http://<loopback>:<port>/api/", the equivalent of the app's BASE_URL. */
    val baseUrl = "${http.origin}api/"

    fun stop() = http.stop()

    private fun handle(r: Req): Resp = synchronized(store) {
        try {
            when {
                r.path.startsWith("/api/") -> api(r)
                r.path.startsWith("/media/") -> media(r)
                else -> throw Fail(404, "Not found")
            }
        } catch (f: Fail) {
            Resp(f.status, f.message.orEmpty().toByteArray())
        }
    }

    private fun api(r: Req): Resp {
        val path = r.path.removePrefix("/api/").split('/')
        val found = ROUTES.mapNotNull { route -> route.ids(path)?.let { route to it } }
        val (route, ids) = found.find { it.first.method == r.method }
            ?: throw Fail(if (found.isEmpty()) 404 else 405, "No route for ${r.method} ${r.path}")
        val call = Call(r, ids, store)
        if (path[0] == "protected") call.me
        return reply(route.answer(call))
    }

    /** GET /media/<melodyMarketplaceId>.wav, with single "bytes=from-[to]" ranges. */
    private fun media(r: Req): Resp {
        val mmId = r.path.removePrefix("/media/").removeSuffix(".wav").toLongOrNull() ?: throw Fail(404, "Not found")
        if (r.method != "GET" && r.method != "HEAD") throw Fail(405, "Method not allowed")
        val data = wav(store.melody(mmId).seconds)
        val range = Regex("bytes=(\\d{1,9})-(\\d{0,9})").matchEntire(r.header("Range").orEmpty())
            ?: return Resp(200, data, "audio/wav", mapOf("Accept-Ranges" to "bytes"))
        val from = range.groupValues[1].toInt()
        val to = minOf(range.groupValues[2].toIntOrNull() ?: data.size, data.size - 1)
        if (from > to) return Resp(416, headers = mapOf("Content-Range" to "bytes */${data.size}"))
        return Resp(206, data.copyOfRange(from, to + 1), "audio/wav",
            mapOf("Accept-Ranges" to "bytes", "Content-Range" to "bytes $from-$to/${data.size}"))
    }

    companion object {
        /** Starts on the loopback address; port 0 takes a free port. Seed: -Dstub.seed, default stubs/server/seed.json. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, seed: File = File(System.getProperty("stub.seed", "stubs/server/seed.json"))) =
            StubServer(Store(JSON.readTree(seed)), port).also { it.http.start() }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(Integer.getInteger("stub.port", 8080))
            println("Stub server at ${server.baseUrl}")
            Thread.currentThread().join()
        }
    }
}
