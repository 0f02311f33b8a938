// Replacement for mobile-ffmpeg's com.arthenica.mobileffmpeg.StreamInformation (the library is not
// served and is native-only). One stream of a file read by FFprobe.getMediaInformation.
package com.arthenica.mobileffmpeg;

import java.util.Map;

public class StreamInformation {

    private final Map<String, String> properties;

    StreamInformation(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * "video", "audio", "subtitle", "data" or "attachment".
     */
    public String getType() {
        return properties.get("codec_type");
    }

    /**
     * Width in pixels of a video stream, or null.
     */
    public Long getWidth() {
        return getLong("width");
    }

    /**
     * Height in pixels of a video stream, or null.
     */
    public Long getHeight() {
        return getLong("height");
    }

    /**
     * Bitrate of the stream in bits per second, or null when unknown.
     */
    public String getBitrate() {
        return properties.get("bit_rate");
    }

    private Long getLong(String key) {
        String value = properties.get(key);
        return value == null ? null : Long.valueOf(value);
    }
}
