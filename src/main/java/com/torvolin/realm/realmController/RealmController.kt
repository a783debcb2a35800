package com.torvolin.realm.realmController

import agent.metaproperty.com.realm.realmController.InterfaceTransaction
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

/**
 * Base of the chat controllers: one Realm on the default configuration per controller, a query on
 * the controller's model class, and async writes reported through InterfaceTransaction. After
 * close() the next use opens a new Realm.
 */
open class RealmController<T : RealmModel>(private val clazz: Class<T>) {

    private var openRealm: Realm? = null

    @get:JvmName("realm")
    val realm: Realm
        get() = openRealm?.takeUnless { it.isClosed } ?: Realm.getDefaultInstance().also { openRealm = it }

    fun getRealm() = realm

    @get:JvmName("dataQuery")
    val dataQuery: RealmQuery<T>
        get() = realm.where(clazz)

    fun getDataQuery() = dataQuery

    /**
     * The next free local id: the highest stored "id" plus one, or 1 when none is stored.
     */
    @get:JvmName("maxIndex")
    val maxIndex: Int
        get() = (dataQuery.max("id")?.toInt() ?: 0) + 1

    fun getMaxIndex() = maxIndex

    fun executeDataAsync(transaction: InterfaceTransaction) {
        realm.executeTransactionAsync(
            { transaction.executeTransaction(it) },
            { transaction.successTransaction() },
            { transaction.errorTransaction(it) })
    }

    /**
     * Deletes every stored object of this controller's model class, at once.
     */
    fun deleteAll() {
        realm.executeTransaction { it.where(clazz).findAll().deleteAllFromRealm() }
    }

    fun close() {
        openRealm?.close()
        openRealm = null
    }
}
