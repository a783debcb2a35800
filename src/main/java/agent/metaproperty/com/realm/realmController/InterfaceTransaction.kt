/*
 * Declares callbacks for running work inside a Realm transaction and for reporting its success or
 * failure.
 */
package agent.metaproperty.com.realm.realmController

import io.realm.Realm

interface InterfaceTransaction {
    fun executeTransaction(realm: Realm)
    fun successTransaction()
    fun errorTransaction(throwable: Throwable)
}
