/*
 * Maps lower-case file extensions to a MIME name and a numeric category in a static table that the
 * static initializer fills once. getMimeType takes the text after the last dot, lower-cases it and
 * looks it up, falling back to a fresh wildcard entry with category 7 when nothing matches. The
 * category numbers follow the groups in the initializer: 1 audio, 2 video, 3 documents and text, 4
 * images, 5 the Android package, 6 archives, 7 generic binary and wildcard.
 */
package mediaload;

import java.util.HashMap;

/**
 * MIME类型映射工具类
 * 提供文件扩展名到MIME类型的映射
 */
public class MimeTypes {

    /**
     * MIME类型存储映射表
     * key: 文件扩展名（小写），value: MIME类型对象
     */
    private static final HashMap<String, MimeType> mimeTypes = new HashMap<>();

    /**
     * MIME类型数据类
     * 存储MIME类型的分类和名称信息
     */
    public static class MimeType {
        /** MIME类型分类 */
        public int category;
        /** MIME类型名称 */
        public String mimeName;

        /**
         * 构造函数
         * @param category 分类
         * @param mimeName MIME类型名称
         */
        MimeType(int category, String mimeName) {
            // Fields are public and mutable, and registered instances are shared through the
            // table, so changing one changes every later lookup of that extension.
            this.category = category;
            this.mimeName = mimeName;
        }

        /**
         * 获取默认MIME类型
         * 返回通配的MIME类型
         * @return 默认MIME类型对象
         */
        public final static MimeType getDefault() {
            // A new object on each call, so a caller that edits the result cannot affect later
            // default lookups.
            return new MimeType(7, "*/*");
        }
    }

    /**
     * 注册MIME类型
     * 将文件扩展名和对应的MIME类型添加到映射表中
     * @param ext 文件扩展名
     * @param category 分类
     * @param mimeName MIME类型名称
     */
    static void register(String ext, int category, String mimeName) {
        // A later registration of the same extension replaces the earlier one, since HashMap keeps
        // one value per key.
        mimeTypes.put(ext, new MimeType(category, mimeName));
    }

