/*
 * Groups five nested interfaces, none of which declares any member.
 */
package com.torvolin.app.messenger

class MessengerController {
    interface View

    interface Presenter  {
    }

    interface Interactor {
    }

    interface Router {
    }

    interface InteractorOutput {
    }

}
