// Stand-in for the clinic's web site API, which can't be had: a small HTTP server (JDK com.sun.net.httpserver)
// answering the endpoints the app calls, from its own state. It is not the site's code.
//   POST   api/v1/member_sessions.json             {"email","password"}: a member's login; sets the session cookie
//                                                   (_webdoctor_session) and answers {"success":true,"userId":...}
//   DELETE api/v1/member_sessions.json             ends the session named by the cookie: {"success":bool}
//   GET    api/v1/member_sessions/check.json       the session check: {"authenticated":bool}
//   GET    api/v1/authentication_codes/new.json?provider=...
//                                                   a one-time code for a known session: {"success":true,"code":...},
//                                                   {"success":false} (401) otherwise
//   POST   api/v1/consents                         {"consents":{...}} for the session: stored; 204, or 401
//   GET    a file the site holds ([files], e.g. menu icons): its bytes; another path with a file extension: 404
//   GET    anything else                            a plain HTML page naming the path
// The start and the tests run it on 127.0.0.1 and point the app's base URL setting (KEY_BASE_URL) at baseUrl.
package clinic.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ClinicServer(port: Int = 0) {
    data class Member(val email: String, val password: String, val userId: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val members = ConcurrentHashMap<String, Member>()
    /** Session id (the cookie's value) → the member's user id. */
    val sessions = ConcurrentHashMap<String, String>()
    /** Codes handed out: code → the provider it was asked for. */
    val codes = ConcurrentHashMap<String, String>()
    /** Consents posted, by user id. */
    val consents = ConcurrentHashMap<String, JSONObject>()
    /** Files the site serves (images and the like), by path. */
    val files = ConcurrentHashMap<String, ByteArray>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, JSONObject().put("error", e.toString()).toString())
            }
        }
    }

    fun start(): ClinicServer = apply { server.start() }

    fun stop() = server.stop(0)

    fun addMember(email: String, password: String, userId: String) {
        members[email] = Member(email, password, userId)
    }

    /** Logs [userId] in without the page, as the site would: the returned value is the session cookie's. */
    fun createSession(userId: String): String = UUID.randomUUID().toString().also { sessions[it] = userId }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val session = sessionOf(exchange)
        val method = exchange.requestMethod
        when {
            path == "/api/v1/member_sessions.json" && method == "POST" -> {
                val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                val member = members[body.optString("email")]
                if (member == null || member.password != body.optString("password")) {
                    send(exchange, 401, JSONObject().put("success", false).toString())
                } else {
                    val id = createSession(member.userId)
                    exchange.responseHeaders.add("Set-Cookie", "$COOKIE=$id; Path=/")
                    send(exchange, 200, JSONObject().put("success", true).put("userId", member.userId).toString())
                }
            }
            path == "/api/v1/member_sessions.json" && method == "DELETE" ->
                send(exchange, 200, JSONObject().put("success", session != null && sessions.remove(session) != null).toString())
            path == "/api/v1/member_sessions/check.json" ->
                send(exchange, 200, JSONObject().put("authenticated", session != null).toString())
            path == "/api/v1/authentication_codes/new.json" -> {
                if (session == null) {
                    send(exchange, 401, JSONObject().put("success", false).toString())
                } else {
                    val code = UUID.randomUUID().toString().replace("-", "")
                    codes[code] = query(exchange)["provider"] ?: ""
                    send(exchange, 200, JSONObject().put("success", true).put("code", code).toString())
                }
            }
            path == "/api/v1/consents" && method == "POST" -> {
                if (session == null) {
                    send(exchange, 401, JSONObject().put("success", false).toString())
                } else {
                    val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                    consents[sessions.getValue(session)] = body.getJSONObject("consents")
                    send(exchange, 204, null)
                }
            }
            method == "GET" && files.containsKey(path) -> {
                val bytes = files.getValue(path)
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
                exchange.close()
            }
            method == "GET" && path.substringAfterLast('/').contains('.') -> send(exchange, 404, JSONObject().put("error", "not found").toString())
            else -> {
                exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
                send(exchange, 200, "<html><head><title>Clinic</title></head><body><h1>${exchange.requestURI.path}</h1></body></html>")
            }
        }
    }

    /** The known session named by any cookie of the request (the app sends "<cookieId>=<cookieValue>"). */
    private fun sessionOf(exchange: HttpExchange): String? =
        exchange.requestHeaders["Cookie"].orEmpty()
            .flatMap { it.split(';') }
            .map { it.substringAfter('=').trim() }
            .firstOrNull { sessions.containsKey(it) }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun send(exchange: HttpExchange, status: Int, body: String?) {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1)
        } else {
            val bytes = body.toByteArray(Charsets.UTF_8)
            if (!exchange.responseHeaders.containsKey("Content-Type")) exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        exchange.close()
    }

    companion object {
        const val COOKIE = "_webdoctor_session"
    }
}
