// Stand-in for the app's REST server: projects with their towers, unit types, prices, selling points and
// media, project favourites and project reports.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private fun Backend.units(p: JsonObject): List<Pair<JsonObject, JsonObject>> =
    p.arr("tower").map { it.asJsonObject }.flatMap { t -> t.arr("unit").map { t to it.asJsonObject } }

private fun priceRange(prices: List<Long>): String? =
    if (prices.isEmpty()) null else if (prices.minOf { it } == prices.maxOf { it }) priceText(prices.minOf { it }) else "${priceText(prices.minOf { it })} - ${priceText(prices.maxOf { it })}"

internal fun Backend.projectCategories(p: JsonObject): List<String> = p.arr("category_ids").mapNotNull { categoryName(it.asInt) }

internal fun Backend.projectMinPrice(p: JsonObject): Long? = units(p).mapNotNull { it.second.l("price") }.minOrNull()

private fun Backend.unitView(p: JsonObject, t: JsonObject, u: JsonObject): JsonObject {
    val o = u.deepCopy(); val pid = p.i("project_id")!!; val uid = u.i("unit_id")!!
    o.put("project_id", pid); o.put("tower_id", t.s("id")); o.put("price_format", priceText(u.l("price"))); o.put("scale", "L")
    o.put("status_desc", if (u.s("status") == "2") "Terjual" else "Tersedia")
    o.add("media", mediaList(u.strs("media"), "unit_id", uid)); o.add("floor_plan", mediaList(u.strs("floor_plan"), "unit_id", uid))
    if (!o.has("unit_room")) o.add("unit_room", JsonArray())
    return o
}

/** A project as the app's ProjectData / ProjectApiModel / ProjectDetailApiModel read it, for the user [uid]. */
internal fun Backend.projectView(p: JsonObject, uid: Int?, detail: Boolean = true): JsonObject {
    val o = p.deepCopy(); val id = p.i("project_id")!!
    val state = provinceName(p.i("province_id")) ?: ""; val district = districtName(p.i("district_id")) ?: ""
    o.put("id", id); o.add("category", tree(projectCategories(p))); o.put("state", state); o.put("district", district)
    o.put("street", p.s("street") ?: ""); o.put("area", p.s("area") ?: ""); o.put("scale", "L"); o.put("type", "PROJECT")
    o.put("address", listOf(p.s("street"), p.s("area"), district, state).filter { !it.isNullOrBlank() }.joinToString(", "))
    val all = units(p)
    o.put("price_range", p.s("price_range") ?: priceRange(all.mapNotNull { it.second.l("price") }) ?: "")
    o.put("total_unit", all.sumOf { it.second.i("total_unit") ?: 1 })
    val media = mediaList(p.strs("media"), "project_id", id)
    o.add("media", media); o.add("video", videoList(p.strs("video")))
    val cover = media.firstOrNull()?.asJsonObject?.s("image") ?: ""
    o.put("cover", cover); o.put("cover_medium", cover)
    o.put("is_favorite", if (uid != null && favoriteProjectsOf(uid).contains(id)) 1 else 0)
    o.add("view", obj("id" to id, "listing_id" to id, "project" to id, "view" to (views["project:$id"] ?: 0)))
    listOf("project_url", "copy_link").forEach { o.put(it, "@/project/$id") }
    if (!detail) { listOf("tower", "pricelist", "selling_point").forEach { o.remove(it) }; return o }
    o.add("pricelist", tree(p.arr("pricelist").mapIndexed { i, e -> e.asJsonObject.deepCopy().put("id", id * 100 + i).put("project_id", id).also { it.put("media_app", it.s("media_app") ?: it.s("media")) } }))
    o.add("selling_point", tree(p.arr("selling_point").mapIndexed { i, e -> e.asJsonObject.deepCopy().put("id", id * 100 + i).put("project_id", id).also { it.put("cover_medium", it.s("cover")) } }))
    o.add("tower", tree(p.arr("tower").map { it.asJsonObject }.map { t ->
        val tu = t.arr("unit").map { unitView(p, t, it.asJsonObject) }
        t.deepCopy().put("project_id", id).put("total_unit", tu.sumOf { it.i("total_unit") ?: 1 }.toString())
            .put("price_range", priceRange(tu.mapNotNull { it.l("price") }))
            .put("media", mediaList(t.strs("media"), "tower_id", t.i("id") ?: id)).put("siteplan", mediaList(t.strs("siteplan"), "tower_id", t.i("id") ?: id))
            .put("unit", tree(tu))
    }))
    o.add("unit", tree(all.map { (t, u) -> unitView(p, t, u) }))
    o.add("siteplan", mediaList(p.arr("tower").flatMap { it.asJsonObject.strs("siteplan") }, "project_id", id))
    return o
}

