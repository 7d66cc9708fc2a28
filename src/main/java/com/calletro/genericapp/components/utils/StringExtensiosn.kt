/*
 * Runs the block only for a non-null, non-empty string and returns the receiver as is, including
 * null or empty.
 */
package com.calletro.genericapp.components.utils

inline fun String?.notEmpty(block: String.() -> Unit) : String? {
    if (this != null && this.isNotEmpty())
        block.invoke(this)

    return this
}
