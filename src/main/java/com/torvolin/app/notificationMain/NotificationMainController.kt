package com.torvolin.app.notificationMain

/**
 * VIPER ARCHITECTURE COMPONENT - CONTROLLER
 *
 * Protocol interfaces of the notification screen's view, presenter, interactor and router.
 */
class NotificationMainController {

    /**
     * These are empty marker interfaces that declare no methods.
     */
    interface View

    interface Presenter

    interface Interactor

    interface InteractorOutput

    interface Router
}
