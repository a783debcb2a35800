/*
 * Declares callbacks reporting finished room updates, finished chat updates and job completion.
 */
package com.torvolin.utilities.updateDataChat

class UpdateCallbackInterface {

    interface StatusJob {
        fun finished()
    }

    interface ProgressUpdateInterface {
        fun successUpdateRoom(roomIds : ArrayList<String>)
        fun successUpdateChat()

    }
}