    static {
        // by default
        register("apk", 5, "application/vnd.android.package-archive");
        register("bin", 7, "application/octet-stream");
        register("class", 7, "application/octet-stream");
        register("exe", 7, "application/octet-stream");
        // HashMap allows a null key; getMimeType looks up null for a name with no dot, so it gets
        // this shared entry rather than a new default.
        register(null, 7, "*/*");

        //documents types
        register("doc", 3, "application/msword");
        register("pdf", 3, "application/pdf");
        register("rtf", 3, "application/rtf");
        register("mpc", 3, "application/vnd.mpohun.certificate");
        register("msg", 3, "application/vnd.ms-outlook");
        register("pps", 3, "application/vnd.ms-powerpoint");
        register("ppt", 3, "application/vnd.ms-powerpoint");
        register("wps", 3, "application/vnd.ms-works");
        register("wpl", 3, "application/vnd.ms-wpl");
        register("js", 3, "application/x-javascript");
        register("htm", 3, "text/html");
        register("html", 3, "text/html");

        // Source, config and script extensions are all served as plain text in the document
        // category.
        register("c", 3, "text/plain");
        register("conf", 3, "text/plain");
        register("cpp", 3, "text/plain");
        register("h", 3, "text/plain");
        register("java", 3, "text/plain");
        register("log", 3, "text/plain");
        register("prop", 3, "text/plain");
        register("rc", 3, "text/plain");
        register("sh", 3, "text/plain");
        register("txt", 3, "text/plain");
        // xml is served as plain text, not an XML type.
        register("xml", 3, "text/plain");

        //compressed types
        register("jar", 6, "application/java-archive");
        register("tgz", 6, "application/x-compressed");
        register("gtar", 6, "application/x-gtar");
        register("gz", 6, "application/x-gzip");
        register("rar", 6, "application/x-rar-compressed");
        register("tar", 6, "application/x-tar");
        // Registered in lower case; a name ending in ".Z" is lower-cased to "z" before lookup, so
        // it matches here.
        register("z", 6, "application/x-compress");
        register("zip", 6, "application/zip");

        //audio types
        register("amr", 1, "audio/amr");
        register("awb", 1, "audio/amr-wb");
        register("imy", 1, "audio/imelody");
        register("mid", 1, "audio/midi");
        register("xmf", 1, "audio/midi");
        register("rtttl", 1, "audio/midi");
        register("m4a", 1, "audio/mp4");
        register("4a", 1, "audio/mp4a-latm");
        register("m4b", 1, "audio/mp4a-latm");
        register("m4p", 1, "audio/mp4a-latm");
        register("mpga", 1, "audio/mpeg");
        register("ogg", 1, "audio/ogg");
        register("smf", 1, "audio/sp-midi");
        register("mp2", 1, "audio/x-mpeg");
        register("mp3", 1, "audio/x-mpeg");
        register("m3u", 1, "audio/x-mpegurl");
        register("wma", 1, "audio/x-ms-wma");
        register("wmv", 1, "audio/x-ms-wmv");
        register("pls", 1, "audio/x-scpls");
        register("wav", 1, "audio/x-wav");
        register("aiff", 1, "audio/aiff");
        register("aac", 1, "audio/x-aac");
        register("flac", 1, "audio/x-flac");
        register("ape", 1, "audio/x-ape");
        register("caf", 1, "audio/x-caf");

        //image types
        register("bmp", 4, "image/bmp");
        register("gif", 4, "image/gif");
        register("jpeg", 4, "image/jpeg");
        register("jpg", 4, "image/jpeg");
        register("png", 4, "image/png");
        register("wbmp", 4, "image/vnd.wap.wbmp");
        register("webp", 4, "image/webp");


        //video format
        register("3gp", 2, "video/3gpp");
        register("3gpp", 2, "video/3gpp");
        register("3g2", 2, "video/3gpp2");
        register("3gpp2", 2, "video/3gpp2");
        register("mp4", 2, "video/mp4");
        register("mpg4", 2, "video/mp4");
        register("mpe", 2, "video/mpeg");
        register("mpeg", 2, "video/mpeg");
        register("mpg", 2, "video/mpeg");
        register("mov", 2, "video/quicktime");
        register("qt", 2, "video/quicktime");
        register("movie", 2, "video/x-sgi-movie");
        register("m4u", 2, "video/vnd.mpegurl");
        register("m4v", 2, "video/x-m4v");
        register("asf", 2, "video/x-ms-asf");
        register("asx", 2, "video/x-ms-asf");
        register("lsf", 2, "video/x-ms-asf");
        register("lsx", 2, "video/x-ms-asf");
        register("fvi", 2, "video/isivideo");
        register("avi", 2, "video/x-msvideo");
        // Overrides the audio registration of "wmv" made earlier, so "clip.wmv" resolves to
        // category 2 with "video/x-ms-wmv".
        register("wmv", 2, "video/x-ms-wmv");
        register("wv", 2, "video/wavelet");
        register("wvx", 2, "video/x-ms-wvx");
        register("wm", 2, "video/x-ms-wm");
        register("wmx", 2, "video/x-ms-wmx");
        register("rmvb", 2, "video/x-pn-realvideo");
        register("flv", 2, "video/flv");
        register("f4v", 2, "video/f4v");
        register("ogv", 2, "video/ogg");
        register("webm", 2, "video/webm");
        register("dv", 2, "video/x-dv");
        register("mkv", 2, "video/x-matroska");

        register("rv", 2, "video/vnd.rn-realvideo");
        register("vob", 2, "video/*");
        register("mng", 2, "video/x-mng");
        register("pvx", 2, "video/x-pv-pvx");
        register("vdo", 2, "video/vdo");
        register("viv", 2, "video/vivo");
        register("vivo", 2, "video/vivo");


    }

    public static MimeType getMimeType(String fullName) {
        String ext = null;
        // lastIndexOf picks the final extension, so "backup.tar.gz" looks up "gz"; a null name
        // throws here.
        int dot = fullName.lastIndexOf(".");
        if (dot >= 0) {
            // Example: "photo.JPG" gives "jpg", which resolves to "image/jpeg" in category 4;
            // ".bashrc" gives "bashrc", which is not registered.
            ext = fullName.substring(dot + 1).toLowerCase();
        }
        MimeType type = mimeTypes.get(ext);
        // Unregistered extensions fall back to a fresh wildcard entry with category 7.
        return type == null ? MimeType.getDefault() : type;
    }
}
