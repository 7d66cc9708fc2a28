// Stand-in for Vitamio (not served here): its player is the platform MediaPlayer, with Vitamio's listener types.
package io.vov.vitamio;

/**
 * Extends the platform player; Vitamio's own MediaPlayer does not, and decodes natively.
 */
public class MediaPlayer extends android.media.MediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mediaPlayer);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mediaPlayer);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mediaPlayer);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mediaPlayer, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mediaPlayer, int what, int extra);
    }
}
