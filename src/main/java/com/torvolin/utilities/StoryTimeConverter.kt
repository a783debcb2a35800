package com.torvolin.utilities

/**
 * Turns the time a story was posted into how long ago that was, e.g. "5 menit yang lalu".
 */
object StoryTimeConverter {

    /**
     * [time] is the posting time in epoch seconds or milliseconds.
     */
    fun convertTime(time: Long): String {
        val millis = if (time < 100_000_000_000L) time * 1000 else time
        val seconds = ((System.currentTimeMillis() - millis) / 1000).coerceAtLeast(0)
        return when {
            seconds < 60 -> "$seconds detik yang lalu"
            seconds < 3600 -> "${seconds / 60} menit yang lalu"
            seconds < 86400 -> "${seconds / 3600} jam yang lalu"
            else -> "${seconds / 86400} hari yang lalu"
        }
    }
}
