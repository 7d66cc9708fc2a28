/*
 * Shows one Atom article in a fragment and handles its media and text-size controls. loadData gets
 * an entry, from the repository's feed when one is set or else the entry passed in, and maps it to
 * an ArticleViewModel. That one observable feeds RxJava chains that fill the views, react to media
 * touches, clicks and attachment, and rescale text. Every chain goes into one CompositeDisposable,
 * which is cleared on unregister. register must run before data arrives, because it loads the
 * multiplier and base font sizes that scale reads.
 */
package com.calletro.genericapp.presenters

import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.calletro.atom.model.APAtomEntry
import com.calletro.genericapp.R
import com.calletro.genericapp.components.data.AtomFeedRepository
import com.calletro.genericapp.fragments.viewmodels.ArticleViewModel
import com.calletro.presenters.BasePresenter
import com.calletro.presenters.BasePresenterView
import com.calletro.util.APLogger
import com.calletro.util.PreferenceUtil
import com.calletro.util.StringUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class ArticleFragmentPresenter : BasePresenter<ArticleFragmentPresenter.ArticleFragment, AtomFeedRepository>() {

    interface ArticleFragment : BasePresenterView {
        fun articleMediaClicked(): Observable<View>
        fun articleMediaTouched(): Observable<Int>
        fun articleMediaAttached(): Observable<View>
        fun loadImageFromUrl(id: Int, url: String)
        fun setSubViewVisibility(id: Int, visibility: Int)
        fun setSubViewClickable(id: Int, clickable: Boolean)
        fun showMediaPlayer(audioUrl: String)
        fun playButtonPressed(playing: Boolean)
        fun showVideoPlayer(videoUri: Uri)
        fun setText(id: Int, text: String)
        fun setHtml(id: Int, html:String)
        fun increaseUserFontClick(): Observable<View>
        fun decreaseUserFontClick(): Observable<View>
        fun getTextFontSize(id: Int): Float
        fun getHtmlFontSize(id: Int): Float
        fun scaleText(id: Int, size: Float)
        fun scaleHtml(id: Int, size: Float)
    }

    /**
     * Holds every chain made by loadData. unregister clears it rather than disposing it, so the
     * container stays usable after a later register.
     */
    private val subscriptions = CompositeDisposable()

    fun loadData(entry: APAtomEntry) {
        // Five chains share this observable, and each one subscribes to it separately, as does
        // every switchMap that runs on a click.
        val observable = fetchIfNeededAtomEntry(entry).map(EntryToViewModelMapper)

        subscribeToAtomEntry(observable)
        subscribeToAudioVideoUserTouch(observable)
        subscribeToArticleVideoClicked(observable)
        subscribeToArticleAudioClicked(observable)
        subscribeToAutostartAudioVideo(observable)
        subscribeToIncreaseUserFontMultiplier()
        subscribeToDecreaseUserFontClick()
    }

    fun subscribeToAtomEntry(obsevable: Observable<ArticleViewModel>) {
        subscriptions.add(obsevable.subscribe(
                { entry -> presentView(entry)
                  scale() },
                { e -> APLogger.error(ArticleFragmentPresenter::class.java.simpleName, "loadData thrown an exception", e) }))
    }

    fun subscribeToAudioVideoUserTouch(obsevable: Observable<ArticleViewModel>) {
        // Only entries with audio or video listen to touches, and switchMap drops the previous
        // touch stream when a new entry arrives. ACTION_DOWN shows the play button, ACTION_CANCEL
        // hides it, and other actions such as ACTION_UP change nothing.
        subscriptions.add(obsevable.filter(HasMediaTouchFilter)
                .switchMap { componentView.articleMediaTouched() }
                .subscribe { type ->
                        if (type == MotionEvent.ACTION_DOWN) {
                            // Show media play manual button.
                            componentView.setSubViewVisibility(R.id.article_media_play_button, View.VISIBLE)
                        } else if (type == MotionEvent.ACTION_CANCEL) {
                            // Hide media play manual button.
                            componentView.setSubViewVisibility(R.id.article_media_play_button, View.GONE)
                        }
                    })
    }

    fun subscribeToArticleVideoClicked(obsevable: Observable<ArticleViewModel>) {
        // Each media click subscribes to the entry again and opens video only when a video URI
        // exists. The audio chain below listens to the same clicks, so an entry with both URIs
        // calls both showVideoPlayer and showMediaPlayer.
        subscriptions.add(componentView.articleMediaClicked()
                .switchMap { obsevable }
                .filter(HasVideoUriFilter)
                .map(VideoUriParser)
                .subscribe { videoUri -> componentView.showVideoPlayer(videoUri) })
    }

    fun subscribeToArticleAudioClicked(obsevable: Observable<ArticleViewModel>) {
        subscriptions.add(componentView.articleMediaClicked()
                .switchMap { obsevable }
                .filter(HasAudioUriFilter)
                .subscribe { entry ->
                    componentView.showMediaPlayer(entry.audioUri!!)
                    componentView.setSubViewVisibility(R.id.article_media_play_button, View.GONE)
                })
    }

    fun subscribeToAutostartAudioVideo(obsevable: Observable<ArticleViewModel>) {
        // For entries with media, each view the fragment reports as attached gets a simulated
        // click from ViewClickConsumer.
        subscriptions.add(obsevable.filter(HasMediaAutostartFilter)
                .switchMap { componentView.articleMediaAttached() }
                .subscribe(ViewClickConsumer))
    }


    fun subscribeToIncreaseUserFontMultiplier() {
        subscriptions.add(componentView.increaseUserFontClick().subscribe {
            increaseUserFontMultiplier()
            scale()
        })
    }

    fun subscribeToDecreaseUserFontClick() {
        subscriptions.add(componentView.decreaseUserFontClick().subscribe {
            decreaseUserFontMultiplier()
            scale()
        })
    }

    /**
     * Scale factor for the sizes in originalFontSizes. It stays 0.0f until loadTextScale reads the
     * preference, and the step methods change it only when the result stays between 0.25 and 1.75.
     */
    internal var userFontMultiplier : Float = 0.0f
    /**
     * Base sizes keyed by view id, captured once in loadTextScale, so each scale multiplies the
     * original size instead of compounding.
     */
    internal var originalFontSizes = HashMap<Int, Float>()


    fun increaseUserFontMultiplier() {
        // The check runs in Double because 0.25 is a Double literal, and quarter steps are exact
        // in binary. From 1.0, three presses reach 1.75, and a fourth is ignored since 2.0 exceeds
        // the cap.
        if(userFontMultiplier + 0.25 <= 1.75) {
            userFontMultiplier+= 0.25f
        }
    }

    fun decreaseUserFontMultiplier() {
        // From 0.5, one press reaches 0.25; the next would give 0.0, below the floor, so it is
        // ignored.
        if(userFontMultiplier - 0.25 >= 0.25) {
            userFontMultiplier-= 0.25f
        }
    }

    fun scale() {
        // Each size is base times multiplier, so a base of 16 at 1.25 becomes 20.
        componentView.scaleText(R.id.article_title, originalFontSizes[R.id.article_title]!!.times(userFontMultiplier))
        componentView.scaleText(R.id.article_update_time, originalFontSizes[R.id.article_update_time]!!.times(userFontMultiplier))
        componentView.scaleText(R.id.article_author_name, originalFontSizes[R.id.article_author_name]!!.times(userFontMultiplier))
        componentView.scaleText(R.id.article_summary_text, originalFontSizes[R.id.article_summary_text]!!.times(userFontMultiplier))
        componentView.scaleHtml(R.id.article_main_text, originalFontSizes[R.id.article_main_text]!!.times(userFontMultiplier))
    }

    fun fetchIfNeededAtomEntry(entry: APAtomEntry): Observable<APAtomEntry> {
        val repo = repository
        if (repo != null) {
            // Uses the feed's first entry. Any error, including an empty feed where first()
            // throws, is replaced by the passed entry rewritten as a no-connection message.
            return repo.fetchData().map(FeedFirstEntryMapper).onErrorReturn { getErrorItem(entry) }
        } else {
            return Observable.just(entry)
        }
    }

    fun getErrorItem(entry: APAtomEntry): APAtomEntry {
        // Changes the caller's entry in place and returns that same object. The text comes from
        // key no_connection through StringUtil's fallback lookup.
        entry.content.type = "html"
        entry.content.content = StringUtil.getTextFromKeyWithFallback("no_connection")
        return entry
    }


    fun presentView(articleViewModel: ArticleViewModel) {
        presentText(R.id.article_title, articleViewModel.title)
        presentText(R.id.article_update_time, articleViewModel.updated)
        presentText(R.id.article_author_name, articleViewModel.author)
        presentText(R.id.article_summary_text, articleViewModel.summary)

        val content = articleViewModel.content
        if (content != null && content.isNotEmpty()) {
            componentView.setHtml(R.id.article_main_text, content)
            componentView.setSubViewVisibility(R.id.article_main_text, View.VISIBLE)
        } else {
            componentView.setSubViewVisibility(R.id.article_main_text, View.GONE)
        }

        // Either media URI shows the play button and makes the media view clickable.
        if (!TextUtils.isEmpty(articleViewModel.audioUri) || !TextUtils.isEmpty(articleViewModel.videoUri)) {
            componentView.setSubViewVisibility(R.id.article_media_play_button, View.VISIBLE)
            componentView.setSubViewClickable(R.id.article_media, true)
        } else {
            componentView.setSubViewVisibility(R.id.article_media_play_button, View.GONE)
        }

        // The image loads only for a non-empty URL, which is why the !! below holds.
        if (!TextUtils.isEmpty(articleViewModel.imageUrl)) {
            componentView.loadImageFromUrl(R.id.article_media, articleViewModel.imageUrl!!)
        }
    }

    /**
     * Null or empty text hides the view with GONE instead of showing it blank.
     */
    fun presentText(id: Int, text: String?) {
        if (text != null && text.isNotEmpty()) {
            componentView.setText(id, text)
            componentView.setSubViewVisibility(id, View.VISIBLE)
        } else {
            componentView.setSubViewVisibility(id, View.GONE)
        }
    }

    override fun register(fragment: ArticleFragment) {
        super.register(fragment)
        // Runs after super.register, so the fragment is registered before its base font sizes are
        // read.
        loadTextScale()
    }

    override fun unregister() {
        super.unregister()
        // Saves the multiplier under the key that loadTextScale reads, then disposes every chain.
        saveTextScale()
        subscriptions.clear()
    }

    fun loadTextScale() {
        // Defaults to 1.0, meaning unscaled text, until saveTextScale has stored a value.
        userFontMultiplier = PreferenceUtil.getInstance().getFloatPref("user_font_size_multiplier", 1.0f)

        originalFontSizes.put(R.id.article_title, componentView.getTextFontSize(R.id.article_title))
        originalFontSizes.put(R.id.article_update_time, componentView.getTextFontSize(R.id.article_update_time))
        originalFontSizes.put(R.id.article_author_name, componentView.getTextFontSize(R.id.article_author_name))
        originalFontSizes.put(R.id.article_summary_text, componentView.getTextFontSize(R.id.article_summary_text))
        originalFontSizes.put(R.id.article_main_text, componentView.getHtmlFontSize(R.id.article_main_text))
    }

    fun saveTextScale() {
        PreferenceUtil.getInstance().setFloatPref("user_font_size_multiplier", userFontMultiplier)
    }
}