/** A project in the ListingData shape of the map search. */
internal fun Backend.projectAsListing(p: JsonObject, uid: Int?): JsonObject {
    val v = projectView(p, uid, detail = false)
    return v.put("listing_id", v.i("project_id")).put("listing_title", v.s("projectname")).put("project_name", v.s("projectname"))
        .put("list_category", v.get("category")).put("category", projectCategories(p).joinToString()).put("price", projectMinPrice(p)).put("price_desc", v.s("price_range"))
}

internal fun Backend.projectMatches(p: JsonObject, q: Map<String, String>): Boolean = q.all { (k, raw) ->
    val v = raw.trim()
    if (v.isEmpty() || v.equals("All", true) || v.equals("Semua", true) || k in setOf("page", "limit", "offset", "sort", "type")) return@all true
    when (k) {
        "keyword" -> listOf(p.s("projectname"), p.s("developer"), p.s("street"), p.s("area"), provinceName(p.i("province_id")), districtName(p.i("district_id")))
            .any { it != null && it.contains(v, true) }
        "state", "province" -> v == p.s("province_id") || v.equals(provinceName(p.i("province_id")), true)
        "district" -> v == p.s("district_id") || v.equals(districtName(p.i("district_id")), true)
        "category" -> v.split(',').map { it.trim() }.any { c -> p.arr("category_ids").any { it.asString == c } || projectCategories(p).any { it.equals(c, true) } }
        "pmin", "minPrice", "price_min" -> (projectMinPrice(p) ?: 0) >= (numOf(v) ?: 0.0)
        "pmax", "maxPrice", "price_max" -> (numOf(v) ?: 0.0) <= 0 || (projectMinPrice(p) ?: 0) <= numOf(v)!!
        "filter_id" -> row("quick_filters", "id", v)?.let { f -> projectMatches(p, f.arr("param").map { it.asJsonObject }.associate { (it.s("key") ?: "") to (it.s("param") ?: "") } - "filter_id") } ?: false
        else -> !p.has(k) || !p.get(k).isJsonPrimitive || v.equals(p.s(k), true)
    }
}

/** A page of projects; limit=0 (what the project filter sends, for its count and its list) means no paging: all on page 1. */
private fun <T> Backend.projectPage(r: Req, all: List<T>): List<T> =
    if (r.int("limit") == 0) (if ((r.int("page") ?: 1) <= 1) all else emptyList()) else page(r, all)

internal fun Backend.projectRoutes() {
    route("GET", "project") { r ->
        val q = r.params()
        val all = sortRows(table("projects").filter { projectMatches(it, q) }, q["sort"], dateKey = "updated_at")
        ok(projectPage(r, all).map { projectView(it, r.uidOrNull(), detail = false) }, "success", "total" to all.size, "total_project" to all.size)
    }
    route("GET", "project/favorite-project", auth = true) { r ->
        val q = r.params()
        val all = favoriteProjectsOf(r.uid).reversed().mapNotNull { row("projects", "project_id", it) }.filter { projectMatches(it, q) }
        ok(projectPage(r, all).map { projectView(it, r.uid, detail = false) }, "success", "total" to all.size, "total_project" to all.size)
    }
    route("POST", "project/update-favorite-project/{id}", auth = true) { r ->
        val id = r.v("id").toIntOrNull() ?: return@route fail("id tidak valid")
        row("projects", "project_id", id) ?: return@route fail("Project tidak ditemukan")
        val set = favoriteProjects.getOrPut(r.uid) { LinkedHashSet() }
        val added = set.add(id).also { if (!it) set.remove(id) }
        ok(obj("project_id" to id, "is_favorite" to if (added) 1 else 0), if (added) "insert" else "delete")
    }
    route("GET", "project/action/project_by_id/id/{id}") { r ->
        val p = row("projects", "project_id", r.v("id")) ?: return@route notFound("Project tidak ditemukan")
        views.merge("project:${p.i("project_id")}", 1, Int::plus)
        ok(projectView(p, r.uidOrNull()))
    }
    route("GET", "project/report-category") { ok(table("report_categories").filter { it.s("category_type") == "project" }.map { it.deepCopy() }) }
    route("POST", "project/report-project", auth = true) { r ->
        val p = r.params()
        if (p["project_id"] != null && row("projects", "project_id", p["project_id"]) == null) return@route fail("Project tidak ditemukan")
        val rep = obj("report_id" to projectReports.size + 1, "user_id" to r.uid, "created_at" to now()).also { o -> p.forEach { (k, v) -> o.put(k, v) } }
        projectReports += rep
        ok(rep, "Laporan terkirim")
    }
}
