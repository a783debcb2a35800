package com.torvolin.app.ui.general.decoration

import android.content.Context

/**
 * Page dots for the endless banner list, which repeats its dataCount banners.
 */
class BannerIndicatorDecoration(context: Context, dataCount: Int) : CircleIndicatorDecoration(context, dataCount)
