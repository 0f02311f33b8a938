// Replacement for mobile-ffmpeg's com.arthenica.mobileffmpeg.MediaInformation (the library is not
// served and is native-only). What FFprobe.getMediaInformation read from a file.
package com.arthenica.mobileffmpeg;

import java.util.List;
import java.util.Map;

public class MediaInformation {

    private final Map<String, String> format;
    private final List<StreamInformation> streams;

    MediaInformation(Map<String, String> format, List<StreamInformation> streams) {
        this.format = format;
        this.streams = streams;
    }

    /**
     * Duration in seconds as ffprobe prints it (e.g. "3.000000"), or null when unknown.
     */
    public String getDuration() {
        return format.get("duration");
    }

    /**
     * Overall bitrate in bits per second, or null when unknown.
     */
    public String getBitrate() {
        return format.get("bit_rate");
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }
}
