// Stand-in for the app's REST server: listings, their filters and favourites, locations, categories,
// banners, listing stories, listing reports, the map search and the geocoding answer.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun Backend.categoryName(id: Int?) = row("categories", "id", id)?.s("category_desc")
internal fun Backend.provinceName(id: Int?) = row("provinces", "id", id)?.s("province")
internal fun Backend.districtName(id: Int?) = row("districts", "id", id)?.s("district")
internal fun Req.uidOrNull(): Int? = user?.i("user_id")

fun numOf(v: String): Double? = v.trim().toDoubleOrNull() ?: v.replace(".", "").replace(",", "").trim().toDoubleOrNull()

private val ID = java.util.Locale("id")

fun priceText(p: Long?): String = when {
    p == null -> ""
    p >= 1_000_000_000 -> "Rp " + String.format(ID, "%.2f", p / 1e9).trimEnd('0').trimEnd(',') + " M"
    p >= 1_000_000 -> "Rp " + String.format(ID, "%.1f", p / 1e6).trimEnd('0').trimEnd(',') + " Jt"
    else -> "Rp $p"
}

internal fun Backend.mediaList(urls: List<String>, ownerKey: String, ownerId: Int): JsonArray = JsonArray().also { a ->
    urls.forEachIndexed { i, u ->
        a.add(obj("id" to ownerId * 100 + i, "media_id" to ownerId * 100 + i, "imageid" to ownerId * 100 + i, ownerKey to ownerId, "object_id" to ownerId, "image" to u, "media" to u,
            "medium" to u, "large" to u, "thumb" to u, "image_path" to u, "cover" to if (i == 0) 1 else 0, "scale" to "L"))
    }
}

internal fun Backend.videoList(urls: List<String>): JsonArray = JsonArray().also { a ->
    urls.forEachIndexed { i, u -> a.add(obj("media_id" to i + 1, "video" to u, "video_path" to u, "thumb" to u, "scale" to "L")) }
}

/** A listing as the app's ListingData / ListingApiModel read it, for the user [uid]. */
internal fun Backend.listingView(l: JsonObject, uid: Int?): JsonObject {
    val o = l.deepCopy(); val id = l.i("listing_id")!!
    val cat = categoryName(l.i("category_id"))
    o.put("id", id); o.put("category", cat); o.add("list_category", JsonArray().also { if (cat != null) it.add(cat) })
    o.put("productname", l.s("listing_title")); o.put("type", "LISTING")
    o.put("state", provinceName(l.i("province_id"))); o.put("district", districtName(l.i("district_id")))
    o.put("address", listOfNotNull(l.s("street"), l.s("area"), districtName(l.i("district_id")), provinceName(l.i("province_id"))).joinToString(", "))
    o.put("unitcondition", row("listing_conditions", "id", l.i("condition_id"))?.s("condition"))
    val desc = if (l.i("listingfor") == 2) "Disewa" else "Dijual"
    o.put("listingfor_desc", desc); o.put("listingfor_desc_upper", desc.uppercase())
    o.put("price_converted", l.l("price")?.let { String.format(ID, "%,d", it) })
    o.put("price_desc", priceText(l.l("price")) + (l.s("rent_per")?.let { " / $it" } ?: ""))
    val media = mediaList(l.strs("media"), "listing_id", id)
    o.add("media", media); o.add("video", videoList(l.strs("video")))
    media.firstOrNull()?.asJsonObject?.s("image")?.let { c -> listOf("cover", "listing_cover", "large_listing_cover", "cover_medium").forEach { o.put(it, c) } }
    row("agents", "agent_id", l.i("agent_id"))?.let { a ->
        val av = agentView(a)
        o.add("agent", av); o.add("creator", av)
        o.put("fullname", a.s("fullname")); o.put("avatar", a.s("avatar")); o.put("agent_avatar", a.s("avatar")); o.put("group_name", a.s("group_name"))
        o.put("branch_id", a.i("branch_id")); o.put("branch_phone", row("branches", "id", a.i("branch_id"))?.s("phone"))
        o.put("user_id", a.i("agent_id"))
    }
    o.put("is_favorite", if (uid != null && favoriteListingsOf(uid).contains(id)) 1 else 0)
    o.add("view", obj("id" to id, "listing_id" to id, "view" to (views["listing:$id"] ?: 0), "facebook" to 0, "whatsapp" to 0, "copy_link" to 0))
    listOf("listing_url", "url_listing_view", "copy_link").forEach { o.put(it, "@/listing/$id") }
    if (l.i("listingfor") == 1) o.put("kpr_mestika", "@/kpr-mestika/$id")
    return o
}

