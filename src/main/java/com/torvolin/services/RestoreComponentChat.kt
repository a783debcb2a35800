/*
 * Contract with a single no-argument stop() method for implementers.
 */
package com.torvolin.services

interface RestoreComponentChat {
    fun stop()
}
