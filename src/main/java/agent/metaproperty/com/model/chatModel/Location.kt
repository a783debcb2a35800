/*
 * Nullable coordinates and address of a place, all unset until assigned.
 */
package agent.metaproperty.com.model.chatModel

class Location {
    var lat: Double? = null
    var lng: Double? = null
    var address: String? = null
}
