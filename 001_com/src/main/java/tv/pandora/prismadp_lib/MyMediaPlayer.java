package tv.pandora.prismadp_lib;

import android.media.MediaPlayer;

/**
 * Holds the one MediaPlayer that plays ad video. PrismADPTextureView reuses it for each new
 * video and makes a new one once it has been released and cleared here.
 */
public class MyMediaPlayer {
    private static MediaPlayer sMediaPlayer;

    public static MediaPlayer getMediaPlayer() {
        return sMediaPlayer;
    }

    public static void setMediaPlayer(MediaPlayer mediaPlayer) {
        sMediaPlayer = mediaPlayer;
    }
}
