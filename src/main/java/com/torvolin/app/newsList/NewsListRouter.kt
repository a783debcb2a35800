/*
 * Router for the news list screen; it holds the activity and implements no methods.
 */
package com.torvolin.app.newsList

class NewsListRouter(private val activity: NewsList) : NewsListController.Router
