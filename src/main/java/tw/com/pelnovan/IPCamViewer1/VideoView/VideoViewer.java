/*
 * Extends VideoView so a caller can start a stream from a URL string and get playback errors
 * through a Handler. setHandler may come before or after createPlayer, since the error listener
 * reads the field only when an error arrives. releasePlayer stops playback.
 */
package tw.com.pelnovan.IPCamViewer1.VideoView;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays a stream with the platform's media playback. A playback error goes to the handler as a
 * Message whose arg1 and arg2 are the error's what and extra.
 */
public class VideoViewer extends VideoView {

    private Handler mHandler;

    public VideoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // With no handler the error is dropped. Returning true still marks it handled, so
                // VideoView neither shows its own error dialog nor calls its completion listener.
                // The message's what is always 0.
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(0, what, extra));
                }
                return true;
            }
        });
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The platform player takes the stream type from the URL and buffers on its own, so isRTSP
     * and caching need no setting here.
     */
    public void createPlayer(String url, boolean isRTSP, int caching) {
        setVideoURI(Uri.parse(url));
        start();
    }

    public void releasePlayer() {
        stopPlayback();
    }
}
