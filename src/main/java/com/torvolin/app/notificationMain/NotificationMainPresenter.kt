package com.torvolin.app.notificationMain

/**
 * VIPER ARCHITECTURE COMPONENT - PRESENTER
 *
 * Presenter of the notification screen.
 */
class NotificationMainPresenter(private val activity: NotificationMain) {
}
