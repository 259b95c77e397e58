// Stand-in for the HTTP front of the app's streaming backend (which is not served here): a tiny HTTP/1.1 server on a
// loopback socket. It sits on a plain socket rather than com.sun.net.httpserver because that server cannot send the
// reason phrase "Too Many Requests" with status 429, and the app reads that phrase.
package stub.server

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.Inet6Address
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.Executors

class Req(
    val method: String,
    val path: String,
    val query: Map<String, List<String>>,
    private val headers: Map<String, String>,
    val body: ByteArray,
    /** "http://host:port/" of this server as the client reached it (address and port of the accepting socket). */
    val origin: String
) {
    fun q(name: String) = query[name]?.firstOrNull()
    fun header(name: String) = headers[name.lowercase()]
}

class Resp(
    val status: Int,
    val body: ByteArray = ByteArray(0),
    val type: String = "text/plain; charset=utf-8",
    val headers: Map<String, String> = emptyMap()
)

private val REASONS = mapOf(
    200 to "OK", 206 to "Partial Content", 208 to "Already Reported", 400 to "Bad Request", 401 to "Unauthorized",
    403 to "Forbidden", 404 to "Not Found", 405 to "Method Not Allowed", 416 to "Range Not Satisfiable",
    429 to "Too Many Requests", 500 to "Internal Server Error"
)

fun hostPort(address: InetAddress, port: Int) =
    (if (address is Inet6Address) "[${address.hostAddress}]" else address.hostAddress) + ":" + port

class HttpLoop(port: Int, private val handle: (Req) -> Resp) {
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    private val pool = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
    val origin = "http://${hostPort(server.inetAddress, server.localPort)}/"

    fun start() = pool.execute {
        while (!server.isClosed) {
            val socket = try { server.accept() } catch (e: IOException) { break }
            pool.execute { serve(socket) }
        }
    }

    fun stop() {
        server.close()
        pool.shutdownNow()
    }

    private fun serve(socket: Socket) = try {
        socket.use {
            socket.soTimeout = 30_000
            val input = BufferedInputStream(socket.getInputStream())
            val out = BufferedOutputStream(socket.getOutputStream())
            val origin = "http://${hostPort(socket.localAddress, socket.localPort)}/"
            while (true) {
                val line = readLine(input) ?: break
                if (line.isEmpty()) continue
                val (method, target) = line.split(" ").let { it[0] to it.getOrElse(1) { "/" } }
                val headers = HashMap<String, String>()
                while (true) {
                    val h = readLine(input) ?: return@use
                    if (h.isEmpty()) break
                    if (':' in h) headers[h.substringBefore(':').trim().lowercase()] = h.substringAfter(':').trim()
                }
                // The body length comes only from Content-Length; a chunked request body, which an
                // HTTP/1.1 server must accept, is not decoded here and would be read as the next
                // request.
                val body = input.readNBytes(headers["content-length"]?.toIntOrNull() ?: 0)
                val resp = try {
                    handle(Req(method, decode(target.substringBefore('?')), parseQuery(target), headers, body, origin))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Resp(500, (e.toString()).toByteArray())
                }
                println("$method $target -> ${resp.status}")
                val head = StringBuilder("HTTP/1.1 ${resp.status} ${REASONS[resp.status] ?: "Status"}\r\n")
                (resp.headers + mapOf("Content-Type" to resp.type, "Content-Length" to "${resp.body.size}"))
                    .forEach { (k, v) -> head.append("$k: $v\r\n") }
                out.write(head.append("\r\n").toString().toByteArray(Charsets.ISO_8859_1))
                if (method != "HEAD") out.write(resp.body)
                out.flush()
                // The connection stays open unless the client sends Connection: close, even for
                // HTTP/1.0 clients, which by the standard expect it closed after each response
                // unless they ask for keep-alive.
                if (headers["connection"].equals("close", ignoreCase = true)) break
            }
        }
    } catch (e: IOException) {
        // client went away or idled out
    }

    private fun readLine(input: InputStream): String? {
        val buf = ByteArrayOutputStream()
        while (true) {
            val b = input.read()
            if (b < 0) return if (buf.size() == 0) null else buf.toString(Charsets.ISO_8859_1)
            if (b == '\n'.code) return buf.toString(Charsets.ISO_8859_1).trimEnd('\r')
            buf.write(b)
        }
    }

    private fun decode(s: String) = URLDecoder.decode(s.replace("+", "%2B"), Charsets.UTF_8)

    private fun parseQuery(target: String): Map<String, List<String>> =
        target.substringAfter('?', "").split('&').filter { it.isNotEmpty() }
            .groupBy({ URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) },
                { URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8) })
}
