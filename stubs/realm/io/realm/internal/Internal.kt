// A stand-in for the io.realm.internal types that a module mediator (io.realm.<Module>Mediator,
// Realm's generated code) is written against: the mediator base class, schema and column info, rows.
package io.realm.internal

import android.util.JsonReader
import io.realm.ImportFlag
import io.realm.Realm
import io.realm.RealmModel
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/** Marks a managed object made by a generated proxy class (a subclass of the model class). */
interface RealmObjectProxy {
    class CacheData<E : RealmModel>(@JvmField var minDepth: Int, @JvmField val `object`: E)
}

class Row(val objectKey: Long)

class OsObjectSchemaInfo(val className: String, val columnNames: List<String>)

class OsSchemaInfo(objectSchemaInfos: Collection<OsObjectSchemaInfo>) {
    private val infos = objectSchemaInfos.associateBy { it.className }
    fun getObjectSchemaInfo(className: String) = infos[className] ?: throw IllegalArgumentException("$className is not in the schema")
}

abstract class ColumnInfo(schemaInfo: OsSchemaInfo, className: String) {
    val columnNames = schemaInfo.getObjectSchemaInfo(className).columnNames
}

/** What the stand-in asks of a module's mediator: its classes, schema, new proxies, copies and inserts. */
abstract class RealmProxyMediator {
    abstract fun getExpectedObjectSchemaInfoMap(): Map<Class<out RealmModel>, OsObjectSchemaInfo>
    abstract fun createColumnInfo(clazz: Class<out RealmModel>, schemaInfo: OsSchemaInfo): ColumnInfo
    abstract fun getSimpleClassNameImpl(clazz: Class<out RealmModel>): String
    abstract fun <E : RealmModel> newInstance(clazz: Class<E>, baseRealm: Any, row: Row, columnInfo: ColumnInfo, acceptDefaultValue: Boolean, excludeFields: List<String>): E
    abstract fun getModelClasses(): Set<Class<out RealmModel>>
    abstract fun <E : RealmModel> copyOrUpdate(realm: Realm, obj: E, update: Boolean, cache: MutableMap<RealmModel, RealmObjectProxy>, flags: MutableSet<ImportFlag>): E
    abstract fun insert(realm: Realm, `object`: RealmModel, cache: MutableMap<RealmModel, Long>)
    abstract fun insert(realm: Realm, objects: Collection<RealmModel>)
    abstract fun insertOrUpdate(realm: Realm, obj: RealmModel, cache: MutableMap<RealmModel, Long>)
    abstract fun insertOrUpdate(realm: Realm, objects: Collection<RealmModel>)
    @Throws(JSONException::class)
    abstract fun <E : RealmModel> createOrUpdateUsingJsonObject(clazz: Class<E>, realm: Realm, json: JSONObject, update: Boolean): E
    @Throws(IOException::class)
    abstract fun <E : RealmModel> createUsingJsonStream(clazz: Class<E>, realm: Realm, reader: JsonReader): E
    abstract fun <E : RealmModel> createDetachedCopy(realmObject: E, maxDepth: Int, cache: MutableMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>): E
    abstract fun transformerApplied(): Boolean

    protected fun checkClass(clazz: Class<out RealmModel>) {
        if (clazz !in getModelClasses()) throw getMissingProxyClassException(clazz)
    }

    protected fun getMissingProxyClassException(clazz: Class<out RealmModel>): RuntimeException =
        IllegalArgumentException("${clazz.simpleName} is not part of the schema for this Realm.")
}