private val NOT_FILTERS = setOf("page", "limit", "offset", "sort", "type", "lat", "lng", "radius", "is_android", "user", "listing_for")

private fun nameOrId(v: String, name: String?, id: Int?) = v == id?.toString() || v.equals(name, true)

private fun countMatches(v: String, have: Double?): Boolean {
    val n = numOf(v.removeSuffix("+")) ?: return true
    return if (v.endsWith("+")) (have ?: 0.0) >= n else have == n
}

private fun range(k: String, v: String, have: Double?): Boolean {
    val n = numOf(v) ?: return true
    return if (k.endsWith("min") || k.startsWith("min") || k == "pmin") (have ?: 0.0) >= n else n <= 0 || (have ?: 0.0) <= n
}

/** Whether listing [l] satisfies every parameter the app sent (empty, "All" and "Semua" mean no filter). */
internal fun Backend.listingMatches(l: JsonObject, q: Map<String, String>): Boolean = q.all { (k, raw) ->
    val v = raw.trim()
    if (v.isEmpty() || v.equals("All", true) || v.equals("Semua", true) || k in NOT_FILTERS) return@all true
    when (k) {
        "listingfor" -> v == l.s("listingfor") || v.equals(if (l.i("listingfor") == 2) "Disewa" else "Dijual", true)
        "keyword" -> listOf(l.s("listing_title"), l.s("street"), l.s("area"), provinceName(l.i("province_id")), districtName(l.i("district_id")),
            categoryName(l.i("category_id")), l.s("listing_id")).any { it != null && it.contains(v, true) }
        "state", "province" -> nameOrId(v, provinceName(l.i("province_id")), l.i("province_id"))
        "district" -> nameOrId(v, districtName(l.i("district_id")), l.i("district_id"))
        "category" -> v.split(',').any { nameOrId(it.trim(), categoryName(l.i("category_id")), l.i("category_id")) }
        "condition" -> nameOrId(v, row("listing_conditions", "id", l.i("condition_id"))?.s("condition"), l.i("condition_id"))
        "bedroom", "bathroom", "totalfloor" -> countMatches(v, l.d(k))
        "pmin", "pmax", "minPrice", "maxPrice", "price_min", "price_max" -> range(k, v, l.d("price"))
        "buildwidth_min", "buildwidth_max", "landwidth_min", "landwidth_max" -> range(k, v, l.d(k.substringBefore('_')))
        "filter_id" -> row("quick_filters", "id", v)?.let { f -> listingMatches(l, f.arr("param").map { it.asJsonObject }.associate { (it.s("key") ?: "") to (it.s("param") ?: "") } - "filter_id") } ?: false
        "user_id" -> v == l.s("agent_id")
        else -> !l.has(k) || !l.get(k).isJsonPrimitive || v.equals(l.s(k), true)
    }
}

internal fun sortRows(rows: List<JsonObject>, sort: String?, priceKey: String = "price", dateKey: String = "date_added"): List<JsonObject> = when (sort?.lowercase()) {
    "price_asc", "termurah", "cheapest" -> rows.sortedBy { it.d(priceKey) ?: 0.0 }
    "price_desc", "termahal" -> rows.sortedByDescending { it.d(priceKey) ?: 0.0 }
    "oldest", "terlama" -> rows.sortedBy { it.s(dateKey) ?: "" }
    else -> rows.sortedByDescending { it.s(dateKey) ?: "" }
}

internal fun Backend.activeListings() = table("listings").filter { it.i("listing_status") != 0 }

