// Stand-in for the app's REST server: news and likes, the notification inbox, agents, branches and reviews.
package backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale

internal fun Backend.reviewsOf(agentId: Int) = table("reviews").filter { it.i("agent_id") == agentId }.sortedByDescending { it.s("created_at") ?: "" }

/** An agent as AgentApiModel, AccountData and CreatorData read it, with counts computed from the data. */
internal fun Backend.agentView(a: JsonObject): JsonObject {
    val o = a.deepCopy(); val id = a.i("agent_id")!!
    o.put("user_id", id); o.put("status", a.s("status") ?: "active"); o.put("is_staff", a.i("is_staff") ?: 0)
    row("branches", "id", a.i("branch_id"))?.let { o.put("branch_name", it.s("branch_name")); o.put("branch", it.s("branch_name")) }
    val n = activeListings().count { it.i("agent_id") == id }
    o.put("total_listing", n); o.put("listing_active", n)
    reviewsOf(id).mapNotNull { it.d("star") }.takeIf { it.isNotEmpty() }?.let { o.put("star", Math.round(it.average() * 10) / 10.0) }
    return o
}

private fun dateText(s: String?, pattern: String): String? = try {
    SimpleDateFormat(pattern, Locale("id")).format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s))
} catch (e: Exception) { s }

internal fun Backend.newsView(n: JsonObject, uid: Int?): JsonObject {
    val o = n.deepCopy(); val id = n.i("id")!!
    o.remove("likes")
    o.put("status", 1); o.put("status_desc", "Publish"); o.put("alt_image", n.s("title"))
    o.put("date", dateText(n.s("created_at"), "yyyy-MM-dd")); o.put("date_converted", dateText(n.s("created_at"), "dd MMMM yyyy"))
    o.put("desc", (n.s("info") ?: "").replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim().take(160))
    o.put("total_like", (n.i("likes") ?: 0) + likesOf(id).size); o.put("is_like", if (uid != null && uid in likesOf(id)) 1 else 0)
    o.put("views", (n.i("views") ?: 0) + (views["news:$id"] ?: 0))
    return o
}

