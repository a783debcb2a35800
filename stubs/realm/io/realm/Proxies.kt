// A stand-in for the proxy classes Realm's annotation processor generates for the chat models (the
// code io.realm.ModuleChatMediator calls): each proxy is the managed form of its model, and its static
// methods copy, insert, read JSON into and detach objects of that model via the in-memory store.
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package io.realm

import android.util.JsonReader
import android.util.JsonToken
import com.torvolin.realm.realmObject.*
import io.realm.internal.OsObjectSchemaInfo
import io.realm.internal.OsSchemaInfo
import io.realm.internal.RealmObjectProxy
import org.json.JSONObject

/** The work shared by the generated proxies of one model class. */
internal class ProxyOps<E : RealmModel>(private val clazz: Class<E>, private val newProxy: () -> E) {
    /**
     * The schema carries only the class name and the persisted field names, without the property
     * types, nullability, indexes and primary key that generated schema info describes.
     */
    fun schemaInfo() = OsObjectSchemaInfo(clazz.simpleName, Models.fields(clazz).map { it.name })
    @Suppress("UNCHECKED_CAST")
    fun copyOrUpdate(realm: Realm, o: E, update: Boolean, cache: MutableMap<RealmModel, RealmObjectProxy>) =
        realm.store.copyInto(o, update, cache as MutableMap<Any, Any>, newProxy)
    fun insert(realm: Realm, o: E, update: Boolean, cache: MutableMap<RealmModel, Long>): Long =
        (realm.store.copyInto(o, update, HashMap(), newProxy) as RealmObject).realmKey.also { cache[o] = it }
    @Suppress("UNCHECKED_CAST")
    fun insert(realm: Realm, objects: Iterator<RealmModel>, update: Boolean, cache: MutableMap<RealmModel, Long>) =
        objects.forEach { insert(realm, it as E, update, cache) }
    fun fromJson(realm: Realm, json: JSONObject, update: Boolean) =
        fromMap(realm, json.keys().asSequence().associateWith { json.get(it).takeUnless { v -> v == JSONObject.NULL } }, update)
    fun fromJson(realm: Realm, reader: JsonReader): E {
        val values = HashMap<String, Any?>()
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (reader.peek()) {
                JsonToken.NULL -> { reader.nextNull(); values[name] = null }
                JsonToken.BOOLEAN -> values[name] = reader.nextBoolean()
                JsonToken.STRING, JsonToken.NUMBER -> values[name] = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return fromMap(realm, values, false)
    }
    private fun fromMap(realm: Realm, values: Map<String, Any?>, update: Boolean): E {
        val o = clazz.newInstance()
        // A value is applied only when the model field is primitive or a java.lang type, so nested
        // objects and arrays are dropped, whereas Realm's generated code builds linked objects and
        // lists from them.
        Models.fields(clazz).filter { it.name in values && (it.type.isPrimitive || it.type.name.startsWith("java.lang.")) }
            .forEach { it.set(o, Models.convert(values[it.name], it.type)) }
        return realm.store.copyInto(o, update, HashMap(), newProxy)
    }
    @Suppress("UNCHECKED_CAST")
    fun detach(o: E, depth: Int, maxDepth: Int, cache: MutableMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>) =
        Models.detach(o, depth, maxDepth, cache) as E
}

/**
 * Realm's generated proxies override every field accessor to read and write the object's native
 * row. This class only inherits the model's plain fields, so a managed object keeps its values in
 * the Java object itself, and each proxy class below follows the same pattern.
 */
class com_torvolin_realm_realmObject_ChatModelRealmRealmProxy : ChatModelRealm(), RealmObjectProxy {
    class ChatModelRealmColumnInfo(schemaInfo: OsSchemaInfo) : io.realm.internal.ColumnInfo(schemaInfo, "ChatModelRealm")
    companion object {
        private val ops = ProxyOps(ChatModelRealm::class.java) { com_torvolin_realm_realmObject_ChatModelRealmRealmProxy() }
        @JvmStatic fun getExpectedObjectSchemaInfo() = ops.schemaInfo()
        @JvmStatic fun createColumnInfo(schemaInfo: OsSchemaInfo) = ChatModelRealmColumnInfo(schemaInfo)
        /**
         * The column info and the import flags are ignored, so CHECK_SAME_VALUES_BEFORE_SET does
         * not skip writes of unchanged values as it does in Realm.
         */
        @JvmStatic fun copyOrUpdate(realm: Realm, columnInfo: ChatModelRealmColumnInfo, o: ChatModelRealm, update: Boolean, cache: MutableMap<RealmModel, RealmObjectProxy>, flags: Set<ImportFlag>) = ops.copyOrUpdate(realm, o, update, cache)
        /**
         * Linked objects are copied with a fresh cache, so only the top object's key lands in the
         * caller's cache, whereas generated insert records the key of every object it writes.
         */
        @JvmStatic fun insert(realm: Realm, o: ChatModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, false, cache)
        @JvmStatic fun insert(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, false, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, o: ChatModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, true, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, true, cache)
        @JvmStatic fun createOrUpdateUsingJsonObject(realm: Realm, json: JSONObject, update: Boolean) = ops.fromJson(realm, json, update)
        @JvmStatic fun createUsingJsonStream(realm: Realm, reader: JsonReader) = ops.fromJson(realm, reader)
        @JvmStatic fun createDetachedCopy(o: ChatModelRealm, currentDepth: Int, maxDepth: Int, cache: MutableMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>) = ops.detach(o, currentDepth, maxDepth, cache)
    }
}

class com_torvolin_realm_realmObject_RoomModelRealmRealmProxy : RoomModelRealm(), RealmObjectProxy {
    class RoomModelRealmColumnInfo(schemaInfo: OsSchemaInfo) : io.realm.internal.ColumnInfo(schemaInfo, "RoomModelRealm")
    companion object {
        private val ops = ProxyOps(RoomModelRealm::class.java) { com_torvolin_realm_realmObject_RoomModelRealmRealmProxy() }
        @JvmStatic fun getExpectedObjectSchemaInfo() = ops.schemaInfo()
        @JvmStatic fun createColumnInfo(schemaInfo: OsSchemaInfo) = RoomModelRealmColumnInfo(schemaInfo)
        @JvmStatic fun copyOrUpdate(realm: Realm, columnInfo: RoomModelRealmColumnInfo, o: RoomModelRealm, update: Boolean, cache: MutableMap<RealmModel, RealmObjectProxy>, flags: Set<ImportFlag>) = ops.copyOrUpdate(realm, o, update, cache)
        @JvmStatic fun insert(realm: Realm, o: RoomModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, false, cache)
        @JvmStatic fun insert(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, false, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, o: RoomModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, true, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, true, cache)
        @JvmStatic fun createOrUpdateUsingJsonObject(realm: Realm, json: JSONObject, update: Boolean) = ops.fromJson(realm, json, update)
        @JvmStatic fun createUsingJsonStream(realm: Realm, reader: JsonReader) = ops.fromJson(realm, reader)
        @JvmStatic fun createDetachedCopy(o: RoomModelRealm, currentDepth: Int, maxDepth: Int, cache: MutableMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>) = ops.detach(o, currentDepth, maxDepth, cache)
    }
}

class com_torvolin_realm_realmObject_InfoModelRealmRealmProxy : InfoModelRealm(), RealmObjectProxy {
    class InfoModelRealmColumnInfo(schemaInfo: OsSchemaInfo) : io.realm.internal.ColumnInfo(schemaInfo, "InfoModelRealm")
    companion object {
        private val ops = ProxyOps(InfoModelRealm::class.java) { com_torvolin_realm_realmObject_InfoModelRealmRealmProxy() }
        @JvmStatic fun getExpectedObjectSchemaInfo() = ops.schemaInfo()
        @JvmStatic fun createColumnInfo(schemaInfo: OsSchemaInfo) = InfoModelRealmColumnInfo(schemaInfo)
        @JvmStatic fun copyOrUpdate(realm: Realm, columnInfo: InfoModelRealmColumnInfo, o: InfoModelRealm, update: Boolean, cache: MutableMap<RealmModel, RealmObjectProxy>, flags: Set<ImportFlag>) = ops.copyOrUpdate(realm, o, update, cache)
        @JvmStatic fun insert(realm: Realm, o: InfoModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, false, cache)
        @JvmStatic fun insert(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, false, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, o: InfoModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, true, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, true, cache)
        @JvmStatic fun createOrUpdateUsingJsonObject(realm: Realm, json: JSONObject, update: Boolean) = ops.fromJson(realm, json, update)
        @JvmStatic fun createUsingJsonStream(realm: Realm, reader: JsonReader) = ops.fromJson(realm, reader)
        @JvmStatic fun createDetachedCopy(o: InfoModelRealm, currentDepth: Int, maxDepth: Int, cache: MutableMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>) = ops.detach(o, currentDepth, maxDepth, cache)
    }
}

class com_torvolin_realm_realmObject_UserModelRealmRealmProxy : UserModelRealm(), RealmObjectProxy {
    class UserModelRealmColumnInfo(schemaInfo: OsSchemaInfo) : io.realm.internal.ColumnInfo(schemaInfo, "UserModelRealm")
    companion object {
        private val ops = ProxyOps(UserModelRealm::class.java) { com_torvolin_realm_realmObject_UserModelRealmRealmProxy() }
        @JvmStatic fun getExpectedObjectSchemaInfo() = ops.schemaInfo()
        @JvmStatic fun createColumnInfo(schemaInfo: OsSchemaInfo) = UserModelRealmColumnInfo(schemaInfo)
        @JvmStatic fun copyOrUpdate(realm: Realm, columnInfo: UserModelRealmColumnInfo, o: UserModelRealm, update: Boolean, cache: MutableMap<RealmModel, RealmObjectProxy>, flags: Set<ImportFlag>) = ops.copyOrUpdate(realm, o, update, cache)
        @JvmStatic fun insert(realm: Realm, o: UserModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, false, cache)
        @JvmStatic fun insert(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, false, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, o: UserModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, true, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, true, cache)
        @JvmStatic fun createOrUpdateUsingJsonObject(realm: Realm, json: JSONObject, update: Boolean) = ops.fromJson(realm, json, update)
        @JvmStatic fun createUsingJsonStream(realm: Realm, reader: JsonReader) = ops.fromJson(realm, reader)
        @JvmStatic fun createDetachedCopy(o: UserModelRealm, currentDepth: Int, maxDepth: Int, cache: MutableMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>) = ops.detach(o, currentDepth, maxDepth, cache)
    }
}

class com_torvolin_realm_realmObject_ListingModelRealmRealmProxy : ListingModelRealm(), RealmObjectProxy {
    class ListingModelRealmColumnInfo(schemaInfo: OsSchemaInfo) : io.realm.internal.ColumnInfo(schemaInfo, "ListingModelRealm")
    companion object {
        private val ops = ProxyOps(ListingModelRealm::class.java) { com_torvolin_realm_realmObject_ListingModelRealmRealmProxy() }
        @JvmStatic fun getExpectedObjectSchemaInfo() = ops.schemaInfo()
        @JvmStatic fun createColumnInfo(schemaInfo: OsSchemaInfo) = ListingModelRealmColumnInfo(schemaInfo)
        @JvmStatic fun copyOrUpdate(realm: Realm, columnInfo: ListingModelRealmColumnInfo, o: ListingModelRealm, update: Boolean, cache: MutableMap<RealmModel, RealmObjectProxy>, flags: Set<ImportFlag>) = ops.copyOrUpdate(realm, o, update, cache)
        @JvmStatic fun insert(realm: Realm, o: ListingModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, false, cache)
        @JvmStatic fun insert(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, false, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, o: ListingModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, true, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, true, cache)
        @JvmStatic fun createOrUpdateUsingJsonObject(realm: Realm, json: JSONObject, update: Boolean) = ops.fromJson(realm, json, update)
        @JvmStatic fun createUsingJsonStream(realm: Realm, reader: JsonReader) = ops.fromJson(realm, reader)
        @JvmStatic fun createDetachedCopy(o: ListingModelRealm, currentDepth: Int, maxDepth: Int, cache: MutableMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>) = ops.detach(o, currentDepth, maxDepth, cache)
    }
}

class com_torvolin_realm_realmObject_LocationModelRealmRealmProxy : LocationModelRealm(), RealmObjectProxy {
    class LocationModelRealmColumnInfo(schemaInfo: OsSchemaInfo) : io.realm.internal.ColumnInfo(schemaInfo, "LocationModelRealm")
    companion object {
        private val ops = ProxyOps(LocationModelRealm::class.java) { com_torvolin_realm_realmObject_LocationModelRealmRealmProxy() }
        @JvmStatic fun getExpectedObjectSchemaInfo() = ops.schemaInfo()
        @JvmStatic fun createColumnInfo(schemaInfo: OsSchemaInfo) = LocationModelRealmColumnInfo(schemaInfo)
        @JvmStatic fun copyOrUpdate(realm: Realm, columnInfo: LocationModelRealmColumnInfo, o: LocationModelRealm, update: Boolean, cache: MutableMap<RealmModel, RealmObjectProxy>, flags: Set<ImportFlag>) = ops.copyOrUpdate(realm, o, update, cache)
        @JvmStatic fun insert(realm: Realm, o: LocationModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, false, cache)
        @JvmStatic fun insert(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, false, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, o: LocationModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, true, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, true, cache)
        @JvmStatic fun createOrUpdateUsingJsonObject(realm: Realm, json: JSONObject, update: Boolean) = ops.fromJson(realm, json, update)
        @JvmStatic fun createUsingJsonStream(realm: Realm, reader: JsonReader) = ops.fromJson(realm, reader)
        @JvmStatic fun createDetachedCopy(o: LocationModelRealm, currentDepth: Int, maxDepth: Int, cache: MutableMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>) = ops.detach(o, currentDepth, maxDepth, cache)
    }
}

class com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy : ShareContactModelRealm(), RealmObjectProxy {
    class ShareContactModelRealmColumnInfo(schemaInfo: OsSchemaInfo) : io.realm.internal.ColumnInfo(schemaInfo, "ShareContactModelRealm")
    companion object {
        private val ops = ProxyOps(ShareContactModelRealm::class.java) { com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy() }
        @JvmStatic fun getExpectedObjectSchemaInfo() = ops.schemaInfo()
        @JvmStatic fun createColumnInfo(schemaInfo: OsSchemaInfo) = ShareContactModelRealmColumnInfo(schemaInfo)
        @JvmStatic fun copyOrUpdate(realm: Realm, columnInfo: ShareContactModelRealmColumnInfo, o: ShareContactModelRealm, update: Boolean, cache: MutableMap<RealmModel, RealmObjectProxy>, flags: Set<ImportFlag>) = ops.copyOrUpdate(realm, o, update, cache)
        @JvmStatic fun insert(realm: Realm, o: ShareContactModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, false, cache)
        @JvmStatic fun insert(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, false, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, o: ShareContactModelRealm, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, o, true, cache)
        @JvmStatic fun insertOrUpdate(realm: Realm, objects: Iterator<RealmModel>, cache: MutableMap<RealmModel, Long>) = ops.insert(realm, objects, true, cache)
        @JvmStatic fun createOrUpdateUsingJsonObject(realm: Realm, json: JSONObject, update: Boolean) = ops.fromJson(realm, json, update)
        @JvmStatic fun createUsingJsonStream(realm: Realm, reader: JsonReader) = ops.fromJson(realm, reader)
        @JvmStatic fun createDetachedCopy(o: ShareContactModelRealm, currentDepth: Int, maxDepth: Int, cache: MutableMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>) = ops.detach(o, currentDepth, maxDepth, cache)
    }
}
