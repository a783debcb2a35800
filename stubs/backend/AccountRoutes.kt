// Stand-in for the app's REST server: version check, sign-in (Google, WhatsApp OTP), tokens and the user's profile.
package backend

import com.google.gson.JsonObject

internal fun Backend.accountView(u: JsonObject, tokens: JsonObject? = null, withPopup: Boolean = false): JsonObject {
    val o = u.deepCopy()
    row("branches", "id", u.i("branch_id"))?.let { o.put("branch_name", it.s("branch_name")); o.put("branch", it.s("branch_name")) }
    tokens?.entrySet()?.forEach { (k, v) -> o.add(k, v) }
    if (withPopup) table("popups").firstOrNull { it.i("active") == 1 }?.let { o.add("pop_up", it.deepCopy()) }
    // fetchUserData parses the same answer into AccountCommonModel, whose properties are camelCase.
    listOf("userId" to "user_id", "agentId" to "agent_id", "popUp" to "pop_up", "tokenType" to "token_type",
        "accessToken" to "access_token", "refreshToken" to "refresh_token").forEach { (c, k) -> o.get(k)?.let { o.add(c, it) } }
    return o
}

private fun Backend.newUser(vararg kv: Pair<String, Any?>): JsonObject {
    val u = obj("user_id" to nextId("users", "user_id"), "status" to "active", "is_app_login" to 1, "created_at" to now(), "updated_at" to now(), *kv)
    table("users").add(u)
    return u
}

internal fun Backend.accountRoutes() {
    route("GET", "app_update/get_app_update") { r ->
        val v = table("app_update").firstOrNull { it.s("device") == (r.p("device") ?: "android") }
        if (v == null) fail("no version for this device") else ok(v.deepCopy())
    }
    route("POST", "google") { r ->
        val gid = r.p("id")?.trim().orEmpty(); val email = r.p("email")?.trim().orEmpty()
        if (gid.isEmpty() || email.isEmpty()) return@route fail("Google id dan email wajib diisi")
        val u = table("users").firstOrNull { it.s("google_id") == gid } ?: table("users").firstOrNull { it.s("email").equals(email, true) }
            ?: newUser("fullname" to r.p("fullname")?.trim()?.ifEmpty { null }, "email" to email, "avatar" to r.p("avatar"))
        u.put("google_id", gid); u.put("gmail", 1); r.p("imei")?.let { u.put("imei", it) }
        if (u.s("email").isNullOrEmpty()) u.put("email", email)
        if (u.s("fullname").isNullOrEmpty()) r.p("fullname")?.trim()?.ifEmpty { null }?.let { u.put("fullname", it) }
        u.put("last_login", System.currentTimeMillis() / 1000)
        ok(accountView(u, issueTokens(u.i("user_id")!!)), "Login berhasil")
    }
    route("POST", "whatsapp") { r ->
        val number = digits(r.p("whatsapp") ?: "")
        if (number.length < 8 || number.length > 15) return@route fail("Nomor WhatsApp tidak valid")
        val code = (1000..9999).random().toString()
        otps[number] = code
        // The code is only printed to the console and is never sent over WhatsApp. Tests read it
        // back through otpFor, which looks it up by the number's digits.
        println("[backend] WhatsApp message to ${r.p("whatsapp")?.trim()}: Kode verifikasi Anda adalah $code")
        ok(null, "Kode verifikasi telah dikirim ke WhatsApp")
    }
    route("POST", "check_otp") { r ->
        val raw = r.p("whatsapp")?.trim().orEmpty(); val number = digits(raw)
        val expected = otps[number] ?: return@route fail("Kode verifikasi belum diminta untuk nomor ini")
        if (r.p("otp")?.trim() != expected) return@route fail("Kode verifikasi salah")
        otps.remove(number)
        val u = userByWhatsapp(number) ?: newUser("whatsapp" to raw, "phone" to raw)
        u.put("last_login", System.currentTimeMillis() / 1000)
        ok(accountView(u, issueTokens(u.i("user_id")!!)), "Verifikasi berhasil")
    }
    route("POST", "refresh_token") { r ->
        val uid = refreshTokens[r.p("refresh_token") ?: ""] ?: return@route fail("Refresh token tidak valid")
        ok(issueTokens(uid), "Token diperbarui")
    }
    route("GET", "account/action/get_user", auth = true) { r -> ok(accountView(r.user!!, withPopup = true)) }
    route("POST", "account/action/edit_profile", auth = true) { r ->
        val u = r.user!!
        val email = r.p("email")?.trim()
        if (!email.isNullOrEmpty() && !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return@route fail("Format email tidak valid")
        if (r.p("fullname")?.isBlank() == true) return@route fail("Nama tidak boleh kosong")
        for (k in listOf("fullname", "email", "phone", "whatsapp", "address", "identity_name", "description"))
            r.p(k)?.let { u.put(k, it.trim()) }
        r.int("branch_id")?.let { u.put("branch_id", it) }
        u.put("updated_at", now())
        ok(accountView(u), "Profil berhasil diperbarui")
    }
    route("POST", "account/upload-avatar", auth = true) { r ->
        val f = r.files.firstOrNull { it.field == "file" } ?: r.files.firstOrNull() ?: return@route fail("File wajib diunggah")
        val url = saveUpload(f, "avatar_${r.uid}")
        r.user!!.put("avatar", url); r.user.put("updated_at", now())
        ok(accountView(r.user), "Foto profil diperbarui", "avatar" to url)
    }
    route("POST", "account/action/fcm_id", auth = true) { r ->
        val id = r.p("fcm_id")?.trim().orEmpty()
        if (id.isEmpty()) return@route fail("fcm_id wajib diisi")
        fcmTokens.getOrPut(r.uid) { mutableSetOf() }.add(id)
        ok(null, "FCM token disimpan")
    }
    route("POST", "account/action/fcm_id/fcm_value") { r ->
        val id = r.p("fcm_id")?.trim().orEmpty()
        val removed = fcmTokens.values.count { it.remove(id) }
        ok(null, if (removed > 0) "FCM token dihapus" else "FCM token tidak ditemukan")
    }
}