internal fun Backend.contentRoutes() {
    fun newsList(r: Req, order: (List<JsonObject>) -> List<JsonObject>): JsonObject {
        val kw = r.p("keyword")?.trim().orEmpty(); val cat = r.int("category_id")
        val all = order(table("news").filter { (cat == null || it.i("category_id") == cat) && (kw.isEmpty() || (it.s("title") ?: "").contains(kw, true)) }
            .map { newsView(it, r.uidOrNull()) }.sortedByDescending { it.s("created_at") ?: "" })
        return ok(page(r, all), "success", "total" to all.size)
    }
    route("GET", "news/get_news_list") { r -> newsList(r) { it } }
    route("GET", "news/get_news_populer") { r -> newsList(r) { l -> l.sortedByDescending { it.i("total_like") } } }
    route("GET", "news/get_views_populer") { r -> newsList(r) { l -> l.sortedByDescending { it.i("views") } } }
    route("GET", "news/get_news_detail/{slug}") { r ->
        val n = table("news").firstOrNull { it.s("slug") == r.v("slug") || it.s("id") == r.v("slug") } ?: return@route notFound("Berita tidak ditemukan")
        views.merge("news:${n.i("id")}", 1, Int::plus)
        val similar = table("news").filter { it !== n }.sortedWith(compareByDescending<JsonObject> { it.i("category_id") == n.i("category_id") }.thenByDescending { it.s("created_at") })
            .take(4).map { newsView(it, r.uidOrNull()) }
        ok(newsView(n, r.uidOrNull()).put("similiar_news", tree(similar)))
    }
    route("POST", "news/news_like", auth = true) { r ->
        val id = r.int("news_id") ?: return@route fail("news_id wajib diisi")
        val n = row("news", "id", id) ?: return@route fail("Berita tidak ditemukan")
        val set = newsLikes.getOrPut(id) { mutableSetOf() }
        val added = set.add(r.uid).also { if (!it) set.remove(r.uid) }
        ok(obj("news_id" to id, "is_like" to if (added) 1 else 0, "total_like" to newsView(n, r.uid).i("total_like")), if (added) "insert" else "delete")
    }
    route("GET", "notification") { r ->
        val all = table("notifications").sortedByDescending { it.s("date") ?: "" }
        ok(page(r, all).map { it.deepCopy() }, "success", "total" to all.size)
    }
    route("GET", "message") { r ->
        val all = table("messages").sortedByDescending { it.s("date") ?: "" }
        ok(page(r, all).map { it.deepCopy() }, "success", "total" to all.size)
    }
    route("GET", "get_branch") { ok(table("branches").map { it.deepCopy().put("isSelected", false) }) }
    route("GET", "forum/action/get_contact_payment") { r ->
        val agents = table("agents").filter { it.s("status") != "inactive" }
        val first = when (r.p("type")) {
            "listing" -> listOfNotNull(row("listings", "listing_id", r.p("listing_id"))?.i("agent_id"))
            "project" -> row("projects", "project_id", r.p("project_id"))?.arr("agent_ids")?.map { it.asInt } ?: emptyList()
            else -> emptyList()
        }
        val branch = r.int("branch_id") ?: when (r.p("type")) {
            "listing" -> row("agents", "agent_id", first.firstOrNull())?.i("branch_id")
            "project" -> row("projects", "project_id", r.p("project_id"))?.i("branch_id")
            else -> r.user?.i("branch_id")
        }
        val kw = r.p("keyword")?.trim().orEmpty()
        val all = agents.filter { it.i("agent_id") in first || branch == null || it.i("branch_id") == branch }
            .filter { kw.isEmpty() || (it.s("fullname") ?: "").contains(kw, true) || (it.s("identity_name") ?: "").contains(kw, true) }
            .sortedWith(compareByDescending<JsonObject> { it.i("agent_id") in first }.thenByDescending { it.i("preferred") ?: 0 }.thenBy { it.s("fullname") })
        ok(page(r, all).map { agentView(it) }, "success", "total" to all.size)
    }
    route("GET", "forum/action/get_contact_check_agent") { ok(table("agents").filter { it.i("verified") != 0 }.map { agentView(it) }) }
    route("GET", "chat/get-agent/id/{agent_id}") { r ->
        row("agents", "agent_id", r.v("agent_id"))?.let { ok(agentView(it)) } ?: notFound("Agen tidak ditemukan")
    }
    route("GET", "account/get-agent/encrypt/{encrypt_id}") { r ->
        val a = row("agents", "encrypt_agent", r.v("encrypt_id")) ?: return@route notFound("Agen tidak ditemukan")
        val listings = activeListings().filter { it.i("agent_id") == a.i("agent_id") }.map { listingView(it, r.uidOrNull()) }
        ok(agentView(a).put("listing", tree(listings)))
    }
    route("GET", "review/{agent_id}") { r ->
        val id = r.v("agent_id").toIntOrNull() ?: return@route fail("agent_id tidak valid")
        val all = reviewsOf(id).map { it.deepCopy() }
        ok(page(r, all), "success", "total" to all.size)
    }
    route("POST", "review/insert-review", auth = true) { r ->
        val agent = row("agents", "agent_id", r.p("agent_id") ?: r.p("review_to_agent_id")) ?: return@route fail("Agen tidak ditemukan")
        val star = r.int("star")?.takeIf { it in 1..5 } ?: return@route fail("Nilai bintang harus 1 sampai 5")
        val rev = obj("review_id" to nextId("reviews", "review_id"), "agent_id" to agent.i("agent_id"), "user_id" to r.uid, "star" to star,
            "description" to (r.p("description") ?: ""), "fullname" to (r.user!!.s("fullname") ?: ""), "avatar" to (r.user.s("avatar") ?: ""), "created_at" to now())
        table("reviews").add(rev)
        ok(rev, "Ulasan tersimpan")
    }
}
