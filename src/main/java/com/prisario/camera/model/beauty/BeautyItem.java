/*
 * Represents one adjustable beauty setting, keyed by fuKey. It holds a raw value with a range from
 * minValue to maxValue (0 to 1 by default), plus off and preset reference values. getProgress
 * normalizes the raw value against the range with ProgressUtil.normalize. applyTo sends that
 * progress to the BeautyFilterController setter chosen by the key. The "beautyStyle" key is the
 * exception: its raw value is mapped to a BeautyMode instead. Group types (2 or 3) whose key
 * matches none of the names fall back to filter strength. For "beautyStyle", setValue also swaps
 * the name and icon resources. Equality uses only fuKey, and parceling keeps all ten fields in a
 * fixed order.
 */
package com.prisario.camera.model.beauty;

import android.os.Parcel;
import android.os.Parcelable;

import com.lb.library.progress.ProgressUtil;

import java.util.Objects;

import photo.selfie.sweet.effect.camera.R;

import beauty.BeautyMode;
import app.beauty.BeautyFilterController;

import app.config.FloatUtil;

public class BeautyItem implements Parcelable {
    public static final Creator<BeautyItem> CREATOR = new Creator<BeautyItem>() {
        @Override
        public BeautyItem createFromParcel(Parcel in) {
            return new BeautyItem(in);
        }

        @Override
        public BeautyItem[] newArray(int size) {
            return new BeautyItem[size];
        }
    };

    private int type;
    private int iconId;
    private int nameId;
    private String fuKey;
    private float value;
    private float offValue;
    private float presetValue;
    /**
     * Both public constructors keep this 0 to 1 range; only the Parcel constructor and the setters
     * replace it.
     */
    private float minValue = 0;
    private float maxValue = 1F;
    /**
     * applyTo never reads this flag, so a disabled item still applies its value when called.
     */
    private boolean enabled = true;

    public BeautyItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with enabled carried as an int,
     * 1 or 0.
     */
    protected BeautyItem(Parcel in) {
        type = in.readInt();
        iconId = in.readInt();
        nameId = in.readInt();
        fuKey = in.readString();
        value = in.readFloat();
        offValue = in.readFloat();
        presetValue = in.readFloat();
        minValue = in.readFloat();
        maxValue = in.readFloat();
        enabled = in.readInt() != 0;
    }

    /**
     * Items built this way get type 4, which isGroupType does not treat as a group, so an
     * unmatched key applies nothing.
     */
    public BeautyItem(String key, int iconId, int nameId) {
        fuKey = key;
        this.iconId = iconId;
        this.nameId = nameId;
        type = 4;
    }

    /**
     * Uses near-equality on the raw value: 0.5 gives SkinNatural, 1 gives SkinMoist, and anything
     * else, such as 0 or 0.75, gives Beauty.
     */
    public static BeautyMode toBeautyStyle(float value) {
        if (FloatUtil.isNearlyEqual(value, 0.5f)) {
            return BeautyMode.SkinNatural;
        } else if (FloatUtil.isNearlyEqual(value, 1f)) {
            return BeautyMode.SkinMoist;
        } else {
            return BeautyMode.Beauty;
        }
    }

