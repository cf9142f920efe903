// Stand-in for the Lorvinia media probe (com.lorvinia.pulse.MediaInspector): reads the file's tracks with MediaExtractor.
package com.lorvinia.pulse;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.util.ArrayList;
import java.util.List;

public class MediaInspector {
    private static final MediaInspector SHARED = new MediaInspector();

    public static MediaInspector shared() {
        return SHARED;
    }

    /** One stream item per track; null when the file cannot be read. */
    public MediaInfo inspect(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            MediaInfo info = new MediaInfo();
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                MediaInfo.AVItem item;
                if (mime != null && mime.startsWith("video/")) {
                    MediaInfo.Video video = new MediaInfo.Video();
                    video.width = format.getInteger(MediaFormat.KEY_WIDTH);
                    video.height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    video.framerate = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 0;
                    video.rotation = format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : 0;
                    // The joiner decodes H.264 up to 1080p directly; anything else is transcoded first.
                    video.needPreprocess = !MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime)
                            || Math.max(video.width, video.height) > 1920 || Math.min(video.width, video.height) > 1080;
                    item = video;
                } else {
                    item = new MediaInfo.AVItem();
                }
                item.mime = mime;
                item.duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) / 1000L : 0;
                info.streams.add(item);
            }
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
        }
    }

    public static class MediaInfo {
        public final List<AVItem> streams = new ArrayList<>();

        public static class AVItem {
            public String mime;
            /** milliseconds */
            public long duration;
        }

        public static class Video extends AVItem {
            public int width;
            public int height;
            public double framerate;
            public int rotation;
            public boolean needPreprocess;
        }
    }
}
