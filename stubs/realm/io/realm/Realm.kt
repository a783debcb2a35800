// A stand-in for Realm Java's Realm, BaseRealm and RealmConfiguration: an in-memory object store per
// configuration name, with write transactions (rolled back on failure), primary keys, change
// notifications and routing of copies through the module's mediator (io.realm.<Module>Mediator).
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.realm.annotations.LinkingObjects
import io.realm.annotations.RealmModule
import io.realm.internal.ColumnInfo
import io.realm.internal.OsSchemaInfo
import io.realm.internal.RealmObjectProxy
import io.realm.internal.RealmProxyMediator
import io.realm.internal.Row
import java.lang.reflect.ParameterizedType
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock

interface RealmModel

enum class Sort { ASCENDING, DESCENDING }

enum class Case { SENSITIVE, INSENSITIVE }

enum class ImportFlag { CHECK_SAME_VALUES_BEFORE_SET }

abstract class BaseRealm internal constructor(internal val configuration: RealmConfiguration) {
    class RealmObjectContext {
        var realm: BaseRealm? = null; var row: Row? = null; var columnInfo: ColumnInfo? = null
        var acceptDefaultValue = false; var excludeFields: List<String>? = null
        fun set(realm: BaseRealm?, row: Row?, columnInfo: ColumnInfo?, acceptDefaultValue: Boolean, excludeFields: List<String>?) {
            this.realm = realm; this.row = row; this.columnInfo = columnInfo
            this.acceptDefaultValue = acceptDefaultValue; this.excludeFields = excludeFields
        }
        fun clear() = set(null, null, null, false, null)
    }

    companion object {
        @JvmField val objectContext: ThreadLocal<RealmObjectContext> = ThreadLocal.withInitial { RealmObjectContext() }
    }
}

class RealmConfiguration private constructor(
    internal val realmFileName: String, internal val schemaVersion: Long, internal val modules: List<Any>,
    internal val shouldDeleteRealmIfMigrationNeeded: Boolean, internal val compactOnLaunch: Boolean
) {
    class Builder {
        private var name = "default.realm"; private var version = 0L; private var modules = listOf<Any>()
        private var deleteIfMigrationNeeded = false; private var compact = false
        fun name(name: String) = apply { this.name = name }
        fun schemaVersion(version: Long) = apply { this.version = version }
        fun deleteRealmIfMigrationNeeded() = apply { deleteIfMigrationNeeded = true }
        /**
         * The flag is only stored and nothing reads it, whereas Realm compacts the file when the
         * first instance opens.
         */
        fun compactOnLaunch() = apply { compact = true }
        fun modules(baseModule: Any, vararg additionalModules: Any) = apply { modules = listOf(baseModule, *additionalModules) }
        fun build() = RealmConfiguration(name, version, modules, deleteIfMigrationNeeded, compact)
    }
}

class RealmSchema internal constructor(private val store: Store) {
    private val infos = HashMap<Class<*>, ColumnInfo>()
    fun getColumnInfo(clazz: Class<out RealmModel>): ColumnInfo = synchronized(infos) {
        infos.getOrPut(clazz) {
            val m = store.mediatorFor(clazz) ?: throw IllegalStateException("${clazz.simpleName} has no generated proxy")
            m.createColumnInfo(clazz, OsSchemaInfo(m.getExpectedObjectSchemaInfoMap().values))
        }
    }
}

class Realm private constructor(configuration: RealmConfiguration, internal val store: Store, counted: Boolean) : BaseRealm(configuration) {
    fun interface Transaction {
        fun execute(realm: Realm)
        fun interface OnSuccess { fun onSuccess() }
        fun interface OnError { fun onError(error: Throwable) }
    }

    var isClosed = false; private set
    val schema get() = store.schema
    init { if (counted) synchronized(store) { store.open++ } }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> {
        store.checkSchema(clazz)
        return RealmQuery(this) { store.table(clazz) }
    }

    fun beginTransaction() = store.begin()
    fun commitTransaction() = store.commit()
    fun cancelTransaction() = store.cancel()
    /**
     * This is a no-op, because all instances of a name share one live store and so there is no
     * older version to advance from as in Realm.
     */
    fun refresh() {}

