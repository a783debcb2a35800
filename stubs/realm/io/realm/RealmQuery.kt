// A stand-in for Realm Java's RealmQuery, RealmResults, RealmList, RealmObject and change listeners,
// over the in-memory store of Realm.kt. Results are live: they re-run their query after changes.
package io.realm

/**
 * Imitates Realm Java's queries, live results, lists, managed objects and change listeners over an
 * in-memory store. A query filters its source: conditions are AND-ed within groups, and or()
 * starts a new group. Results re-run the query whenever the store version moves or a transaction
 * is open. Listeners hang on watchers kept in the store's list, and each watcher compares the
 * items or signatures it saw before with those it sees now.
 */
fun interface RealmChangeListener<in T> { fun onChange(t: T) }

fun interface OrderedRealmCollectionChangeListener<in T> { fun onChange(t: T, changeSet: OrderedCollectionChangeSet?) }

class OrderedCollectionChangeSet internal constructor(val deletions: IntArray, val insertions: IntArray, val changes: IntArray) {
    class Range(@JvmField val startIndex: Int, @JvmField val length: Int)

    val deletionRanges get() = ranges(deletions)
    val insertionRanges get() = ranges(insertions)
    val changeRanges get() = ranges(changes)

    private fun ranges(a: IntArray): Array<Range> = a.fold(mutableListOf<IntArray>()) { l, i ->
        l.apply { if (isNotEmpty() && last()[1] == i) last()[1]++ else add(intArrayOf(i, i + 1)) }
    }.map { Range(it[0], it[1] - it[0]) }.toTypedArray()
}

class RealmQuery<E> internal constructor(internal val realm: Realm, private val source: () -> List<E>) {
    private val groups = mutableListOf(mutableListOf<(Any) -> Boolean>())
    private var order: Comparator<E>? = null

    private fun add(condition: (Any) -> Boolean) = apply { groups.last().add(condition) }
    /** Values at a field path; a path through a list or back-link gives one value per linked object. */
    private fun values(o: Any?, path: String): List<Any?> = path.split('.').fold(listOf(o)) { vs, name ->
        vs.filterNotNull().flatMap { v -> Models.field(v.javaClass, name).get(v).let { if (it is List<*>) it else listOf(it) } }
    }

    fun equalTo(fieldName: String, value: Any?) = add { o -> values(o, fieldName).any { Models.same(it, value) } }
    fun notEqualTo(fieldName: String, value: Any?) = add { o -> values(o, fieldName).any { !Models.same(it, value) } }
    fun contains(fieldName: String, value: String, casing: Case = Case.SENSITIVE) =
        add { o -> values(o, fieldName).any { it is String && it.contains(value, casing == Case.INSENSITIVE) } }
    fun isNotNull(fieldName: String) = add { o -> values(o, fieldName).any { it != null } }
    internal fun linkedTo(fieldName: String, target: Any) = add { o -> values(o, fieldName).any { it === target } }
    fun or() = apply { groups.add(mutableListOf()) }

    fun sort(fieldName: String, sortOrder: Sort = Sort.ASCENDING) = apply {
        val c = Comparator<E> { a, b -> Models.compare(values(a, fieldName).firstOrNull(), values(b, fieldName).firstOrNull()) }
        order = if (sortOrder == Sort.DESCENDING) c.reversed() else c
    }

    internal fun eval(): List<E> = source().filter { o -> groups.any { g -> g.all { it(o!!) } } }.let { l -> order?.let { l.sortedWith(it) } ?: l }

    fun findAll() = RealmResults(realm, this)
    fun findFirst(): E? = Models.fresh(eval().firstOrNull())
    fun max(fieldName: String): Number? = eval().flatMap { values(it, fieldName) }.filterIsInstance<Number>().maxWithOrNull(Models::compare)
}

class RealmResults<E> internal constructor(internal val realm: Realm, private val query: RealmQuery<E>) : AbstractList<E>() {
    private var cache: List<E> = emptyList()
    private var version = -1L
    private var watcher: Watcher? = null
    private val listeners = mutableListOf<OrderedRealmCollectionChangeListener<RealmResults<E>>>()

