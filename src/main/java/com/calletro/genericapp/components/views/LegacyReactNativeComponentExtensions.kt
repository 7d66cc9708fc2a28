/*
 * True when x, which is relative to the parent, lies in [0, screen width); a width of 1080 accepts
 * 0 to 1079.
 */
@file:JvmName("LegacyReactNativeComponentKt")

package com.calletro.genericapp.components.views

import android.view.View

import com.calletro.util.OSUtil

fun View.horizontallyInScreen() = x >= 0 && x < OSUtil.getScreenWidth(context)