    /** Runs [transaction] at once on a fresh instance; the callbacks follow on this thread's Looper, or directly without one. */
    fun executeTransactionAsync(transaction: Transaction, onSuccess: Transaction.OnSuccess, onError: Transaction.OnError) {
        val result = runCatching { getInstance(configuration).run { try { executeTransaction(transaction) } finally { close() } } }
        val callback = Runnable { result.fold({ onSuccess.onSuccess() }, { onError.onError(it) }) }
        // Without a Looper the callback runs inline, whereas Realm throws IllegalStateException
        // when callbacks are given on a thread that cannot deliver them.
        Looper.myLooper()?.let { Handler(it).post(callback) } ?: callback.run()
    }

    fun executeTransaction(transaction: Transaction) {
        beginTransaction()
        try { transaction.execute(this) } catch (e: Throwable) { cancelTransaction(); throw e }
        commitTransaction()
    }

    fun <E : RealmModel> createObject(clazz: Class<E>): E = create(clazz, null, false)
    fun <E : RealmModel> createObject(clazz: Class<E>, primaryKeyValue: Any?): E = create(clazz, primaryKeyValue, true)

    private fun <E : RealmModel> create(clazz: Class<E>, key: Any?, withKey: Boolean): E {
        store.checkWrite(); store.checkSchema(clazz)
        val pk = Models.primaryKey(clazz)
        require(withKey == (pk != null)) { "${clazz.simpleName}: a primary key value is needed exactly when the class has a primary key" }
        val value = pk?.let { Models.convert(key, it.type) }
        // A duplicate key throws IllegalArgumentException here, whereas Realm throws
        // RealmPrimaryKeyConstraintException.
        require(pk == null || store.table(clazz).none { Models.same(pk.get(it), value) }) { "Primary key value already exists: $key" }
        val m = store.mediatorFor(clazz)
        val obj = m?.newInstance(clazz, this, Row(store.nextKey), schema.getColumnInfo(clazz), false, emptyList()) ?: clazz.newInstance()
        pk?.set(obj, value)
        return obj.also { store.register(it as RealmObject) }
    }

    fun <E : RealmModel> copyToRealmOrUpdate(realmObject: E): E {
        store.checkWrite()
        // Objects without a primary key are copied in as new rows, whereas Realm rejects them with
        // IllegalArgumentException because they cannot be updated.
        return store.route(realmObject, true, HashMap())
    }

    fun insertOrUpdate(realmObject: RealmModel?) {
        store.checkWrite()
        requireNotNull(realmObject) { "Null object cannot be inserted into Realm." }
        val m = store.mediatorFor(Models.modelClass(realmObject))
        if (m != null) m.insertOrUpdate(this, realmObject, HashMap()) else store.route(realmObject, true, HashMap())
    }

    fun close() {
        // No thread check is made, whereas Realm throws IllegalStateException when an instance is
        // closed from a thread other than the one that opened it.
        if (isClosed) return
        isClosed = true
        store.watchers.removeAll { it.realm === this }
        synchronized(store) { store.open-- }
    }

    companion object {
        private val stores = HashMap<String, Store>()
        private var defaultConfiguration: RealmConfiguration? = null

        @JvmStatic fun init(context: Context) { if (defaultConfiguration == null) defaultConfiguration = RealmConfiguration.Builder().build() }
        @JvmStatic fun setDefaultConfiguration(configuration: RealmConfiguration) { defaultConfiguration = configuration }
        @JvmStatic fun getDefaultConfiguration(): RealmConfiguration? = defaultConfiguration
        @JvmStatic fun getDefaultInstance(): Realm = getInstance(checkNotNull(defaultConfiguration) { "Call Realm.init(Context) first" })

        /**
         * Each call builds a new instance that adds one to the store's open count, whereas Realm
         * returns the same reference-counted instance for repeated calls on one thread.
         */
        @JvmStatic fun getInstance(configuration: RealmConfiguration): Realm = Realm(configuration, storeOf(configuration), true)

        /** Nothing to compact in memory, but as with a file it fails while an instance is open. */
        @JvmStatic fun compactRealm(configuration: RealmConfiguration): Boolean = storeOf(configuration).open == 0

        private fun storeOf(c: RealmConfiguration): Store = synchronized(stores) {
            val s = stores[c.realmFileName]
            if (s != null && (s.config.schemaVersion != c.schemaVersion || s.config.modules.map { it.javaClass } != c.modules.map { it.javaClass })) {
                // Only a changed schema version or a changed set of module classes counts as a
                // migration, not changed model fields. It throws IllegalStateException, whereas
                // Realm throws RealmMigrationNeededException. With deleteRealmIfMigrationNeeded
                // and no open instance, a new empty store replaces the old one.
                check(c.shouldDeleteRealmIfMigrationNeeded && s.open == 0) { "Migration is required for ${c.realmFileName}" }
            } else if (s != null) return s
            Store(c).also { stores[c.realmFileName] = it }
        }

        internal fun handle(store: Store) = Realm(store.config, store, false)
    }
}

