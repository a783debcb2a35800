/*
 * Operations a home screen can trigger to load banners, news and user data.
 */
package com.torvolin.app.ui.main.home

interface HomeViewModelInterface
{
    fun getListBanners()
    fun getNewsList()
    fun getUserData()
}