internal fun Backend.listingRoutes() {
    route("GET", "banners") { ok(table("banners").map { it.deepCopy() }) }
    route("GET", "member-contact-image") { ok(table("contact_images").map { it.deepCopy() }) }
    route("GET", "listing/action/get_listings") { r ->
        val q = r.params()
        val all = sortRows(activeListings().filter { listingMatches(it, q) }, q["sort"])
        ok(page(r, all).map { listingView(it, r.uidOrNull()) }, "success", "total" to all.size, "total_listing" to all.size)
    }
    route("GET", "kpr-mestika/{id}") { r ->
        val l = row("listings", "listing_id", r.v("id")) ?: return@route notFound("Listing tidak ditemukan")
        val body = r.p("name")?.let { "<p>Terima kasih, $it. Pengajuan KPR Anda untuk listing #${l.s("listing_id")} kami terima.</p>" }
            ?: "<form><input name=\"name\" placeholder=\"Nama\"><input name=\"phone\" placeholder=\"No. HP\"><button>Ajukan</button></form>"
        Res(200, "<html><body><h3>KPR Mestika: ${l.s("listing_title")}</h3><p>${priceText(l.l("price"))}</p>$body</body></html>".toByteArray(), "text/html; charset=utf-8")
    }
    route("GET", "listing/action/listing_by_id/id/{id}") { r ->
        val l = row("listings", "listing_id", r.v("id")) ?: return@route notFound("Listing tidak ditemukan")
        views.merge("listing:${l.i("listing_id")}", 1, Int::plus)
        ok(listingView(l, r.uidOrNull()))
    }
    route("GET", "listing/favorite-listing", auth = true) { r ->
        val q = r.params()
        val all = favoriteListingsOf(r.uid).reversed().mapNotNull { row("listings", "listing_id", it) }.filter { listingMatches(it, q) }
        ok(page(r, all).map { listingView(it, r.uid) }, "success", "total" to all.size, "total_listing" to all.size)
    }
    route("POST", "listing/favorite-listing", auth = true) { r ->
        val id = r.int("listing_id") ?: return@route fail("listing_id wajib diisi")
        row("listings", "listing_id", id) ?: return@route fail("Listing tidak ditemukan")
        val set = favoriteListings.getOrPut(r.uid) { LinkedHashSet() }
        val added = set.add(id).also { if (!it) set.remove(id) }
        ok(obj("listing_id" to id, "is_favorite" to if (added) 1 else 0), if (added) "insert" else "delete")
    }
    route("GET", "listing/quick-filter") { r ->
        val type = r.int("type") ?: 1; val lf = r.int("listingfor")
        ok(table("quick_filters").filter { (it.i("type") ?: 1) == type && (lf == null || it.i("listingfor") == null || it.i("listingfor") == lf) }.map { it.deepCopy() })
    }
    route("GET", "listing/additional-tab") { ok(table("additional_tabs").map { it.deepCopy() }) }
    route("GET", "listing/listing-condition") { ok(table("listing_conditions").map { it.deepCopy() }) }
    route("GET", "{from}/action/get_category") { r ->
        ok(table("categories").filter { it.s("type") == r.v("from") }.map { c ->
            c.deepCopy().put("category", c.s("category_desc")).put("productname", c.s("category_desc")).put("product_name", c.s("category_desc")).put("status", 1)
        })
    }
    route("GET", "location/get-province") {
        val rows = table("provinces").map { p ->
            val id = p.i("id")
            obj("id" to id, "province_id" to id, "province" to p.s("province"),
                "total_listing" to activeListings().count { it.i("province_id") == id }, "total_project" to table("projects").count { it.i("province_id") == id })
        }
        ok(rows, "success", "total_listing" to rows.sumOf { it.i("total_listing")!! }, "total_project" to rows.sumOf { it.i("total_project")!! })
    }
    route("GET", "location/get-district/{province_id}") { r ->
        val pid = r.v("province_id").toIntOrNull()
        val rows = table("districts").filter { it.i("province_id") == pid }.map { d ->
            val id = d.i("id")
            obj("id" to id, "province_id" to pid, "province" to provinceName(pid), "district" to d.s("district"),
                "total_listing" to activeListings().count { it.i("district_id") == id }, "total_project" to table("projects").count { it.i("district_id") == id })
        }
        ok(rows, "success", "total_listing" to rows.sumOf { it.i("total_listing")!! }, "total_project" to rows.sumOf { it.i("total_project")!! })
    }
    route("GET", "listing-story") { r ->
        val lf = r.int("listing_for"); val read = r.uidOrNull()?.let { storyReads[it] } ?: emptySet<Long>()
        val rows = table("stories").mapNotNull { s -> row("listings", "listing_id", s.i("listing_id"))?.let { s to it } }
            .filter { (_, l) -> lf == null || l.i("listingfor") == lf }
            .sortedWith(compareBy<Pair<JsonObject, JsonObject>> { it.first.l("story_id") in read }.thenByDescending { it.first.l("story_time") })
            .map { (s, l) -> listingView(l, r.uidOrNull()).put("story_id", s.l("story_id")).put("story_time", s.l("story_time")).put("is_read", if (s.l("story_id") in read) 1 else 0) }
        ok(rows, "success", "total" to rows.size)
    }
    route("POST", "listing-story/read", auth = true) { r ->
        val id = r.p("story_id")?.toLongOrNull() ?: return@route fail("story_id wajib diisi")
        row("stories", "story_id", id) ?: return@route fail("Story tidak ditemukan")
        storyReads.getOrPut(r.uid) { mutableSetOf() }.add(id)
        ok(null, "read")
    }
    route("GET", "listing/report-category") { ok(table("report_categories").filter { it.s("category_type") == "listing" }.map { it.deepCopy() }) }
    route("POST", "listing/report-listing", auth = true) { r ->
        val p = r.params()
        if (p["listing_id"] != null && row("listings", "listing_id", p["listing_id"]) == null) return@route fail("Listing tidak ditemukan")
        val rep = obj("report_id" to listingReports.size + 1, "user_id" to r.uid, "created_at" to now()).also { o -> p.forEach { (k, v) -> o.put(k, v) } }
        listingReports += rep
        ok(rep, "Laporan terkirim")
    }
    route("GET", "listing-project") { r ->
        val lat = r.p("lat")?.toDoubleOrNull(); val lng = r.p("lng")?.toDoubleOrNull()
        if (lat == null || lng == null) return@route fail("lat dan lng wajib diisi")
        val radius = r.p("radius")?.toDoubleOrNull() ?: 1.0
        val q = r.params()
        val found = activeListings().filter { listingMatches(it, q) }.map { listingView(it, r.uidOrNull()) } +
            table("projects").map { projectAsListing(it, r.uidOrNull()) }
        val near = found.filter { it.d("lat") != null && it.d("lng") != null }
            .map { it to haversineKm(lat, lng, it.d("lat")!!, it.d("lng")!!) }.filter { it.second <= radius }.sortedBy { it.second }
            .map { (o, km) -> o.put("distance", "%.2f".format(java.util.Locale.US, km)) }
        ok(page(r, near), "success", "total" to near.size, "total_listing" to near.count { it.s("type") == "LISTING" }, "total_project" to near.count { it.s("type") == "PROJECT" })
    }
    // Reverse geocoding here draws only on the local gazetteer table: places within 25 km of the
    // point, nearest first, at most three, each with location_type ROOFTOP and bounds of ±0.001
    // degrees around the point. Any API key is ignored, and only the latlng form is accepted. The
    // Google Geocoding API instead refuses a request without a valid key with REQUEST_DENIED, and
    // it also answers forward lookups by address, which get INVALID_REQUEST here.
    route("GET", "maps/api/geocode/json") { r ->
        val ll = r.p("latlng")?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
        if (ll == null || ll.size != 2) return@route obj("results" to JsonArray(), "status" to "INVALID_REQUEST")
        val near = table("gazetteer").map { it to haversineKm(ll[0], ll[1], it.d("lat")!!, it.d("lng")!!) }
            .filter { it.second <= 25.0 }.sortedBy { it.second }.take(3).map { geocodeResult(it.first) }
        obj("plus_code" to near.firstOrNull()?.get("plus_code"), "results" to near, "status" to if (near.isEmpty()) "ZERO_RESULTS" else "OK")
    }
}

