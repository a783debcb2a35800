/*
 * Turns an API media record into its common model.
 */
package com.torvolin.app.model.api.general

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.general.MediaCommonModel

data class MediaApiModel(
    val media_id: Int?,
    val medium: String?,
    val large: String?,
    val scale: String?,
    val cover: Int?,
    var banner: String? = null,
    var back_banner: String? = null
) : ApiModel<MediaCommonModel> {
    /**
     * The image falls back from large to medium to banner, then to empty; a null id gives -1, a
     * null scale gives "L", and only a cover of 1 counts as true.
     */
    override fun map(): MediaCommonModel = MediaCommonModel(
        media_id ?: -1,
        large ?: medium
        ?: banner
        ?: "",
        back_banner ?: "",
        scale ?: "L",
        cover == 1
    )
}
