// Stand-in for DKPlayer's com.dueeeke.videoplayer.controller.IControlComponent (the library is not
// served). A part of the player's controls that StandardVideoController keeps up to date.
package com.dueeeke.videoplayer.controller;

public interface IControlComponent {

    /**
     * Gives the component the player it controls.
     */
    void attach(ControlWrapper controlWrapper);

    /**
     * One of the VideoView.STATE_* values.
     */
    void onPlayStateChanged(int playState);

    /**
     * Both in milliseconds; called about once a second while the video plays.
     */
    void setProgress(int duration, int position);
}