    public void setPresetValue(float presetValue) {
        this.presetValue = presetValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only the raw value is stored. For "beautyStyle" the name and icon are then chosen from the
     * normalized progress, while applyTo picks the mode from the raw value, and the two agree
     * while the range stays 0 to 1.
     */
    public void setValue(float value) {
        this.value = value;
        if (isBeautyStyle()) {
            float progress = getProgress();
            if (FloatUtil.isNearlyEqual(progress, 0.5f)) {
                nameId = R.string.lsq_beauty_skin_precision;
                iconId = R.drawable.vector_skin_precision;
            } else if (FloatUtil.isNearlyEqual(progress, 1f)) {
                nameId = R.string.lsq_beauty_skin_extreme;
                iconId = R.drawable.vector_skin_extreme;
            } else {
                // Any progress other than 0.5 or 1 lands here, including 0.
                nameId = R.string.lsq_beauty_skin_beauty;
                iconId = R.drawable.vector_skin_natural;
            }
        }
    }

    /**
     * Keys are compared exactly as spelled, case included, and the first match wins. A non-group
     * item with an unknown key changes nothing on the controller.
     */
    public void applyTo(BeautyFilterController beautyFilterController) {
        float progress = getProgress();
        if ("beautyStyle".equals(fuKey)) {
            // This branch passes the raw value rather than progress, so a changed range does not
            // affect the mode.
            beautyFilterController.setBeautyMode(toBeautyStyle(value));
        } else if ("smoothLevel".equals(fuKey)) {
            beautyFilterController.setSmoothing(progress);
        } else if ("whiteningLevel".equals(fuKey)) {
            beautyFilterController.setWhiten(progress);
        } else if ("RuddyLevel".equals(fuKey)) {
            beautyFilterController.setRuddy(progress);
        } else if ("SharpenLevel".equals(fuKey)) {
            beautyFilterController.setSharpen(progress);
        } else if ("EyeDetail".equals(fuKey)) {
            beautyFilterController.setEyeDetailOpacity(progress);
        } else if ("WhitenTeeth".equals(fuKey)) {
            beautyFilterController.setWhitenTeethOpacity(progress);
        } else if ("RemovePouch".equals(fuKey)) {
            beautyFilterController.setPouchOpacity(progress);
        } else if ("RemoveWrinkles".equals(fuKey)) {
            beautyFilterController.setWrinklesOpacity(progress);
        } else if ("CheekThin".equals(fuKey)) {
            beautyFilterController.setCheekThin(progress);
        } else if ("CheekLowBoneNarrow".equals(fuKey)) {
            beautyFilterController.setCheekLowBoneNarrow(progress);
        } else if ("CheekNarrow".equals(fuKey)) {
            beautyFilterController.setCheekNarrow(progress);
        } else if ("FaceSmall".equals(fuKey)) {
            beautyFilterController.setFaceSmall(progress);
        } else if ("EyeEnlarge".equals(fuKey)) {
            beautyFilterController.setEyeEnlarge(progress);
        } else if ("Eyelid".equals(fuKey)) {
            beautyFilterController.setEyelidOpacity(progress);
        } else if ("Eyemazing".equals(fuKey)) {
            beautyFilterController.setEyemazingOpacity(progress);
        } else if ("ChinThickness".equals(fuKey)) {
            beautyFilterController.setChinThickness(progress);
        } else if ("CheekBoneNarrow".equals(fuKey)) {
            beautyFilterController.setCheekBoneNarrow(progress);
        } else if ("NoseWidth".equals(fuKey)) {
            beautyFilterController.setNoseWidth(progress);
        } else if ("MouthWidth".equals(fuKey)) {
            beautyFilterController.setMouthWidth(progress);
        } else if ("LipsThickness".equals(fuKey)) {
            beautyFilterController.setLipsThickness(progress);
        } else if ("BrowThickness".equals(fuKey)) {
            beautyFilterController.setBrowThickness(progress);
        } else if ("BrowHeight".equals(fuKey)) {
            beautyFilterController.setBrowHeight(progress);
        } else if ("EyeInnerConer".equals(fuKey)) {
            beautyFilterController.setEyeInnerCorner(progress);
        } else if ("EyeOuterConer".equals(fuKey)) {
            beautyFilterController.setEyeOuterCorner(progress);
        } else if ("EyeHeight".equals(fuKey)) {
            beautyFilterController.setEyeHeight(progress);
        } else if ("ForeheadHeight".equals(fuKey)) {
            beautyFilterController.setForeheadHeight(progress);
        } else if ("EyeDistance".equals(fuKey)) {
            beautyFilterController.setEyeDistance(progress);
        } else if ("EyeAngle".equals(fuKey)) {
            beautyFilterController.setEyeAngle(progress);
        } else if ("NoseHeight".equals(fuKey)) {
            beautyFilterController.setNoseHeight(progress);
        } else if ("PhilterumThickness".equals(fuKey)) {
            beautyFilterController.setPhiltrumThickness(progress);
        } else if (isGroupType()) {
            beautyFilterController.setFilterStrength(progress);
        }
    }

    public String getFuKey() {
        return fuKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIconId() {
        return iconId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BeautyItem that = (BeautyItem) o;
        // Items with the same key are equal whatever their values, so a set or map keeps one entry
        // per key.
        return Objects.equals(fuKey, that.fuKey);
    }

    public int getNameId() {
        return nameId;
    }

    public float getOffValue() {
        return offValue;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fuKey);
    }

    public float getPresetValue() {
        return presetValue;
    }

    /**
     * Changing minValue or maxValue shifts this result without touching value, and setValue's name
     * and icon choice is not recomputed until setValue runs again.
     */
    public float getProgress() {
        return ProgressUtil.normalize(this.minValue, this.maxValue, value);
    }

    public int getType() {
        return type;
    }

    public float getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Types 2 and 3 are the only group types; applyTo uses this for its filter-strength fallback.
     */
    public boolean isGroupType() {
        return type == 2 || type == 3;
    }

    /**
     * Compares the raw value, not progress, within the tolerance of FloatUtil.isNearlyEqual;
     * isPreset works the same against presetValue.
     */
    public boolean isOff() {
        return FloatUtil.isNearlyEqual(value, offValue);
    }

    public boolean isPreset() {
        return FloatUtil.isNearlyEqual(value, presetValue);
    }

    public boolean isBeautyStyle() {
        return "beautyStyle".equals(fuKey);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFuKey(String fuKey) {
        this.fuKey = fuKey;
    }

    @Override
    public String toString() {
        return "BeautyItem{" +
                "mType=" + type +
                ", mIconId=" + iconId +
                ", mNameId=" + nameId +
                ", mFUKey='" + fuKey + '\'' +
                ", mValue=" + value +
                ", mOffValue=" + offValue +
                ", mPresetValue=" + presetValue +
                ", mMinValue=" + minValue +
                ", mMaxValue=" + maxValue +
                '}';
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay aligned with the Parcel constructor field by field.
        dest.writeInt(type);
        dest.writeInt(iconId);
        dest.writeInt(nameId);
        dest.writeString(fuKey);
        dest.writeFloat(value);
        dest.writeFloat(offValue);
        dest.writeFloat(presetValue);
        dest.writeFloat(minValue);
        dest.writeFloat(maxValue);
        dest.writeInt(enabled ? 1 : 0);
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public void setOffValue(float offValue) {
        this.offValue = offValue;
    }
}
