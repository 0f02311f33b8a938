package com.evtaro.znqsy.utils;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.StreamInformation;

/**
 * Facts about a video file, read from its metadata with FFprobe. A file that cannot be read throws
 * IllegalArgumentException; every caller runs these inside a try.
 */
public class VideoUtils {

    /**
     * The largest picture the editors take: 1920x1080, either way up.
     */
    private static final int MAX_LONG_SIDE = 1920;
    /**
     * Both limits apply whatever the orientation: 1080x1920 passes, 2000x1000 fails on its long
     * side and 1900x1200 on its short one.
     */
    private static final int MAX_SHORT_SIDE = 1080;

    /**
     * Duration in milliseconds, 0 when the file does not say.
     */
    public static long getVideoTime(String path) {
        String duration = read(path).getDuration();
        // FFprobe gives seconds as text, e.g. "12.345" becomes 12345 ms. Text that is not a number
        // throws NumberFormatException, itself an IllegalArgumentException.
        return duration == null ? 0 : Math.round(Double.parseDouble(duration) * 1000);
    }

    /**
     * Bitrate of the video stream in bits per second (the whole file's when the stream has none),
     * 0 when unknown.
     */
    public static long getVideoBitrate(String path) {
        MediaInformation information = read(path);
        StreamInformation video = videoStream(information);
        String bitrate = video != null && video.getBitrate() != null ? video.getBitrate() : information.getBitrate();
        // Long.parseLong rejects fractions, so a non-integer bitrate throws NumberFormatException.
        return bitrate == null ? 0 : Long.parseLong(bitrate);
    }

    /**
     * Whether the file has an audio track.
     */
    public static boolean hasSound(String path) {
        // Any audio stream counts, whatever its codec.
        for (StreamInformation stream : read(path).getStreams()) {
            if ("audio".equals(stream.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the video's resolution is too large to edit (text_video_resolution_large): the
     * longer side over 1920 or the shorter over 1080, e.g. 2560x1440 or 3840x2160. A file without a
     * video stream throws.
     */
    public static boolean isMaxVideo(String path) {
        StreamInformation video = videoStream(read(path));
        if (video == null) {
            throw new IllegalArgumentException("no video stream: " + path);
        }
        // videoStream returns only streams that report a width, so this unboxing never meets null.
        long width = video.getWidth();
        long height = video.getHeight();
        return Math.max(width, height) > MAX_LONG_SIDE || Math.min(width, height) > MAX_SHORT_SIDE;
    }

    private static MediaInformation read(String path) {
        MediaInformation information = FFprobe.getMediaInformation(path);
        if (information == null) {
            throw new IllegalArgumentException("cannot read video: " + path);
        }
        return information;
    }

    private static StreamInformation videoStream(MediaInformation information) {
        for (StreamInformation stream : information.getStreams()) {
            // The first video stream that reports a width wins.
            if ("video".equals(stream.getType()) && stream.getWidth() != null) {
                return stream;
            }
        }
        return null;
    }
}
