/*
 * Holds a nullable message type code, a Data payload and a timespan string.
 */
package agent.metaproperty.com.model.chatModel

class BaseData {
    var type: Int? = null
    var data: Data? = null
    var timespan: String? = null
}
