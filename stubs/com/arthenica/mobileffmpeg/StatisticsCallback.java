// Replacement for mobile-ffmpeg's com.arthenica.mobileffmpeg.StatisticsCallback (the library is not
// served and is native-only). Receives the progress of the running ffmpeg command.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
