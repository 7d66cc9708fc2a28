/*
 * Runs the block only on a non-null receiver and returns the receiver, so a following ?: still
 * catches null.
 */
package com.calletro.genericapp.components.utils

inline fun <T : Any?> T?.notNull(block: T.() -> Unit) : T? {
    if (this != null)
        block.invoke(this)

    return this
}
