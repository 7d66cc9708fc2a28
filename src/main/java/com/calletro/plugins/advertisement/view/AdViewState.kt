/*
 * Lifecycle states an ad reports through AdView.stateChanged, from uninitialized through loading
 * and display to closed.
 */
package com.calletro.plugins.advertisement.view

enum class AdViewState {
    Uninitialized,
    Loading,
    Failed,
    Loaded,
    Impressed,
    Clicked,
    Closed
}
