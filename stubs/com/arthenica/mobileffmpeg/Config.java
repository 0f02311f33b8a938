// Replacement for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config (the library is not served and is
// native-only). Holds the return code constant and the global statistics callback that FFmpeg feeds.
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;

    private static volatile StatisticsCallback statisticsCallback;

    private Config() {
    }

    /**
     * Sets the one callback that gets the progress of every command; null turns progress off.
     */
    public static void enableStatisticsCallback(StatisticsCallback statisticsCallback) {
        Config.statisticsCallback = statisticsCallback;
    }

    /**
     * Starts the statistics over for the next command. Each ffmpeg run reports its own time from
     * zero and FFmpeg.execute returns only after its last report, so nothing is carried over.
     */
    public static void resetStatistics() {
    }

    static void statistics(Statistics statistics) {
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
