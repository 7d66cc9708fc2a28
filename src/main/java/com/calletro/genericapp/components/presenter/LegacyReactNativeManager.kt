/*
 * Serializes rendering of React Native presenters. pushToRender adds a presenter to a queue, and
 * one coroutine on the UI dispatcher empties that queue one presenter at a time. The queue and
 * currentlyRendering together hold the waiting and active work, so a presenter that is already
 * queued or rendering is not added again. cancelRendering removes only presenters that are still
 * waiting.
 */
package com.calletro.genericapp.components.presenter

import com.calletro.reactnative.presenter.ReactNativePresenter

import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

@Suppress("PropertyName")
object LegacyReactNativeManager {

    private val presenters = ConcurrentLinkedQueue<ReactNativePresenter>()
    private var currentlyRendering: ReactNativePresenter? = null
    private var renderPresentersJob: Job? = null


    fun pushToRender(presenter: ReactNativePresenter) {
        // Example: with A rendering and B queued, pushing A or B again is ignored, while pushing C
        // appends it.
        if (!presenters.contains(presenter) && currentlyRendering != presenter) {
            presenters.add(presenter)
            startRendering()
        }
    }

    private fun startRendering() {
        // A job is launched only when none exists or the last one has ended, so one loop drains
        // the queue, and it also picks up pushes made while it runs.
        if (renderPresentersJob == null || renderPresentersJob!!.isCompleted || renderPresentersJob!!.isCancelled) {
            renderPresentersJob = launch(context = UI) { render() }
        }
    }

    suspend fun render() {
        while (presenters.peek() != null) {
            currentlyRendering = presenters.poll()
            try {
                currentlyRendering?.render()
            } catch (e: CancellationException) {
                // Cleared before rethrowing so that a cancelled job does not leave a stale
                // presenter, which would make pushToRender ignore that presenter.
                currentlyRendering = null
                throw e
            } catch (e: Exception) {
                // A presenter whose render fails is dropped so the rest of the queue still renders.
            }
        }
        currentlyRendering = null
    }

    fun cancelRendering(presenter: ReactNativePresenter) {
        // The active presenter is left to finish, and only waiting ones are removed.
        if (currentlyRendering != presenter)
            presenters.remove(presenter)
    }

}
