/*
 * Contract for recycler items that expose a nullable integer identifier.
 */
package com.torvolin.utilities.recyclerView

interface  BaseRecyclerViewModel {
    val identifier : Int?
}
