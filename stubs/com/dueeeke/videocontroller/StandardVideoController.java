// Stand-in for DKPlayer's com.dueeeke.videocontroller.StandardVideoController (the library is not
// served). A layer over the video that passes the player's state and progress to its control
// components; it has no gestures and no views of its own.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.List;

public class StandardVideoController extends FrameLayout {

    private final List<IControlComponent> components = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ControlWrapper controlWrapper;

    private final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            int position = updateProgress();
            if (controlWrapper.isPlaying()) {
                // Next update when the shown second changes.
                handler.postDelayed(this, 1000 - position % 1000);
            }
        }
    };

    public StandardVideoController(Context context) {
        super(context);
    }

    /**
     * The app adds only private components, which place their own view (outside the video), so
     * nothing is shown on this layer.
     */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        // isPrivate is ignored and no view is added, unlike DKPlayer, which adds a non-private
        // component's view here; a component added after setMediaPlayer is never attached.
        components.add(component);
    }

    /**
     * Called by VideoView.setVideoController.
     */
    public void setMediaPlayer(VideoView<?> player) {
        controlWrapper = new ControlWrapper(player);
        for (IControlComponent component : components) {
            component.attach(controlWrapper);
        }
    }

    /**
     * Called by VideoView on the main thread with each new state.
     */
    public void setPlayState(int playState) {
        for (IControlComponent component : components) {
            component.onPlayStateChanged(playState);
        }
        handler.removeCallbacks(showProgress);
        if (playState == VideoView.STATE_PLAYING) {
            handler.post(showProgress);
        } else if (playState == VideoView.STATE_PAUSED
                || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            updateProgress();
        }
    }

    private int updateProgress() {
        int duration = (int) controlWrapper.getDuration();
        int position = (int) controlWrapper.getCurrentPosition();
        for (IControlComponent component : components) {
            component.setProgress(duration, position);
        }
        return position;
    }
}