/** Reflection over the models: persisted fields, primary key, back-links and value conversion. */
internal object Models {
    private val cache = HashMap<Class<*>, List<java.lang.reflect.Field>>()

    private fun all(c: Class<*>): List<java.lang.reflect.Field> = synchronized(cache) {
        cache.getOrPut(c) {
            generateSequence(c) { it.superclass }.takeWhile { it != RealmObject::class.java && it != Any::class.java }
                .flatMap { it.declaredFields.asSequence() }.filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }
                .onEach { it.isAccessible = true }.toList()
        }
    }

    fun fields(c: Class<*>) = all(c).filter { !it.isAnnotationPresent(io.realm.annotations.Ignore::class.java) && !it.isAnnotationPresent(LinkingObjects::class.java) }
    fun ignored(c: Class<*>) = all(c).filter { it.isAnnotationPresent(io.realm.annotations.Ignore::class.java) }
    fun backlinks(c: Class<*>) = all(c).filter { it.isAnnotationPresent(LinkingObjects::class.java) }
    fun field(c: Class<*>, name: String) = all(c).firstOrNull { it.name == name } ?: throw IllegalArgumentException("Invalid field name: '$name' in ${c.simpleName}")
    fun primaryKey(c: Class<*>) = fields(c).firstOrNull { it.isAnnotationPresent(io.realm.annotations.PrimaryKey::class.java) }
    fun modelClass(o: Any): Class<*> = if (o is RealmObjectProxy) o.javaClass.superclass else o.javaClass
    fun elementClass(f: java.lang.reflect.Field) = (f.genericType as ParameterizedType).actualTypeArguments[0] as Class<*>

    private val defaults = HashMap<Class<*>, Any>()
    /** Ignored fields are not stored, so a read from the Realm sees their initial values. */
    fun <E> fresh(o: E): E = o.also { if (it != null) { val c = modelClass(it); val d = synchronized(defaults) { defaults.getOrPut(c) { c.newInstance() } }; ignored(c).forEach { f -> f.set(it, f.get(d)) } } }

    fun same(a: Any?, b: Any?) = if (a is Number && b is Number) compare(a, b) == 0 else a == b
    fun compare(a: Any?, b: Any?): Int = when {
        a == null || b == null -> if (a == null) (if (b == null) 0 else -1) else 1
        a is Number && b is Number -> if (a is Double || a is Float || b is Double || b is Float) a.toDouble().compareTo(b.toDouble()) else a.toLong().compareTo(b.toLong())
        else -> @Suppress("UNCHECKED_CAST") (a as Comparable<Any>).compareTo(b)
    }

    fun convert(v: Any?, t: Class<*>): Any? = when {
        v == null -> null
        t == Int::class.javaObjectType || t == Int::class.javaPrimitiveType -> (v as? Number)?.toInt() ?: v.toString().toInt()
        t == Long::class.javaObjectType || t == Long::class.javaPrimitiveType -> (v as? Number)?.toLong() ?: v.toString().toLong()
        t == Double::class.javaObjectType || t == Double::class.javaPrimitiveType -> (v as? Number)?.toDouble() ?: v.toString().toDouble()
        t == Boolean::class.javaObjectType || t == Boolean::class.javaPrimitiveType -> v as? Boolean ?: v.toString().toBoolean()
        t == String::class.java -> v.toString()
        else -> v
    }

    /** Unmanaged deep copy, as copyFromRealm gives: links deeper than maxDepth become null / empty. */
    fun detach(o: RealmModel, depth: Int, maxDepth: Int, cache: MutableMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>): RealmModel {
        cache[o]?.takeIf { it.minDepth <= depth }?.let { return it.`object` }
        val c = modelClass(o); val copy = c.newInstance() as RealmModel
        cache[o] = RealmObjectProxy.CacheData(depth, copy)
        fields(c).forEach { f ->
            f.set(copy, when (val v = f.get(o)) {
                is RealmModel -> if (depth < maxDepth) detach(v, depth + 1, maxDepth, cache) else null
                is RealmList<*> -> RealmList<Any?>().also { l -> if (depth < maxDepth) v.forEach { l.add(detach(it as RealmModel, depth + 1, maxDepth, cache)) } }
                else -> v
            })
        }
        return copy
    }
}