    private fun items(): List<E> {
        val store = realm.store
        if (store.inTransaction || version != store.version) { cache = query.eval(); version = store.version }
        return cache
    }

    override val size get() = items().size
    override fun get(index: Int): E = Models.fresh(items()[index])
    fun last(defaultValue: E?): E? = items().lastOrNull()?.let { Models.fresh(it) } ?: defaultValue
    fun where() = RealmQuery(realm) { items() }

    fun deleteAllFromRealm(): Boolean = items().also { l -> l.forEach { (it as RealmObject).deleteFromRealm() } }.isNotEmpty()

    /** As in Realm, adding a listener that is already registered changes nothing. */
    fun addChangeListener(listener: OrderedRealmCollectionChangeListener<RealmResults<E>>) {
        if (listener !in listeners) listeners.add(listener)
        if (watcher != null) return
        watcher = object : Watcher(realm) {
            var seen = items(); var signatures = seen.map { signature(it) }
            override fun check() {
                val now = items(); val sigs = now.map { signature(it) }
                val old = seen.withIndex().associate { (i, o) -> o to i }; val kept = now.toHashSet()
                var last = -1; val moved = HashSet<E>()
                for (o in now) old[o]?.let { i -> if (i > last) last = i else moved.add(o) }
                val deletions = seen.indices.filter { seen[it] !in kept || seen[it] in moved }.toIntArray()
                val insertions = now.indices.filter { now[it] !in old || now[it] in moved }.toIntArray()
                val changes = now.indices.filter { i -> now[i] !in moved && old[now[i]]?.let { signatures[it] != sigs[i] } == true }.toIntArray()
                seen = now; signatures = sigs
                if (deletions.isNotEmpty() || insertions.isNotEmpty() || changes.isNotEmpty())
                    listeners.toList().forEach { it.onChange(this@RealmResults, OrderedCollectionChangeSet(deletions, insertions, changes)) }
            }
        }.also { realm.store.watchers.add(it) }
    }

    fun removeChangeListener(listener: OrderedRealmCollectionChangeListener<RealmResults<E>>) {
        listeners.remove(listener)
        if (listeners.isEmpty()) removeAllChangeListeners()
    }

    fun removeAllChangeListeners() {
        listeners.clear()
        watcher?.let { realm.store.watchers.remove(it) }; watcher = null
    }
}

class RealmList<E> : ArrayList<E>() {
    internal var realm: Realm? = null

    @Suppress("UNCHECKED_CAST")
    private fun adopt(e: E): E = realm?.let { it.store.adopt(e) as E } ?: e
    override fun add(element: E) = super.add(adopt(element))
    override fun add(index: Int, element: E) = super.add(index, adopt(element))
    override fun addAll(elements: Collection<E>) = super.addAll(elements.map { adopt(it) })
    override fun set(index: Int, element: E): E = super.set(index, adopt(element))
    @Suppress("UNCHECKED_CAST")
    internal fun replace(items: List<Any?>) { clear(); super.addAll(items as List<E>) }
}

abstract class RealmObject : RealmModel {
    internal var realmStore: Store? = null
    internal var realmKey = -1L
    internal var realmDeleted = false

    fun isManaged() = realmStore != null
    fun isValid() = !isManaged() || !realmDeleted

    fun deleteFromRealm() = checkNotNull(realmStore) { "Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()" }.delete(this)

    @Suppress("UNCHECKED_CAST")
    fun <E : RealmModel> addChangeListener(listener: RealmChangeListener<E>) {
        val store = checkNotNull(realmStore) { "Only RealmObjects managed by Realm can be observed" }
        // Each call registers a new watcher, so one listener added twice is called twice per
        // change, unlike Realm, which ignores a listener that is already registered.
        store.watchers.add(object : Watcher(store.handle) {
            var seen = signature(this@RealmObject)
            override fun check() {
                val now = if (realmDeleted) emptyList() else signature(this@RealmObject)
                if (now != seen) { seen = now; listener.onChange(this@RealmObject as E) }
            }
        })
    }
}
