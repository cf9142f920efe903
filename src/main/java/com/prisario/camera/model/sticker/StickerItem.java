/*
 * A parcelable record for one sticker or effect entry, holding its id, bundle name, image and file
 * paths, type, preview ratio, selection flag, timestamp, and a scale with two offsets. Equality
 * and hashing both depend on the bundle name alone. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them. For type 11, and whenever applyEffect is called, the scale
 * and vertical offset are seeded from the makeup and beauty settings looked up by title and bundle
 * name.
 */
package com.prisario.camera.model.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.camera.model.BeautyManager;
import com.lb.library.ObjectEqualsUtil;

import app.config.FloatUtil;

import app.makeup.MakeupConfig;

public class StickerItem implements Parcelable {
    private long itemId;
    private String bundleName;
    private String imageUrl;
    private String path;
    private String maskPath;
    private int effectType;
    private int previewRatio;
    private String master;
    private boolean selected;
    private long timestamp;
    private float scale;
    private float offsetX;
    private float offsetY;

    public StickerItem() {
        // The no-arg constructor sets previewRatio to -1, while the three-argument constructor
        // leaves it at the int default of 0.
        previewRatio = -1;
    }

    public StickerItem(int type, int itemId, String bundleName) {
        this.effectType = type;
        this.itemId = itemId;
        this.bundleName = bundleName;
        // applyEffect looks values up by bundleName, so this call must stay after bundleName is
        // assigned above.
        if (11 == type) {
            applyEffect("Lipstick");
        }
    }

    /**
     * Reads must follow the same order and types as writeToParcel. A field added or moved in only
     * one of the two methods shifts every later value.
     */
    protected StickerItem(Parcel in) {
        itemId = in.readLong();
        effectType = in.readInt();
        previewRatio = in.readInt();
        bundleName = in.readString();
        imageUrl = in.readString();
        path = in.readString();
        maskPath = in.readString();
        master = in.readString();
        // selected travels as one byte, and any nonzero byte reads back as true.
        selected = in.readByte() != 0;
        timestamp = in.readLong();
        scale = in.readFloat();
        offsetX = in.readFloat();
        offsetY = in.readFloat();
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setPreviewRatio(int ratio) {
        previewRatio = ratio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getPath() {
        return path;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StickerItem that = (StickerItem) o;
        // Only bundleName is compared. Two items with different ids, paths or types count as equal
        // when their bundle names match.
        return ObjectEqualsUtil.isEqual(bundleName, that.bundleName);
    }

    @Override
    public int hashCode() {
        // This matches equals by hashing bundleName only, and a null name hashes to 0.
        return bundleName != null ? bundleName.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.itemId);
        dest.writeInt(this.effectType);
        dest.writeInt(this.previewRatio);
        dest.writeString(this.bundleName);
        dest.writeString(this.imageUrl);
        dest.writeString(this.path);
        dest.writeString(this.maskPath);
        dest.writeString(this.master);
        // This writes 1 or 0, which the Parcel constructor decodes with != 0.
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeLong(timestamp);
        dest.writeFloat(scale);
        dest.writeFloat(offsetX);
        dest.writeFloat(offsetY);
    }

    public long getItemId() {
        return itemId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMaster() {
        return master;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public int getPreviewRatio() {
        return previewRatio;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Sets offsetY to the makeup intensity and scale to the beauty value for this title and
     * bundle, then resets offsetX to 0.
     */
    public void applyEffect(String title) {
        offsetY = MakeupConfig.getIntensity(title, bundleName);
        scale = BeautyManager.getInstance().getBeautyValue(title, bundleName);
        offsetX = 0;
    }

    /**
     * True only when effectType is 0, which is also the default when the no-arg constructor is
     * used.
     */
    public boolean isEffectTypeNone() {
        return effectType == 0;
    }

    /**
     * Compares scale with offsetX within FloatUtil's tolerance. Right after applyEffect, offsetX
     * is 0, so this holds only when scale is near 0.
     */
    public boolean isWithinBoundsX() {
        return FloatUtil.isNearlyEqual(scale, offsetX);
    }

    /**
     * Right after applyEffect, this compares the beauty value in scale with the makeup intensity
     * in offsetY.
     */
    public boolean isWithinBoundsY() {
        return FloatUtil.isNearlyEqual(scale, offsetY);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // itemId, maskPath, selected, timestamp, scale and both offsets are left out of this text.
        return "Effect{" + "bundleName='" + bundleName + '\'' + ", imageUrl=" + imageUrl + ", path='" + path
                + '\'' + ", effectType=" + effectType + ", previewRatio=" + previewRatio + ", master=" + master + '}';
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
