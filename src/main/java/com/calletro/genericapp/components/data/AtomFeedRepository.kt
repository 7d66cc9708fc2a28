/*
 * Fetches an APAtomFeed from url through the shared JSManager, offered both as an Observable and
 * as a suspend function. Both cast the callback result to APAtomFeed and turn an APAtomError into
 * an APConnectionException with its code.
 */
package com.calletro.genericapp.components.data

import com.calletro.atom.model.APAtomError
import com.calletro.atom.model.APAtomFeed
import com.calletro.jspipes.JSManager
import com.calletro.util.exception.APException

import io.reactivex.Observable

import kotlin.coroutines.experimental.suspendCoroutine

class AtomFeedRepository(internal var url : String) {

    /**
     * Emits results through onNext without calling onComplete; each subscription sends its own
     * request.
     */
    fun fetchData() = Observable.create<APAtomFeed> { s ->
        JSManager.getInstance()
            .get(url, object : JSManager.JSManagerCallback {
                override fun onResult(response: Any) {
                    s.onNext(response as APAtomFeed)
                }

                override fun onError(error: APAtomError) {
                    s.onError(APException.APConnectionException(error.code))
                }
            })
    }

    /**
     * A continuation resumes only once, so this relies on JSManager calling back once per request.
     */
    suspend fun waitForAtomFeed(): APAtomFeed  = suspendCoroutine { cont ->
        JSManager.getInstance()
            .get(url, object : JSManager.JSManagerCallback {
                override fun onResult(response: Any) {
                    cont.resume(response as APAtomFeed)
                }

                override fun onError(error: APAtomError) {
                    cont.resumeWithException(APException.APConnectionException(error.code))
                }
            })
    }
}
