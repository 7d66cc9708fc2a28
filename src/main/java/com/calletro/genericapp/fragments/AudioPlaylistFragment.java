/*
 * Shows an audio playlist loaded from an Atom feed and mirrors the state of the shared
 * TrackManager player. A caller passes the feed URL to setAtomFeedUrl. APAtomFeedLoader reports to
 * FeedLoadListener, which hands the feed, or null on error, to handleLoadedContent to fill the
 * header and build a PlaylistAdapter. While resumed, a local broadcast receiver maps three
 * TrackManager actions to a list refresh, the play/pause icon and progress updates. Tapping a row
 * turns its entry into a MediaItem for the Listener and records the entry as played in
 * preferences.
 */
package com.calletro.genericapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.R;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.player.audio.manager.TrackManager;
import com.calletro.util.DateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.CustomTextView;
import com.calletro.util.ui.DateTextView;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AudioPlaylistFragment extends Fragment
{
    /**
     * Preferences name under which each played entry id is stored as true; PlaylistAdapter reads
     * and writes it.
     */
    public static final String PLAYED_MEDIA = "played_media";

    /**
     * Seek steps passed to handleSeek; the sign decides whether the result is clamped at zero or
     * at the track duration.
     */
    private static final int SEEK_BACKWARD_DELTA = -30 * 1000; // In milliseconds
    private static final int SEEK_FORWARD_DELTA = 30 * 1000; // In milliseconds

    /**
     * Receives loading and selection events; the two loading callbacks are skipped when this is
     * null.
     */
    public Listener listener;

    /**
     * Set by setAtomFeedUrl. When false, the control bar stays hidden even while playing, and the
     * playlist image is hidden.
     */
    private boolean showPlayerControls = true;

    private View playlistTitleContainer;
    private ImageView playlistImageView;
    private CustomTextView playlistTitleTextView;

    private RecyclerView mediaItemsListView;
    private View controlsContainer;
    private ImageButton playbackButton;
    private ImageButton backwardButton;
    private ImageButton forwardButton;
    private TextView durationTextView;
    private ProgressBar progressBar;

    /**
     * Registered only between onResume and onPause, so broadcasts sent while paused are never seen
     * here.
     */
    private BroadcastReceiver trackManagerBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction()
                    .equals("PLAYLIST_UPDATED"))
            {
                handlePlaylistItemChanged();
            }
            else if (intent.getAction()
                    .equals("MEDIA_ITEM_STATE_CHANGED"))
            {
                handleMediaItemStateChange();
            }
            else if (intent.getAction()
                    .equals("MEDIA_ITEM_PROGRESS_UPDATED"))
            {
                handleMediaItemProgressUpdate();
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.audio_playlist_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        configureViews();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MEDIA_ITEM_STATE_CHANGED");
        intentFilter.addAction("MEDIA_ITEM_PROGRESS_UPDATED");
        intentFilter.addAction("PLAYLIST_UPDATED");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(trackManagerBroadcastReceiver, intentFilter);
        // Runs all three handlers once so the highlighted row, button icon and progress catch up
        // on anything broadcast while the receiver was unregistered.
        handlePlaylistItemChanged();
        handleMediaItemStateChange();
        handleMediaItemProgressUpdate();
    }

    @Override
    public void onPause()
    {
        // Pairs with the registration in onResume; without it the receiver would keep touching
        // views after the fragment leaves the foreground.
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(trackManagerBroadcastReceiver);
        super.onPause();
    }

    /**
     * Starts an asynchronous load whose result arrives through FeedLoadListener. It must come
     * after onViewCreated, because hiding the image and handling the result both use views bound
     * in configureViews.
     */
    public void setAtomFeedUrl(String atomFeedUrl, boolean showPlayerControls)
    {
        this.showPlayerControls = showPlayerControls;

        if (!showPlayerControls)
        {
            playlistImageView.setVisibility(View.GONE);
        }

        if (listener != null)
        {
            listener.onListLoadingStarted();
        }
        // Start loading
        APAtomFeedLoader atomFeedLoader = new APAtomFeedLoader(new FeedLoadListener(), atomFeedUrl);
        atomFeedLoader.loadBean();
    }

    /**
     * Binds the view fields only when a view exists. The control bar starts hidden, and only
     * handleMediaItemStateChange ever shows it.
     */
    private void configureViews()
    {
        View view = getView();
        if (view != null)
        {
            playlistTitleContainer = getView().findViewById(R.id.playlistTitleContainer);
            playlistImageView = (ImageView) view.findViewById(R.id.playlistImageView);
            playlistTitleTextView = (CustomTextView) view.findViewById(R.id.playlistTitleTextView);
            mediaItemsListView = (RecyclerView) view.findViewById(R.id.mediaItemsListView);
            controlsContainer = view.findViewById(R.id.controlsContainer);
            playbackButton = (ImageButton) view.findViewById(R.id.playbackButton);
            backwardButton = (ImageButton) view.findViewById(R.id.backwardButton);
            forwardButton = (ImageButton) view.findViewById(R.id.forwardButton);
            durationTextView = (TextView) view.findViewById(R.id.durationTextView);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

            controlsContainer.setVisibility(View.GONE);

            setupListeners();
        }
    }

    private void setupListeners()
    {
        // Play/pause goes straight to the shared TrackManager; the icon is not changed here but
        // follows handleMediaItemStateChange.
        playbackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TrackManager.getSharedInstance()
                        .togglePlay();
            }
        });

        backwardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleSeek(SEEK_BACKWARD_DELTA);
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleSeek(SEEK_FORWARD_DELTA);
            }
        });
    }

    /**
     * Rebinds every row so the highlighted title follows the current track; does nothing until a
     * feed has produced an adapter.
     */
    private void handlePlaylistItemChanged()
    {
        RecyclerView.Adapter adapter = mediaItemsListView.getAdapter();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts LOADING as playing, so the pause icon already shows while a track is being prepared.
     */
    private void handleMediaItemStateChange()
    {
        MediaItem mediaItem = TrackManager.getSharedInstance()
                .getCurrentMediaItem();
        boolean playing = false;
        if (mediaItem != null)
        {
            switch (mediaItem.state)
            {
                case LOADING:
                case PLAYING:
                    playing = true;
                    break;
                default:
                    break;
            }
        }
        // Nothing in this class hides the bar again, so once shown it stays visible after playback
        // stops.
        if (showPlayerControls && playing)
        {
            controlsContainer.setVisibility(View.VISIBLE);
        }
        updatePlaybackImage(playing);
    }

    private void handleMediaItemProgressUpdate()
    {
        com.devbrackets.android.playlistcore.data.MediaProgress progressHolder = TrackManager.getSharedInstance()
                .getCurrentMediaItemProgress();
        // Progress is shown only when both duration and position are positive; otherwise the text
        // is cleared and the bar reset to zero, leaving its max as it was.
        if (progressHolder != null && progressHolder.getDuration() > 0 && progressHolder.getPosition() > 0)
        {
            // Shows remaining time with a leading minus. For example, duration 180000 ms and
            // position 60000 ms give "-" followed by 120000 ms formatted.
            durationTextView.setText("-" + TimeFormatUtil.formatMs(progressHolder.getDuration() - progressHolder.getPosition()));
            // Both long millisecond values are narrowed to int for the ProgressBar.
            progressBar.setProgress((int) progressHolder.getPosition());
            progressBar.setMax((int) progressHolder.getDuration());
        }
        else
        {
            durationTextView.setText(null);
            progressBar.setProgress(0);
        }
    }

    /**
     * Clamps the target into the track and passes it to TrackManager.endSeeking. Position 20000
     * with delta -30000 gives max(0, -10000) = 0. Position 170000 in a 180000 ms track with delta
     * 30000 gives min(180000, 200000) = 180000. Without progress data nothing happens.
     */
    private void handleSeek(int delta)
    {
        TrackManager trackManager = TrackManager.getSharedInstance();
        com.devbrackets.android.playlistcore.data.MediaProgress progressHolder = trackManager.getCurrentMediaItemProgress();
        if (progressHolder != null)
        {
            long currentPosition = progressHolder.getPosition();
            long newPosition;
            if (delta < 0)
            {
                newPosition = Math.max(0, currentPosition + delta);
            }
            else
            {
                newPosition = Math.min(progressHolder.getDuration(), currentPosition + delta);
            }

            trackManager.endSeeking((int) newPosition);
        }
    }

    /**
     * Fills the header and list only for a feed with at least one entry. A null or empty feed
     * leaves the views as they were, but the listener is notified in every case.
     */
    private void handleLoadedContent(APAtomFeed feed)
    {
        if (feed != null && feed.getEntries()
                .size() > 0)
        {
            String playlistImageUrl = feed.getStreamImageUrl(true);
            // Falls back to the first entry's image when the feed has none; entry 0 exists because
            // of the size check above.
            if (StringUtil.isEmpty(playlistImageUrl))
            {
                playlistImageUrl = feed.getEntries()
                        .get(0)
                        .getStreamImageUrl(true);
            }
            Picasso.get()
                    .load(playlistImageUrl)
                    .into(playlistImageView);
            playlistTitleTextView.setText(feed.getSummary());
            playlistTitleContainer.setVisibility(View.VISIBLE);

            AudioPlaylistFragment.PlaylistAdapter adapter = new AudioPlaylistFragment.PlaylistAdapter(feed.getEntries());
            // Layout manager, animator and divider are attached together with the adapter, once
            // there are entries to show.
            mediaItemsListView.setLayoutManager(new LinearLayoutManager(mediaItemsListView.getContext()));
            mediaItemsListView.setItemAnimator(new DefaultItemAnimator());
            mediaItemsListView.addItemDecoration(new DividerDecoration(mediaItemsListView.getContext()));
            mediaItemsListView.setAdapter(adapter);
        }

        // Notify listener about loading termination
        if (listener != null)
        {
            // The listener gets null when loading failed, and the feed's entry list, possibly
            // empty, otherwise.
            List<APAtomEntry> entries = null;
            if (feed != null)
            {
                entries = feed.getEntries();
            }
            listener.onListLoadingFinished(entries);
        }
    }

    private void updatePlaybackImage(boolean isPlaying)
    {
        playbackButton.setImageResource(isPlaying ? R.drawable.audio_player_pause_button : R.drawable.audio_player_play_button);
    }

    /**
     * Binds Atom entries to rows and highlights the row whose audio URL matches the current
     * TrackManager item. It also serves as the click listener for every row view. playedItems
     * caches played flags, so each entry id is read from PreferenceUtil at most once per adapter.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter<AudioPlaylistFragment.PlaylistItemViewHolder> implements View.OnClickListener
    {
        private List<APAtomEntry> atomEntries;
        private HashMap<String, Boolean> playedItems; // HashMap: <EntryId, isPlayed>

        public PlaylistAdapter(List<APAtomEntry> entries)
        {
            atomEntries = entries;
            playedItems = new HashMap<>();
        }

        @Override
        public AudioPlaylistFragment.PlaylistItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.audio_playlist_item, parent, false);
            // One listener instance serves all rows; onClick recovers the position from the
            // clicked view.
            view.setOnClickListener(this);
            return new AudioPlaylistFragment.PlaylistItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AudioPlaylistFragment.PlaylistItemViewHolder holder, int position)
        {
            APAtomEntry atomEntry = atomEntries.get(position);
            MediaItem mediaItem = TrackManager.getSharedInstance()
                    .getCurrentMediaItem();
            // The current track is matched by equal media URLs, not by entry id.
            boolean isPlaying = mediaItem != null && mediaItem.getMediaUrl()
                    .equals(atomEntry.getAudioMediaUrl());
            updateTextViewStyle(holder.titleTextView, isPlaying);
            setText(holder.titleTextView, atomEntry.getTitle());
            setText(holder.descriptionTextView, atomEntry.getSummary());
            setDate(holder.dateTime, atomEntry);
            // Row layouts without the indicator view skip the played-state lookup entirely.
            if (holder.unplayedIndicator != null)
            {
                // The id is converted with String.valueOf, so cache and preference keys use its
                // string form.
                boolean isUnplayed = isUnplayed(String.valueOf(atomEntry.getId()));
                holder.unplayedIndicator.setVisibility(isUnplayed ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * Hides the date view when the published string yields no date. Otherwise it sets the date
         * without changing visibility.
         */
        private void setDate(DateTextView textView, APAtomEntry currentModel)
        {
            if (textView != null)
            {
                String published = currentModel.getPublished();
                Date orderDate = DateUtil.getOrderDate(published);
                if (orderDate != null)
                {
                    textView.setDate(orderDate);
                }
                else
                {
                    textView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Empty text hides the view and non-empty text shows it; views missing from the row are
         * ignored.
         */
        private void setText(TextView textView, String text)
        {
            if (textView != null)
            {
                textView.setVisibility(StringUtil.isEmpty(text) ? View.GONE : View.VISIBLE);
                textView.setText(text);
            }
        }

        private void updateTextViewStyle(@Nullable TextView textView, boolean isPlaying)
        {
            if (textView != null)
            {
                // Before API 23 only the Context-taking setTextAppearance exists; from API 23 the
                // single-argument form is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                {
                    @SuppressWarnings("deprecation")
                    int styleId = isPlaying ? R.style.AudioCategoryItemDescriptionHighlighted : R.style.AudioCategoryItemDescription;
                    textView.setTextAppearance(getContext(), styleId);
                }
                else
                {
                    int styleId = isPlaying ? R.style.AudioCategoryItemDescriptionHighlighted : R.style.AudioCategoryItemDescription;
                    textView.setTextAppearance(styleId);
                }
            }
        }

        @Override
        public int getItemCount()
        {
            return atomEntries.size();
        }

        /**
         * Builds a MediaItem from the tapped entry, hands it to the listener, then marks the entry
         * played. The row's unplayed indicator changes only when the row is next bound.
         */
        @Override
        public void onClick(View view)
        {
            int adapterPosition = mediaItemsListView.getChildAdapterPosition(view);
            APAtomEntry atomEntry = atomEntries.get(adapterPosition);

            if (atomEntry != null)
            {
                MediaItem mediaItem = new MediaItem(atomEntry, true, false);
                listener.onMediaItemSelected(mediaItem);
                saveAsPlayed(atomEntry.getId());
            }
        }

        /**
         * Checks the cache first, then preferences with a default of false, and caches the
         * looked-up value, so an id never seen counts as unplayed. An empty id is reported as
         * played, which keeps its indicator hidden.
         */
        private boolean isUnplayed(String entryId)
        {
            boolean isUnplayed = false;
            if (!StringUtil.isEmpty(entryId))
            {
                if (playedItems != null && playedItems.containsKey(entryId))
                {
                    isUnplayed = !playedItems.get(entryId);
                }
                else
                {
                    boolean isPlayed = PreferenceUtil.getInstance(PLAYED_MEDIA)
                            .getBooleanPref(entryId, false);
                    playedItems.put(entryId, isPlayed);
                    isUnplayed = !isPlayed;
                }
            }

            return isUnplayed;
        }

        /**
         * Writes both the cache and preferences, so this adapter sees the change at once and later
         * adapters read it from preferences.
         */
        private void saveAsPlayed(String entryId)
        {
            if (!StringUtil.isEmpty(entryId))
            {
                playedItems.put(entryId, true);
                PreferenceUtil.getInstance(PLAYED_MEDIA)
                        .setBooleanPref(entryId, true);
            }
        }
    }

    /**
     * Finds row views by resource name through OSUtil; a view the row layout lacks is null, and
     * the adapter's helpers check for that.
     */
    private class PlaylistItemViewHolder extends RecyclerView.ViewHolder
    {
        public CustomTextView titleTextView;
        public CustomTextView descriptionTextView;
        public DateTextView dateTime;
        public ImageView unplayedIndicator;

        public PlaylistItemViewHolder(View itemView)
        {
            super(itemView);
            titleTextView = (CustomTextView) itemView.findViewById(OSUtil.getResourceId("titleTextView"));
            descriptionTextView = (CustomTextView) itemView.findViewById(OSUtil.getResourceId("descriptionTextView"));
            dateTime = (DateTextView) itemView.findViewById(OSUtil.getResourceId("date_text_view"));
            unplayedIndicator = (ImageView) itemView.findViewById(OSUtil.getResourceId("unplayed_indicator"));
        }
    }

    /**
     * Draws the separator across the list's padded width just below each visible child and its
     * bottom margin. A child with bottom 200, margin 8 and a 2 px drawable gets bounds from top
     * 208 to bottom 210.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration
    {
        private Drawable dividerDrawable;

        public DividerDecoration(Context context)
        {
            dividerDrawable = context.getResources()
                    .getDrawable(R.drawable.audio_playlist_separator);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state)
        {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerDrawable.getIntrinsicHeight();

                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(canvas);
            }
        }
    }

    /**
     * Relays the loader's callbacks. A result whose class is exactly APAtomFeed goes to
     * handleLoadedContent. An exception becomes a null feed, so the listener still receives
     * onListLoadingFinished.
     */
    private class FeedLoadListener implements AsyncTaskListener
    {
        @Override
        public void onTaskStart()
        {

        }

        @Override
        public void onTaskComplete(Object result)
        {
            if (result.getClass()
                    .equals(APAtomFeed.class))
            {
                handleLoadedContent((APAtomFeed) result);
            }
        }

        @Override
        public void handleException(Exception exception)
        {
            handleLoadedContent(null);
        }
    }

    /**
     * onListLoadingStarted fires before the load, onListLoadingFinished after success or failure,
     * and onMediaItemSelected on each row tap.
     */
    public interface Listener
    {
        void onMediaItemSelected(MediaItem mediaItem);

        void onListLoadingFinished(List<APAtomEntry> entries);

        void onListLoadingStarted();
    }
}
