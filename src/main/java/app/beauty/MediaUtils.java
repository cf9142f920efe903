/*
 * Reads basic audio track info from media files and finds the device's video encoder limits
 * through the Android media APIs. probeAudio opens a MediaExtractor on a file whose extension is
 * listed, and returns the duration of the first AAC or MPEG audio track. getMaxEncodeSize uses
 * findEncoder to pick a codec and reads its size limits, falling back to the display size.
 */
package app.beauty;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;

import com.lb.library.FileUtil;
import com.lb.library.LogUtil;
import com.lorvinia.pulse.MediaInspector;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class MediaUtils {
    /**
     * Extensions are stored with a leading dot and matched by List.contains, so the check is exact
     * and case-sensitive.
     */
    private static final List<String> SUPPORTED_EXTENSIONS = new ArrayList<>();

    static {
        SUPPORTED_EXTENSIONS.add(".aac");
        SUPPORTED_EXTENSIONS.add(".mp3");
        SUPPORTED_EXTENSIONS.add(".mp4");
    }

    /**
     * 音频检测信息
     *
     * @param audio
     * @return
     */
    public static MediaInspector.MediaInfo.AVItem probeAudio(String audio) {
        String extension = FileUtil.getExtension(audio, true);
        // An unlisted extension returns null before any extractor is opened.
        if (!SUPPORTED_EXTENSIONS.contains(extension)) {
            return null;
        }
        MediaInspector.MediaInfo.AVItem ret = null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(audio);
            int trackCount = extractor.getTrackCount();
            if (trackCount <= 0) {
                // This return still passes through the finally block, so the extractor is
                // released.
                return null;
            }
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("audio")) {
                    // Only AAC ("mp4a-latm") or MPEG audio tracks count. Other audio mimes are
                    // skipped, and the break keeps the first matching track.
                    if (mime.contains("mp4a-latm")
                            || mime.contains("audio/mpeg")) {
                        ret = new MediaInspector.MediaInfo.AVItem();
                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            // MediaFormat durations are in microseconds, so this stores
                            // milliseconds. For example, 183456000 becomes 183456. If the key is
                            // absent, the item keeps its default duration.
                            ret.duration = format.getLong(MediaFormat.KEY_DURATION) / 1000L;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while opening the source or reading a format returns null instead of a
            // partial item.
            LogUtil.error("ProduceOutputUtils", e);
            return null;
        } finally {
            extractor.release();
        }
        // Stays null when no track matched, so callers get null for files without AAC or MPEG
        // audio as well as for errors.
        return ret;
    }

    /**
     * Returns the first encoder, in MediaCodecList order, that lists mimeType among its types.
     * Returns null when none does.
     */
    public static MediaCodecInfo findEncoder(String mimeType) {
        int codecCount = MediaCodecList.getCodecCount();
        // Iterate over the list of MediaCodec objects
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            // check if the object is an encoder
            if (mediaCodecInfo.isEncoder()) {
                String[] types = mediaCodecInfo.getSupportedTypes();
                // iterate over the possible mimeTypes supported by the current object
                for (int j = 0; j < types.length; j++) {
                    // check if the mimeType passed matches with the current object
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return mediaCodecInfo;
                    }

                }
            }
        }
        return null;
    }

    /**
     * 获取编码的最大尺寸
     *
     * @param mimeType
     * @return
     */
    public static TuSdkSize getMaxEncodeSize(String mimeType) {
        TuSdkSize ret = TuSdkContext.getDisplaySize();
        // VideoCapabilities and its ranges need API 21. Older devices keep the display size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecInfo info = findEncoder(mimeType);
            if (info == null) {
                return ret;
            }
            // Walks every type of the chosen encoder, not only mimeType, and uses the first one
            // that has video capabilities. Audio-only types return null there and are skipped.
            for (String type : info.getSupportedTypes()) {
                MediaCodecInfo.VideoCapabilities capabilities = info.getCapabilitiesForType(type).getVideoCapabilities();
                if (capabilities != null) {
                    Range<Integer> supportWidth = capabilities.getSupportedWidths();
                    Range<Integer> supportHeight = capabilities.getSupportedHeights();
                    // Width and height limits are taken separately, each at its upper bound. For
                    // example, widths 64..4096 and heights 64..2176 give 4096x2176.
                    return TuSdkSize.create(supportWidth.getUpper(), supportHeight.getUpper());
                }
            }
        }
        return ret;
    }
}
