package com.prisario.camera.watermarks;

import java.io.File;

import resource.ResourceDownloadManager;

/**
 * One watermark of the bundled list: its id (the path of its zip under the download base), the
 * name its unpacked folder goes by ("&lt;cache&gt;/mark&lt;name&gt;"), its thumbnail and whether it shows
 * the address. The page is where it was picked.
 */
public class Watermark {
    private final String id;
    private final String name;
    private final String thumb;
    private final boolean location;
    private int position;

    public Watermark(String id, String name, String thumb, boolean location) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return ResourceDownloadManager.resolveUrl(thumb);
    }

    public boolean needsLocation() {
        return location;
    }

    public boolean isDownloaded() {
        return new File(ResourceDownloadManager.getCacheDir(), "mark" + name).exists();
    }

    public void setPageIndex(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Watermark && id.equals(((Watermark) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
