/*
 * Holds a list of templates; each Template keeps five fixed fields from its constructor and three
 * paths that other code sets before the template is shown or parcelled. Template is Parcelable so
 * the download dialog and the poster flow can take it through arguments and intents with its paths
 * filled in.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The template list. Each template names its zip and preview (paths under the download base
 * URL), its type and its size; the download, save and unzip paths are filled in by whoever
 * shows it.
 */
public class TemplateBean {
    /**
     * Never null; it starts empty, and getTemplates returns this same list, so callers adding to
     * it change the bean.
     */
    private final List<Template> templates = new ArrayList<>();

    public List<Template> getTemplates() {
        return templates;
    }

    public static class Template implements Parcelable {
        private final String type;
        private final int width;
        private final int height;
        private final String template;
        private final String preview;
        /**
         * These three stay null until set; Parcel writes and reads null strings, so an unset path
         * survives the trip as null.
         */
        private String downloadPath;
        private String savePath;
        private String unzipPath;

        public Template(String type, int width, int height, String template, String preview) {
            this.type = type;
            this.width = width;
            this.height = height;
            this.template = template;
            this.preview = preview;
        }

        protected Template(Parcel in) {
            // The first five reads happen in argument order (type, width, height, template,
            // preview), then come the three paths, matching the eight writes in writeToParcel.
            this(in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString());
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
        }

        public String getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getTemplate() {
            return template;
        }

        public String getPreview() {
            return preview;
        }

        /**
         * The URL the download dialog registers with Downloader and compares each callback
         * against.
         */
        public String getDownloadPath() {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public String getUnzipPath() {
            return unzipPath;
        }

        public void setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(template);
            dest.writeString(preview);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Also reached through Template's class loader when PosterSelectListener reads its
         * template back.
         */
        public static final Creator<Template> CREATOR = new Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel in) {
                return new Template(in);
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
            }
        };
    }
}