private fun Backend.geocodeResult(g: JsonObject): JsonObject {
    val parts = listOf("street_number" to listOf("street_number"), "street" to listOf("route"), "kelurahan" to listOf("administrative_area_level_4", "political"),
        "kecamatan" to listOf("administrative_area_level_3", "political"), "city" to listOf("administrative_area_level_2", "political"),
        "province" to listOf("administrative_area_level_1", "political"), "country" to listOf("country", "political"), "postal_code" to listOf("postal_code"))
    val comps = parts.mapNotNull { (k, types) -> g.s(k)?.let { obj("long_name" to it, "short_name" to if (k == "country") (g.s("country_code") ?: it) else it, "types" to types) } }
    val address = listOf(listOfNotNull(g.s("street"), g.s("street_number")).joinToString(" "), g.s("kelurahan"), g.s("kecamatan"), g.s("city"),
        listOfNotNull(g.s("province"), g.s("postal_code")).joinToString(" "), g.s("country")).filter { !it.isNullOrBlank() }.joinToString(", ")
    val loc = obj("lat" to g.d("lat"), "lng" to g.d("lng"))
    return obj("address_components" to comps, "formatted_address" to address, "place_id" to g.s("place_id"),
        "geometry" to obj("location" to loc, "location_type" to "ROOFTOP",
            "bounds" to obj("northeast" to obj("lat" to g.d("lat")!! + 0.001, "lng" to g.d("lng")!! + 0.001), "southwest" to obj("lat" to g.d("lat")!! - 0.001, "lng" to g.d("lng")!! - 0.001))),
        "types" to listOf(if (g.s("street") != null) "street_address" else "political"),
        "plus_code" to g.s("plus_code")?.let { obj("compound_code" to "$it ${g.s("city")}", "global_code" to it) })
}
