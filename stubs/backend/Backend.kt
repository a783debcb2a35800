// Stand-in for the app's REST server, which can't be had: a small HTTP server on loopback that answers
// the routes of com.torvolin.io.ApiInterface (and the geocoding route of RestClientGoogleMap) from the
// JSON files in stubs/backend/data, computing each answer from that data and from what the app sends.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class Upload(val field: String, val filename: String, val contentType: String, val bytes: ByteArray)

class Res(val code: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8")

class Req(
    val method: String,
    val query: Map<String, List<String>>,
    val form: Map<String, List<String>>,
    val files: List<Upload>,
    val vars: Map<String, String>,
    val user: JsonObject?
) {
    /** Query string first (fixed parts of a route's path win), then the form body; "k[]" counts as "k". */
    fun all(k: String): List<String> = listOf(k, "$k[]").flatMap { (query[it] ?: emptyList()) + (form[it] ?: emptyList()) }
    fun p(k: String): String? = all(k).firstOrNull()
    fun int(k: String): Int? = p(k)?.trim()?.toDoubleOrNull()?.toInt()
    fun v(k: String): String = vars.getValue(k)
    val uid: Int get() = user!!.get("user_id").asInt
    /** Single-valued view of every parameter sent, query and form together. */
    fun params(): Map<String, String> = (form.keys + query.keys).associate { it.removeSuffix("[]") to (p(it.removeSuffix("[]")) ?: "") }
}

class Backend(val dataDir: File = File("stubs/backend/data")) {
    val gson: Gson = GsonBuilder().create()
    private val lock = Any()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    var baseUrl = ""
        private set
    val mediaDir: File = Files.createTempDirectory("backend-media").toFile().apply { deleteOnExit() }

    private val tables = HashMap<String, MutableList<JsonObject>>()

    /** Rows of data file NAME.json (mutable: users and reviews grow). */
    fun table(name: String): MutableList<JsonObject> = synchronized(lock) {
        tables.getOrPut(name) {
            val f = File(dataDir, "$name.json")
            if (f.exists()) JsonParser.parseString(f.readText()).asJsonArray.map { it.asJsonObject }.toMutableList() else mutableListOf()
        }
    }

    fun row(name: String, key: String, id: Any?): JsonObject? =
        if (id == null) null else table(name).firstOrNull { it.s(key) == id.toString() }

    fun nextId(name: String, key: String): Int = (table(name).mapNotNull { it.i(key) }.maxOrNull() ?: 0) + 1

    // ---- state kept for the session of this server (tests read it through these) ----
    val otps = HashMap<String, String>()
    fun otpFor(number: String): String? = synchronized(lock) { otps[digits(number)] }
    val favoriteListings = HashMap<Int, LinkedHashSet<Int>>()
    val favoriteProjects = HashMap<Int, LinkedHashSet<Int>>()
    val newsLikes = HashMap<Int, MutableSet<Int>>()
    val storyReads = HashMap<Int, MutableSet<Long>>()
    val fcmTokens = HashMap<Int, MutableSet<String>>()
    val listingReports = mutableListOf<JsonObject>()
    val projectReports = mutableListOf<JsonObject>()
    val views = HashMap<String, Int>()
    val rooms = mutableListOf<Room>()
    val messages = mutableListOf<JsonObject>()
    /** user id -> ids of other people's messages that user deleted for himself. */
    val hiddenMessages = HashMap<Int, MutableSet<Int>>()

    /** Runs [f] under the lock the request handlers hold (for tests that change state while the server runs). */
    fun <T> locked(f: () -> T): T = synchronized(lock) { f() }

    fun favoriteListingsOf(userId: Int): Set<Int> = favoriteListings[userId] ?: emptySet()
    fun favoriteProjectsOf(userId: Int): Set<Int> = favoriteProjects[userId] ?: emptySet()
    fun likesOf(newsId: Int): Set<Int> = newsLikes[newsId] ?: emptySet()
    fun profile(userId: Int): JsonObject? = row("users", "user_id", userId)?.let { expand(it) as JsonObject }
    fun userByWhatsapp(number: String): JsonObject? = table("users").firstOrNull { digits(it.s("whatsapp") ?: "") == digits(number) }

    /** The version the splash compares against (row of app_update.json for [device]). */
    fun setAppVersion(version: Int, versionName: String = version.toString(), force: Boolean = false, description: String = "Versi baru tersedia", device: String = "android") = synchronized(lock) {
        val t = table("app_update")
        val r = t.firstOrNull { it.s("device") == device } ?: JsonObject().also { it.addProperty("device", device); t.add(it) }
        r.addProperty("version", version); r.addProperty("version_name", versionName)
        r.addProperty("force", if (force) "TRUE" else "FALSE"); r.addProperty("description", description)
    }

    // ---- tokens ----
    class Token(val userId: Int, var expiresAt: Long)
    val accessTokens = HashMap<String, Token>()
    val refreshTokens = HashMap<String, Int>()
    var tokenLifetimeMs = 60 * 60 * 1000L

    /** Makes every access token issued so far expired, so the next call with one gets 401. */
    fun expireTokens() = synchronized(lock) { accessTokens.values.forEach { it.expiresAt = 0 } }

    fun issueTokens(userId: Int): JsonObject {
        val a = UUID.randomUUID().toString().replace("-", ""); val r = UUID.randomUUID().toString().replace("-", "")
        accessTokens[a] = Token(userId, System.currentTimeMillis() + tokenLifetimeMs)
        refreshTokens[r] = userId
        return obj("token_type" to "Bearer", "access_token" to a, "refresh_token" to r, "expires_in" to (tokenLifetimeMs / 1000).toInt())
    }

    private fun userFor(header: String?): JsonObject? {
        val tok = header?.trim()?.removePrefix("Bearer")?.removePrefix("bearer")?.trim() ?: return null
        val t = accessTokens[tok] ?: return null
        if (t.expiresAt < System.currentTimeMillis()) return null
        return row("users", "user_id", t.userId)
    }

    // ---- routing ----
    private class Route(val method: String, val parts: List<String>, val auth: Boolean, val h: (Req) -> Any?)
    private val routes = mutableListOf<Route>()

    fun route(method: String, pattern: String, auth: Boolean = false, h: (Req) -> Any?) {
        routes += Route(method, pattern.trim('/').split('/'), auth, h)
    }

    init {
        accountRoutes(); listingRoutes(); projectRoutes(); contentRoutes(); chatRoutes()
        route("GET", "media/{name}") { r -> media(r.v("name")) }
    }

    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        pool = Executors.newFixedThreadPool(8) { Thread(it, "backend").apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        return baseUrl
    }

    fun stop() {
        server?.stop(0); server = null
        pool?.shutdownNow(); pool = null
    }

    private fun handle(ex: HttpExchange) {
        val res = try {
            dispatch(ex)
        } catch (e: Exception) {
            e.printStackTrace()
            json(500, envelope(null, false, "server error: ${e.message}", 500))
        }
        ex.responseHeaders.add("Content-Type", res.type)
        ex.sendResponseHeaders(res.code, if (res.body.isEmpty()) -1 else res.body.size.toLong())
        if (res.body.isNotEmpty()) ex.responseBody.use { it.write(res.body) }
        ex.close()
    }

    private fun dispatch(ex: HttpExchange): Res {
        val segs = (ex.requestURI.rawPath ?: "").split('/').filter { it.isNotEmpty() }.map { dec(it.replace("+", "%2B")) }
        val method = ex.requestMethod.uppercase()
        var best: Route? = null; var vars = emptyMap<String, String>(); var score = -1
        for (r in routes) {
            if (r.method != method || r.parts.size != segs.size) continue
            val m = HashMap<String, String>(); var lit = 0; var ok = true
            for ((i, p) in r.parts.withIndex()) {
                if (p.startsWith("{")) m[p.trim('{', '}')] = segs[i] else if (p == segs[i]) lit++ else { ok = false; break }
            }
            if (ok && lit > score) { best = r; vars = m; score = lit }
        }
        val route = best ?: return json(404, envelope(null, false, "route not found: $method /${segs.joinToString("/")}", 404))
        val body = ex.requestBody.readBytes()
        val ctype = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val form = HashMap<String, MutableList<String>>(); val files = mutableListOf<Upload>()
        if (ctype.startsWith("application/x-www-form-urlencoded")) parseQuery(String(body, Charsets.UTF_8), form)
        else if (ctype.startsWith("multipart/")) parseMultipart(body, ctype, form, files)
        val query = HashMap<String, MutableList<String>>().also { parseQuery(ex.requestURI.rawQuery ?: "", it) }
        return synchronized(lock) {
            val user = userFor(ex.requestHeaders.getFirst("Authorization"))
            if (route.auth && user == null) json(401, envelope(null, false, "Unauthenticated", 401))
            else when (val out = route.h(Req(method, query, form, files, vars, user))) {
                is Res -> out
                is JsonElement -> json(200, out)
                else -> json(200, gson.toJsonTree(out))
            }
        }
    }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun parseQuery(q: String, into: MutableMap<String, MutableList<String>>) {
        q.split('&').filter { it.isNotEmpty() }.forEach {
            val i = it.indexOf('=')
            val k = dec(if (i < 0) it else it.substring(0, i)); val v = if (i < 0) "" else dec(it.substring(i + 1))
            into.getOrPut(k) { mutableListOf() }.add(v)
        }
    }

    private fun parseMultipart(body: ByteArray, ctype: String, form: MutableMap<String, MutableList<String>>, files: MutableList<Upload>) {
        val boundary = ctype.substringAfter("boundary=", "").trim('"').ifEmpty { return }
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary").drop(1)) {
            if (part.startsWith("--")) break
            val head = part.substringBefore("\r\n\r\n"); var content = part.substringAfter("\r\n\r\n", "")
            if (content.endsWith("\r\n")) content = content.dropLast(2)
            val disp = head.lines().firstOrNull { it.lowercase().startsWith("content-disposition") } ?: continue
            val name = Regex("name=\"([^\"]*)\"").find(disp)?.groupValues?.get(1) ?: continue
            val filename = Regex("filename=\"([^\"]*)\"").find(disp)?.groupValues?.get(1)
            val type = head.lines().firstOrNull { it.lowercase().startsWith("content-type") }?.substringAfter(':')?.trim() ?: "application/octet-stream"
            val bytes = content.toByteArray(Charsets.ISO_8859_1)
            if (filename != null) files += Upload(name, filename, type, bytes)
            else form.getOrPut(name) { mutableListOf() }.add(String(bytes, Charsets.UTF_8))
        }
    }

    fun json(code: Int, el: JsonElement): Res = Res(code, gson.toJson(expand(el)).toByteArray(Charsets.UTF_8))

    /** Strings written as "@/path" in the data files are links to this server: "@/" becomes the base URL. */
    fun expand(el: JsonElement): JsonElement = when {
        el.isJsonObject -> JsonObject().also { o -> el.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, expand(v)) } }
        el.isJsonArray -> JsonArray().also { a -> el.asJsonArray.forEach { a.add(expand(it)) } }
        el.isJsonPrimitive && el.asJsonPrimitive.isString && el.asString.startsWith("@/") -> JsonPrimitive(baseUrl + el.asString.substring(2))
        else -> el
    }

    // ---- envelope (the app's BaseCallback) ----
    fun envelope(data: Any?, status: Boolean = true, message: String = "success", code: Int = 200, extra: Map<String, Any?> = emptyMap()): JsonObject {
        val o = obj("status" to status, "message" to message, "statusAccessing" to code, "StatusAccessing" to code)
        o.add("data", tree(data))
        extra.forEach { (k, v) -> o.add(k, tree(v)) }
        return o
    }

    fun ok(data: Any?, message: String = "success", vararg extra: Pair<String, Any?>) = envelope(data, true, message, extra = extra.toMap())
    fun fail(message: String, data: Any? = null) = envelope(data, false, message)
    fun notFound(message: String) = json(404, envelope(null, false, message, 404))

    fun tree(v: Any?): JsonElement = when (v) {
        null -> JsonNull.INSTANCE
        is JsonElement -> v
        else -> gson.toJsonTree(v)
    }

    fun obj(vararg kv: Pair<String, Any?>): JsonObject = JsonObject().also { o -> kv.forEach { (k, v) -> if (v != null) o.add(k, tree(v)) } }

    /** One page of [all]: page (1-based) and limit as the app sends them, or offset; no limit = everything, limit 0 = none. */
    fun <T> page(r: Req, all: List<T>): List<T> {
        val limit = r.int("limit") ?: return all.drop(r.int("offset") ?: 0)
        if (limit <= 0) return emptyList()
        val start = r.int("offset") ?: (((r.int("page") ?: 1).coerceAtLeast(1) - 1) * limit)
        return all.drop(start).take(limit)
    }

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    // ---- media: uploads are kept in a temp dir; data images are drawn as plain PNGs ----
    fun saveUpload(u: Upload, prefix: String): String {
        val ext = u.filename.substringAfterLast('.', "jpg").ifEmpty { "jpg" }
        val name = "${prefix}_${UUID.randomUUID().toString().take(8)}.$ext"
        File(mediaDir, name).writeBytes(u.bytes)
        return "@/media/$name"
    }

    private fun media(name: String): Res {
        if (name.contains("..") || name.contains('/')) return notFound("no such file")
        val f = listOf(File(mediaDir, name), File(dataDir, "media/$name")).firstOrNull { it.isFile }
        val type = when (name.substringAfterLast('.').lowercase()) { "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "pdf" -> "application/pdf"; else -> "application/octet-stream" }
        if (f != null) return Res(200, f.readBytes(), type)
        if (!type.startsWith("image/")) return notFound("no such file")
        val img = BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics(); g.color = Color(name.hashCode() or 0x404040); g.fillRect(0, 0, 320, 200); g.dispose()
        val out = ByteArrayOutputStream(); ImageIO.write(img, if (type == "image/png") "png" else "jpg", out)
        return Res(200, out.toByteArray(), type)
    }
}

