/*
 * Extension helpers for Android views. The rx functions wrap click, touch and attach/detach
 * callbacks in RxJava Observables that emit on every event and never complete. The sub-view
 * helpers look up a child by id and do nothing when it is missing. The coroutine helpers suspend
 * until a layout pass reports a measured height above a threshold. The view's tag holds the
 * pending layout listener so the timeout wrapper can remove it.
 */
package com.calletro.genericapp.utils

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.suspendCoroutine
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.isActive
import kotlinx.coroutines.experimental.withTimeout

fun View.rxClick(): Observable<View> {
    return io.reactivex.Observable.create {
        // Setting a listener replaces any click listener already on the view.
        setOnClickListener { _ ->
            it.onNext(this)
        }
    }
}

fun View.rxTouch(): Observable<Int> {
    return io.reactivex.Observable.create {
        setOnTouchListener { _, event ->
            it.onNext(event.action)
            // Returning false leaves the touch unconsumed, so the view's own handling still runs.
            false
        }
    }
}

fun View.rxViewAttached(): Observable<View> {
    return io.reactivex.Observable.create {
        addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener{
            override fun onViewAttachedToWindow(v: View) {
                it.onNext(v)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
}

fun View.rxViewDettached(): Observable<View> {
    return io.reactivex.Observable.create {
        addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener{
            override fun onViewDetachedFromWindow(v: View) {
                it.onNext(v)
            }

            override fun onViewAttachedToWindow(v: View) {}
        })
    }
}

fun View.setSubViewVisibility(id: Int, visibility: Int) {
    val view = findViewById<View>(id)
    if (view != null) {
        view.visibility = visibility
    }
}

fun View.setSubViewClickable(id: Int, clickable: Boolean) {
    val view = findViewById<View>(id)
    if (view != null) {
        view.isClickable = clickable
    }
}

fun View.setSubTextViewText(id: Int, text: String) {
    val textView = findViewById<TextView>(id)
    if (textView != null) {
        textView.text = text
    }
}

fun View.scaleSubTextViewText(id: Int, size: Float) {
    val textView = this.findViewById<TextView>(id)
    if (textView != null) {
        val text = textView.text.toString()
        if (!TextUtils.isEmpty(text)) {
            // Only non-empty text is resized, and the size is in pixels, not sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }
}

fun View.getSubTextViewFontSize(id: Int): Float {
    val textView = this.findViewById<TextView>(id)
    if (textView != null) {
        // textSize is in pixels, which matches what scaleSubTextViewText sets.
        return textView.textSize
    }
    // A missing view reports 0f rather than failing.
    return 0f
}

fun View.isChildOf(candidateParent: View): Boolean {
    var parent = this.parent
    // The view itself is not checked, so a view is never its own parent; the walk stops at the
    // root with null, which gives false.
    while (parent != null && parent != candidateParent)
        parent = parent.parent

    return parent == candidateParent
}

fun <T> View.findParent(classType: Class<T>): T? {
    var parent = this.parent

    // Only an exact class match stops the walk, so subclasses of classType are skipped.
    while (parent != null && parent.javaClass != classType)
        parent = parent.parent

    return parent as? T
}

private suspend fun View.waitForRenderMinHeight(minHeight: Int): Int = suspendCoroutine { cont ->
    post { viewTreeObserver.addOnGlobalLayoutListener(getCallback(cont, minHeight)) }
}

fun View.getCallback(cont: Continuation<Int>, minHeight: Int): ViewTreeObserver.OnGlobalLayoutListener {
    return object: ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The pending listener is kept in the tag so it can be removed from outside
            tag = this
            val height = measuredHeight
            // Strictly greater: with minHeight 0, a height of 0 keeps waiting and 1 resumes.
            if(height > minHeight) {
                tag = null
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                // A cancelled coroutine is not resumed.
                if (!cont.context.isActive) return
                cont.resume(height)
            }
        }
    }
}

suspend fun View.waitForRenderMinHeightWithTimout(minHeight: Int, timeout: Long, unit: TimeUnit = TimeUnit.MILLISECONDS): Int{
    val deferred = async {
        waitForRenderMinHeight(minHeight )
    }

    return try {
        // On timeout this throws, and the finally block still runs.
        withTimeout(timeout, unit) {
            deferred.await()
        }
    } finally {
        (tag as ViewTreeObserver.OnGlobalLayoutListener?)?.let {
            viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }
}
