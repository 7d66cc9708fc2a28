package com.calletro.plugins.advertisement.view

/**
 * An ad view's size in dp.
 */
data class Size(val width: Int, val height: Int)