/** The data of one configuration name, shared by all its Realm instances. */
internal class Store(val config: RealmConfiguration) {
    private val lock = ReentrantLock()
    private val tables = LinkedHashMap<Class<*>, MutableList<RealmObject>>()
    private var undo: (() -> Unit)? = null
    val handle = Realm.handle(this)
    val schema = RealmSchema(this)
    val watchers = CopyOnWriteArrayList<Watcher>()
    var open = 0; var version = 0L; var nextKey = 0L
    val inTransaction get() = lock.isHeldByCurrentThread

    private val mediators: Map<Class<*>, RealmProxyMediator?> = HashMap<Class<*>, RealmProxyMediator?>().apply {
        for (module in config.modules) {
            val m = runCatching { Class.forName("io.realm.${module.javaClass.simpleName}Mediator").getDeclaredConstructor().apply { isAccessible = true }.newInstance() as RealmProxyMediator }.getOrNull()
            (m?.getModelClasses() ?: module.javaClass.getAnnotation(RealmModule::class.java)?.classes?.map { it.java }.orEmpty()).forEach { put(it, m) }
        }
    }
    fun mediatorFor(c: Class<*>) = mediators[c]
    fun checkSchema(c: Class<*>) = require(config.modules.isEmpty() || c in mediators) { "${c.simpleName} is not part of the schema for this Realm" }
    fun checkWrite() = check(inTransaction) { "Cannot modify managed objects outside of a write transaction." }

    @Suppress("UNCHECKED_CAST")
    fun <E> table(c: Class<E>): List<E> = synchronized(tables) { (tables[c] ?: emptyList<E>()).toList() as List<E> }

    fun register(o: RealmObject) {
        val c = Models.modelClass(o)
        o.realmStore = this; o.realmKey = nextKey++; version++
        synchronized(tables) { tables.getOrPut(c) { mutableListOf() }.add(o) }
        Models.fields(c).forEach { f -> (f.get(o) as? RealmList<*>)?.let { if (it.realm == null) f.set(o, manage(it, true, HashMap())) } }
        Models.backlinks(c).forEach { f ->
            val src = Models.elementClass(f); val name = f.getAnnotation(LinkingObjects::class.java).value
            f.set(o, RealmQuery(handle) { table(src) }.linkedTo(name, o).findAll())
        }
    }

    fun delete(o: RealmObject) {
        checkWrite()
        if (o.realmDeleted) return
        val removed = synchronized(tables) { tables[Models.modelClass(o)]?.removeAll { it === o } }
        check(removed == true) { "Object is not managed by this Realm" }
        o.realmDeleted = true; version++
        for (row in synchronized(tables) { tables.values.flatten() }) for (f in Models.fields(Models.modelClass(row))) {
            val v = f.get(row)
            if (v === o) f.set(row, null) else if (v is RealmList<*>) v.removeAll { it === o }
        }
    }

