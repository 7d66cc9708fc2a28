// Stand-in for devbrackets exomedia 4.x (served 5.0.0 lacks this API): a title and previous, play/pause and next buttons that call the button listener.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;

public class VideoControls extends LinearLayout {
    private final TextView titleView;
    private final ImageButton previousButton;
    private final ImageButton playPauseButton;
    private final ImageButton nextButton;
    private VideoControlsButtonListener buttonListener;

    public VideoControls(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        addView(titleView);
        previousButton = addButton(android.R.drawable.ic_media_previous);
        playPauseButton = addButton(android.R.drawable.ic_media_play);
        nextButton = addButton(android.R.drawable.ic_media_next);
        previousButton.setOnClickListener(v -> { if (buttonListener != null) buttonListener.onPreviousClicked(); });
        // The listener's answer is ignored here; exomedia's controls run their own default action,
        // such as toggling the video, when the listener returns false.
        playPauseButton.setOnClickListener(v -> { if (buttonListener != null) buttonListener.onPlayPauseClicked(); });
        nextButton.setOnClickListener(v -> { if (buttonListener != null) buttonListener.onNextClicked(); });
        setPreviousButtonRemoved(true);
        setNextButtonRemoved(true);
    }

    private ImageButton addButton(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        addView(button);
        return button;
    }

    public void setButtonListener(VideoControlsButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void setPreviousButtonRemoved(boolean removed) {
        previousButton.setVisibility(removed ? View.GONE : View.VISIBLE);
    }

    public void setNextButtonRemoved(boolean removed) {
        nextButton.setVisibility(removed ? View.GONE : View.VISIBLE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setPreviousButtonEnabled(boolean enabled) {
        previousButton.setEnabled(enabled);
    }

    public void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }
}
