// Replacement for mobile-ffmpeg's com.arthenica.mobileffmpeg.Statistics (the library is not served
// and is native-only). One progress report of a running ffmpeg command.
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /**
     * Time of the output written so far, in milliseconds.
     */
    public int getTime() {
        return time;
    }
}