    /** Copies an object (and what it links to) into this store through its module's mediator. */
    @Suppress("UNCHECKED_CAST")
    fun <E : RealmModel> route(o: E, update: Boolean, cache: MutableMap<Any, Any>): E {
        if ((o as RealmObject).realmStore === this) return o
        val c = Models.modelClass(o); checkSchema(c)
        val m = mediatorFor(c) ?: return copyInto(o, update, cache) { c.newInstance() as E }
        return m.copyOrUpdate(handle, o, update, cache as MutableMap<RealmModel, RealmObjectProxy>, HashSet())
    }

    @Suppress("UNCHECKED_CAST")
    fun <E : RealmModel> copyInto(o: E, update: Boolean, cache: MutableMap<Any, Any>, newObject: () -> E): E {
        checkWrite()
        if ((o as RealmObject).realmStore === this) return o
        cache[o]?.let { return it as E }
        val c = Models.modelClass(o); val pk = Models.primaryKey(c)
        val existing = pk?.let { f -> table(c).firstOrNull { Models.same(f.get(it), f.get(o)) } }
        require(existing == null || update) { "Primary key value already exists: ${pk?.get(o)}" }
        val target = (existing ?: newObject().also { register(it as RealmObject) }) as E
        cache[o] = target
        for (f in Models.fields(c)) {
            val v = f.get(o); val cur = f.get(target)
            if (v is RealmList<*> && cur is RealmList<*>) cur.replace(v.map { manageValue(it, update, cache) }) else f.set(target, manageValue(v, update, cache))
        }
        version++
        return target
    }

    private fun manageValue(v: Any?, update: Boolean, cache: MutableMap<Any, Any>): Any? = when (v) {
        is RealmObject -> route(v, update, cache)
        is RealmList<*> -> manage(v, update, cache)
        else -> v
    }

    private fun manage(l: RealmList<*>, update: Boolean, cache: MutableMap<Any, Any>) =
        RealmList<Any?>().also { it.realm = handle; it.replace(l.map { e -> manageValue(e, update, cache) }) }

    /** An element added to a managed list is copied in first (updated in place when it has a primary key). */
    fun adopt(e: Any?): Any? = if (e is RealmObject && e.realmStore !== this) route(e, Models.primaryKey(Models.modelClass(e)) != null, HashMap()) else e

    fun begin() {
        check(!inTransaction) { "The Realm is already in a write transaction" }
        lock.lock()
        val rows = synchronized(tables) { tables.mapValues { it.value.toList() } }
        val values = rows.values.flatten().map { o -> o to Models.fields(Models.modelClass(o)).map { f -> f.get(o).let { v -> if (v is RealmList<*>) v to v.toList() else v } } }
        undo = {
            val kept = values.map { it.first }.toHashSet()
            synchronized(tables) { tables.values.flatten().filter { it !in kept }.forEach { it.realmDeleted = true }; tables.clear(); rows.forEach { (c, l) -> tables[c] = l.toMutableList() } }
            values.forEach { (o, vs) ->
                o.realmDeleted = false
                Models.fields(Models.modelClass(o)).zip(vs).forEach { (f, v) -> if (v is Pair<*, *>) (v.first as RealmList<*>).also { it.replace(v.second as List<Any?>); f.set(o, it) } else f.set(o, v) }
            }
        }
    }

    fun commit() {
        checkWrite()
        for (o in synchronized(tables) { tables.values.flatten() }) for (f in Models.fields(Models.modelClass(o))) {
            val v = f.get(o)
            if (v is RealmObject && v.realmStore !== this) f.set(o, adopt(v)) else if (v is RealmList<*> && v.realm == null) f.set(o, manage(v, true, HashMap()))
        }
        undo = null; version++
        lock.unlock()
        watchers.forEach { it.post() }
    }

    fun cancel() {
        checkWrite()
        undo?.invoke(); undo = null; version++
        lock.unlock()
    }
}

/** A listener registration: checked for changes after each commit, on the Looper it was made on. */
internal abstract class Watcher(val realm: Realm) {
    private val handler = Looper.myLooper()?.let { Handler(it) }
    abstract fun check()
    fun post() { handler?.post { check() } ?: check() }
    fun signature(o: Any?): List<Any?> = if (o == null) emptyList() else Models.fields(Models.modelClass(o)).map { f -> f.get(o).let { if (it is RealmList<*>) it.toList() else it } }
}
