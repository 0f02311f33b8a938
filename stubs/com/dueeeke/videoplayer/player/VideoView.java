// Stand-in for DKPlayer's com.dueeeke.videoplayer.player.VideoView (the library is not served and
// needs a native renderer). It draws no picture: it reads the file's size and duration with ffprobe
// (through the mobile-ffmpeg replacement), moves through the player states on a clock, and tells its
// listeners, its controller and the overlay view set with setOtherView.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.StreamInformation;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.render.IRenderView;

import java.util.ArrayList;
import java.util.List;

public class VideoView<P> extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public interface OnStateChangeListener {
        void onPlayStateChanged(int playState);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private StandardVideoController videoController;
    private IRenderView otherView;
    private String url;
    private int playState = STATE_IDLE;
    private int[] videoSize = {0, 0};
    private long duration;
    // Position at the last start, pause or seek, and the uptime when playing last started.
    private long position;
    private long playingSince;
    private float speed = 1f;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            setPlayState(STATE_PLAYBACK_COMPLETED);
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * From idle: reads the file, then PREPARING, PREPARED and PLAYING (or ERROR when the file
     * cannot be read). From paused or completed: plays again.
     */
    public void start() {
        if (playState == STATE_IDLE) {
            setPlayState(STATE_PREPARING);
            // The file is read here, on the calling thread, and the states before PLAYING follow
            // at once; the library prepares its player in the background.
            MediaInformation information = FFprobe.getMediaInformation(url);
            StreamInformation video = null;
            if (information != null) {
                for (StreamInformation stream : information.getStreams()) {
                    if ("video".equals(stream.getType()) && stream.getWidth() != null && video == null) {
                        video = stream;
                    }
                }
            }
            if (video == null || information.getDuration() == null) {
                setPlayState(STATE_ERROR);
                return;
            }
            duration = Math.round(Double.parseDouble(information.getDuration()) * 1000);
            videoSize = new int[]{video.getWidth().intValue(), video.getHeight().intValue()};
            position = 0;
            if (otherView != null) {
                otherView.setVideoSize(videoSize[0], videoSize[1]);
            }
            setPlayState(STATE_PREPARED);
            play();
        } else if (playState == STATE_PAUSED || playState == STATE_PLAYBACK_COMPLETED) {
            play();
        }
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            position = getCurrentPosition();
            handler.removeCallbacks(completion);
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (playState == STATE_PAUSED) {
            play();
        }
    }

    public void release() {
        handler.removeCallbacks(completion);
        duration = 0;
        position = 0;
        videoSize = new int[]{0, 0};
        setPlayState(STATE_IDLE);
    }

    public void setVideoController(StandardVideoController videoController) {
        this.videoController = videoController;
        videoController.setMediaPlayer(this);
        addView(videoController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Lays the view over the video, centred, and tells it the video's size.
     */
    public void setOtherView(IRenderView otherView) {
        this.otherView = otherView;
        View view = otherView.getView();
        if (view.getParent() != this) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        otherView.setVideoSize(videoSize[0], videoSize[1]);
    }

    /**
     * Width and height of the video in pixels; 0, 0 before it is prepared.
     */
    public int[] getVideoSize() {
        return videoSize;
    }

    public void setSpeed(float speed) {
        if (playState == STATE_PLAYING) {
            position = getCurrentPosition();
            playingSince = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        if (playState == STATE_PLAYING) {
            scheduleCompletion();
        }
    }

    /**
     * There is no full screen, so the back press is never used here.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (playState != STATE_PLAYING) {
            return position;
        }
        // Playing time comes from the uptime clock times the speed and never stalls for buffering;
        // the library reports the player's own position.
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - playingSince) * speed));
    }

    public void seekTo(long position) {
        this.position = Math.max(0, Math.min(duration, position));
        if (playState == STATE_PLAYING) {
            playingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    private void play() {
        if (position >= duration) {
            position = 0;
        }
        playingSince = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, (long) ((duration - position) / speed));
    }

    /**
     * The state changes at once; the controller and the listeners hear of it on the main looper,
     * in order.
     */
    private void setPlayState(final int playState) {
        this.playState = playState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoController != null) {
                    videoController.setPlayState(playState);
                }
                for (OnStateChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayStateChanged(playState);
                }
            }
        });
    }
}
