/*
 * Dialog content held as Int values, with optional button text and click.
 */
package com.torvolin.app.model.common.general

class DialogModel(
    val title: Int,
    val subtitle: Int,
    val icon: Int,
    val buttonText: Int? = null,
    val btnClick: (() -> Unit)? = null
)