// ---- small JSON helpers shared by the route files ----
fun JsonObject.s(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
fun JsonObject.i(k: String): Int? = s(k)?.toDoubleOrNull()?.toInt()
fun JsonObject.l(k: String): Long? = s(k)?.toDoubleOrNull()?.toLong()
fun JsonObject.d(k: String): Double? = s(k)?.toDoubleOrNull()
fun JsonObject.arr(k: String): List<JsonElement> = get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: emptyList()
fun JsonObject.strs(k: String): List<String> = arr(k).map { it.asString }
fun JsonObject.put(k: String, v: Any?): JsonObject { when (v) { null -> add(k, JsonNull.INSTANCE); is JsonElement -> add(k, v); is Number -> addProperty(k, v); is Boolean -> addProperty(k, v); else -> addProperty(k, v.toString()) }; return this }
fun digits(s: String) = s.filter { it.isDigit() }

fun haversineKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1); val dLng = Math.toRadians(lng2 - lng1)
    val a = Math.sin(dLat / 2).let { it * it } + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
    return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
}

/** Starts the stand-in on the port given (default 8080) and blocks. An optional second argument names the data folder. */
fun main(args: Array<String>) {
    val b = Backend(if (args.size > 1) File(args[1]) else File("stubs/backend/data"))
    println("backend stand-in listening at " + b.start(args.firstOrNull()?.toIntOrNull() ?: 8080))
    CountDownLatch(1).await()
}
