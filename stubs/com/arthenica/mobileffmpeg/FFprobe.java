// Replacement for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFprobe (the library is not served and is
// native-only): reads a media file's properties with the system's ffprobe binary, /usr/bin/ffprobe.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FFprobe {

    static final String FFPROBE = "/usr/bin/ffprobe";

    private FFprobe() {
    }

    /**
     * Returns the duration, bitrate and streams of the file, or null when ffprobe cannot read it.
     */
    public static MediaInformation getMediaInformation(String path) {
        Map<String, String> format = new HashMap<>();
        List<StreamInformation> streams = new ArrayList<>();
        try {
            // Only these fields are read; the library's MediaInformation also carries every other
            // field ffprobe reports.
            Process process = new ProcessBuilder(FFPROBE, "-v", "error",
                    "-show_entries", "format=duration,bit_rate:stream=codec_type,width,height,bit_rate",
                    "-of", "default", path)
                    .redirectError(ProcessBuilder.Redirect.INHERIT)
                    .start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                // The output is [STREAM] ... [/STREAM] and [FORMAT] ... [/FORMAT] sections of
                // key=value lines; "N/A" marks a value the file does not have.
                Map<String, String> section = null;
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.equals("[STREAM]")) {
                        section = new HashMap<>();
                        streams.add(new StreamInformation(section));
                    } else if (line.equals("[FORMAT]")) {
                        section = format;
                    } else if (line.startsWith("[/")) {
                        section = null;
                    } else if (section != null && line.indexOf('=') > 0) {
                        String value = line.substring(line.indexOf('=') + 1);
                        if (!value.equals("N/A")) {
                            section.put(line.substring(0, line.indexOf('=')), value);
                        }
                    }
                }
            }
            if (process.waitFor() != 0) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return new MediaInformation(format, streams);
    }
}
