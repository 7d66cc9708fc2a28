/*
 * Shows one article entry as the passive view of ArticleFragmentPresenter. onCreateView inflates
 * the layout and creates the presenter. When the entry's content type is FEED and its source is
 * non-null, it injects an AtomFeedRepository. It then registers the fragment, starts loading the
 * entry and, when an activity is present, fills the share buttons. The presenter drives the screen
 * through the id-based text, visibility, scaling, image and media methods, and subscribes to the
 * Observable click, touch and attach streams. Every one of these reads the inflated view field, so
 * they depend on onCreateView having run.
 */
package com.calletro.genericapp.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calletro.activities.APThinPlayerActivity
import com.calletro.atom.model.APAtomEntry
import com.calletro.genericapp.R
import com.calletro.genericapp.components.data.AtomFeedRepository
import com.calletro.genericapp.components.utils.ComponentsUtil
import com.calletro.genericapp.presenters.ArticleFragmentPresenter
import com.calletro.genericapp.utils.getSubTextViewFontSize
import com.calletro.genericapp.utils.rxClick
import com.calletro.genericapp.utils.rxTouch
import com.calletro.genericapp.utils.rxViewAttached
import com.calletro.genericapp.utils.scaleSubTextViewText
import com.calletro.genericapp.utils.setSubTextViewText
import com.calletro.genericapp.utils.setSubViewClickable
import com.calletro.genericapp.utils.setSubViewVisibility
import com.calletro.genericapp.views.ShareButtonsView
import com.calletro.loader.image.ImageLoader
import com.calletro.services.AudioPlayerService
import com.calletro.util.APLogger
import com.calletro.util.TextUtil
import com.calletro.zapp_automation.AutomationManager
import io.reactivex.Observable

/**
 * Fragment that displays a single article entry.
 */
class ArticleFragment : GenericAtomEntryFragment(), ArticleFragmentPresenter.ArticleFragment {
    /**
     * Created in onCreateView; onDestroy relies on that having happened.
     */
    internal lateinit var presenter: ArticleFragmentPresenter
    /**
     * The inflated root; every id lookup below searches inside it.
     */
    internal lateinit var view: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = inflater.inflate(R.layout.article_fragment_layout, container, false)

        AutomationManager.getInstance().setAccessibilityIdentifier(view, "article_screen")

        presenter = ArticleFragmentPresenter()

        // Compares the enum's string form with the content type string; any other type gets no
        // repository.
        if (APAtomEntry.Type.FEED.toString() == mAtomEntry.content.type) {
            val feed = mAtomEntry.content.src
            if (feed != null) {
                // Injected before register and loadData, so the repository is in place when
                // loading starts.
                presenter.inject(AtomFeedRepository(feed))
            }
        }

        presenter.register(this)
        presenter.loadData(mAtomEntry)

        if (activity != null) {
            // The cast throws if share_buttons_layout is not a ShareButtonsView.
            val shareButtonView = view.findViewById<View>(R.id.share_buttons_layout) as ShareButtonsView
            shareButtonView.updateEntry(activity, mAtomEntry, null)
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unregister()
    }


    override fun setSubViewVisibility(id: Int, visibility: Int) {
        view.setSubViewVisibility(id, visibility)
    }

    override fun setSubViewClickable(id: Int, clickable: Boolean) {
        view.setSubViewClickable(id, clickable)
    }

    override fun setText(id: Int, text: String) {
        view.setSubTextViewText(id, text)
    }

    override fun setHtml(id: Int, html: String) {
        // The id must name a TextView, or the cast throws ClassCastException.
        val v = view.findViewById<View>(id) as TextView
        TextUtil.populateHTMLContent(context, v, html)
    }

    override fun scaleText(id: Int, scale: Float) {
        view.scaleSubTextViewText(id, scale)
    }

    override fun scaleHtml(id: Int, scale: Float) {
        // HTML is shown in a TextView too (see setHtml), so it scales the same way as plain text.
        view.scaleSubTextViewText(id, scale)
    }

    override fun getTextFontSize(id: Int): Float {
        return view.getSubTextViewFontSize(id)
    }

    override fun getHtmlFontSize(id: Int): Float {
        return view.getSubTextViewFontSize(id)
    }

    override fun playButtonPressed(pressed: Boolean) {
        view.findViewById<ImageView>(R.id.article_media_play_button)!!.isPressed = true
    }

    override fun showVideoPlayer(videoUri: Uri) {
        // Audio playback is paused before the video activity is launched.
        AudioPlayerService.pausePlayer()
        APThinPlayerActivity.launchActivity(activity, videoUri)
    }

    override fun showMediaPlayer(audioUrl: String) {
        val mediaView = view.findViewById<View>(R.id.article_media)
        AudioPlayerService.showMediaPlayer(activity, audioUrl, mediaView)
    }

    override fun showErrorMessage(message: String?) {
        APLogger.error(this.javaClass.simpleName, message)
    }

    override fun loadImageFromUrl(id: Int, imageUrl: String) {
        // Throws if the id is not an ImageView; the URL is wrapped in a holder for the scaled
        // loader.
        val dst = view.findViewById<View>(id) as ImageView
        val holder = ImageLoader.ImageHolder(imageUrl)

        ComponentsUtil.loadScaledImage(activity, dst, holder)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs before the superclass call.
        setShareListeners()
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * These return streams of view events for the presenter to subscribe to; each looks the view
     * up again on every call, except the shared media clicks.
     */
    override fun increaseUserFontClick(): Observable<View> {
        val button = view.findViewById<View>(R.id.enlarge_text_button)
        // The !! throws if the layout has no enlarge_text_button.
        return button!!.rxClick()
    }

    override fun decreaseUserFontClick(): Observable<View> {
        return view.findViewById<ImageView>(R.id.reduce_text_size_button)!!.rxClick()
    }

    /**
     * Touch, click and attach events all come from the same article_media view. Its one click
     * listener is shared by every subscriber of the clicks.
     */
    override fun articleMediaTouched(): Observable<Int> {
        return view.findViewById<ImageView>(R.id.article_media)!!.rxTouch()
    }

    /**
     * Remembers which inflated view the cached stream was built from. The identity check rebuilds
     * the stream after onCreateView inflates a new view, so subscribers never get clicks from an
     * old layout. Example: the first call finds null, builds the stream and stores the view; later
     * calls with the same view return the cached stream.
     */
    private var mediaClicksView: View? = null
    /**
     * Always assigned before it is read, because mediaClicksView starts null and view is non-null.
     */
    private lateinit var mediaClicks: Observable<View>

    override fun articleMediaClicked(): Observable<View> {
        if (mediaClicksView !== view) {
            mediaClicksView = view
            mediaClicks = view.findViewById<ImageView>(R.id.article_media)!!.rxClick().share()
        }
        return mediaClicks
    }

    override fun articleMediaAttached(): Observable<View> {
        return view.findViewById<ImageView>(R.id.article_media)!!.rxViewAttached()
    }

    private fun setShareListeners() {}
}
