/*
 * Drives a chain of face-beauty filters held in one FilterPipe, keeping each kind of filter at the
 * slot id given by filterIds, and using slot 50 for the simultaneous camera-plus-video filter.
 * Public setters write values into property builders kept as fields. They then post a task to the
 * render host's queue, which looks up the filter in its slot and pushes the whole builder as its
 * "parameters" property. Filters are created lazily by the ensure methods, or replaced outright
 * when the skin mode, sticker group or named filter changes. init must run first, since it creates
 * the builders and the pipe. processImage and destroy then use the same pipe on the same queue.
 */
package app.beauty;

import android.graphics.RectF;
import android.text.TextUtils;

import com.prisario.camera.model.beauty.BeautyItem;
import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.Property;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.Image;
import com.lorvinia.pulse.filter.filters.SimultaneouslyFilter;
import com.lorvinia.pulse.filter.filters.LorviniaBeautFaceV2Filter;
import com.lorvinia.pulse.filter.filters.LorviniaCosmeticFilter;
import com.lorvinia.pulse.filter.filters.LorviniaFacePlasticFilter;
import com.lorvinia.pulse.filter.filters.LorviniaImageFilter;
import com.lorvinia.pulse.filter.filters.LorviniaReshapeFilter;

import java.util.HashMap;
import java.util.Map;

import beauty.BeautyMode;
import beauty.BeautyStore;
import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;

/**
 * All filter work goes through renderHost's queue. runSync is used where the caller needs the
 * result or the slot change before returning, and runAsync is used for property pushes and lazy
 * creation.
 */
public class BeautyFilterController {

    /**
     * Maps each filter kind to the id under which filterPipe stores it; every lookup, add and
     * delete below goes through this map. Because it is static and public, any change to it
     * affects every instance. A key missing from it would make the int unboxing in the lookups
     * throw.
     */
    public static final HashMap<SelesParameters.FilterModel, Integer> filterIds = new HashMap<>();

    static {
        // Every key read elsewhere in the class is put here, so the filterIds.get calls that unbox
        // to int always find a value.
        filterIds.put(SelesParameters.FilterModel.Reshape, 13);
        filterIds.put(SelesParameters.FilterModel.CosmeticFace, 14);
        filterIds.put(SelesParameters.FilterModel.MonsterFace, 15);
        filterIds.put(SelesParameters.FilterModel.PlasticFace, 16);
        filterIds.put(SelesParameters.FilterModel.StickerFace, 17);
        filterIds.put(SelesParameters.FilterModel.SkinFace, 18);
        filterIds.put(SelesParameters.FilterModel.Filter, 19);
    }

    /**
     * 美型参数构建器
     */
    private LorviniaReshapeFilter.PropertyBuilder reshapeBuilder;
    /**
     * 美妆参数构建器（口红，腮红）
     */
    private LorviniaCosmeticFilter.PropertyBuilder cosmeticBuilder;
    /**
     * 美型参数构建器（鼻型等）
     */
    private LorviniaFacePlasticFilter.PropertyBuilder plasticBuilder;
    /**
     * 美肤参数构建器
     */
    private LorviniaImageFilter.SkinNaturalPropertyBuilder skinNaturalBuilder;
    /**
     * Skin builder used only while beautyMode is SkinMoist; it receives the same smoothing, fair
     * and ruddy values as skinNaturalBuilder, so switching between the two modes keeps the levels.
     */
    private LorviniaImageFilter.SkinHazyPropertyBuilder skinHazyBuilder;
    /**
     * Skin builder used only while beautyMode is Beauty; unlike the other two it has whiten and
     * sharpen fields but is never given a ruddy value.
     */
    private LorviniaBeautFaceV2Filter.PropertyBuilder beautyFaceBuilder;
    /**
     * 滤镜渲染控制
     */
    private LorviniaImageFilter.MixedPropertyBuilder mixedBuilder;
    /**
     * 同时滤镜控制
     */
    private SimultaneouslyFilter.PropertyBuilder simultaneousBuilder;

    /**
     * 滤镜链
     */
    private FilterPipe filterPipe;
    /**
     * 皮肤磨皮档次控制
     */
    private BeautyMode beautyMode;
    /**
     * 提供渲染队列的宿主
     */
    private GlContextHolder renderHost;
    /**
     * 是否初始化滤镜成功
     */
    private boolean initialized = false;
    /**
     * 同时滤镜视频拉伸参数
     */
    private double videoStretch = 1;
    /**
     * 视图宽高大小
     */
    private TuSdkSize viewSize;
    /**
     * 视频定位位置
     */
    private long seekPosition = 0;

    /**
     * Loads a whole set of values from the store in one pass. The skin mode is set first so the
     * matching skin filter is in place before the skin property is pushed. The plastic and reshape
     * filters are then ensured, all builder fields are filled, and each of the three filters gets
     * one property push at the end. Cosmetic and filter-strength values are not read here.
     */
    public void applyBeautyParams(BeautyStore store) {
        // setBeautyMode rebuilds the skin filter only when the mode differs from the current one,
        // but it always posts a skin property push.
        setBeautyMode(BeautyItem.toBeautyStyle(store.getValue("beautyStyle")));

        ensurePlasticFilter();
        ensureReshapeFilter();

        // The chained assignment evaluates right to left and stores one value in all three skin
        // builders, so whichever mode is active later already holds the level.
        skinNaturalBuilder.smoothing = skinHazyBuilder.smoothing = beautyFaceBuilder.smoothing = store.getValue("smoothLevel");
        skinNaturalBuilder.fair = skinHazyBuilder.fair = beautyFaceBuilder.whiten = store.getValue("whiteningLevel");
        // Only the natural and hazy builders take ruddy; beautyFaceBuilder has no ruddy field
        // written anywhere in the class.
        skinNaturalBuilder.ruddy = skinHazyBuilder.ruddy = store.getValue("RuddyLevel");

        beautyFaceBuilder.sharpen = store.getValue("SharpenLevel");

        reshapeBuilder.removePouchOpacity = store.getValue("RemovePouch");
        reshapeBuilder.removeWrinklesOpacity = store.getValue("RemoveWrinkles");
        reshapeBuilder.eyelidOpacity = store.getValue("Eyelid");
        reshapeBuilder.eyemazingOpacity = store.getValue("Eyemazing");
        reshapeBuilder.eyeDetailOpacity = store.getValue("EyeDetail");
        reshapeBuilder.whitenTeethOpacity = store.getValue("WhitenTeeth");

        plasticBuilder.cheekThin = store.getValue("CheekThin");
        plasticBuilder.cheekLowBoneNarrow = store.getValue("CheekLowBoneNarrow");
        plasticBuilder.cheekNarrow = store.getValue("CheekNarrow");
        plasticBuilder.faceSmall = store.getValue("FaceSmall");
        plasticBuilder.eyeEnlarge = store.getValue("EyeEnlarge");
        plasticBuilder.chinThickness = store.getValue("ChinThickness");
        plasticBuilder.cheekBoneNarrow = store.getValue("CheekBoneNarrow");

        plasticBuilder.noseWidth = store.getValue("NoseWidth");
        plasticBuilder.mouthWidth = store.getValue("MouthWidth");
        plasticBuilder.lipsThickness = store.getValue("LipsThickness");
        plasticBuilder.browThickness = store.getValue("BrowThickness");
        plasticBuilder.browHeight = store.getValue("BrowHeight");
        plasticBuilder.eyeInnerConer = store.getValue("EyeInnerConer");
        plasticBuilder.eyeOuterConer = store.getValue("EyeOuterConer");
        plasticBuilder.eyeHeight = store.getValue("EyeHeight");
        plasticBuilder.foreheadHeight = store.getValue("ForeheadHeight");
        plasticBuilder.eyeDistance = store.getValue("EyeDistance");
        plasticBuilder.eyeAngle = store.getValue("EyeAngle");
        plasticBuilder.noseHeight = store.getValue("NoseHeight");
        plasticBuilder.philterumThickness = store.getValue("PhilterumThickness");

        // Each apply call posts its own task, so the three filters receive their properties on the
        // render queue after this method returns.
        applyPlasticProperty();
        applyReshapeProperty();
        applySkinProperty();
    }


    /**
     * Creates fresh builders on the caller's thread, so calling init again resets every value set
     * earlier. The pipe itself is created on the render queue. The return value is read right
     * after runSync, which relies on the task having finished by then.
     */
    public boolean init(GlContextHolder renderHost) {
        this.renderHost = renderHost;
        this.reshapeBuilder = new LorviniaReshapeFilter.PropertyBuilder();
        this.cosmeticBuilder = new LorviniaCosmeticFilter.PropertyBuilder();
        this.plasticBuilder = new LorviniaFacePlasticFilter.PropertyBuilder();
        this.skinNaturalBuilder = new LorviniaImageFilter.SkinNaturalPropertyBuilder();
        this.skinHazyBuilder = new LorviniaImageFilter.SkinHazyPropertyBuilder();
        this.beautyFaceBuilder = new LorviniaBeautFaceV2Filter.PropertyBuilder();
        this.mixedBuilder = new LorviniaImageFilter.MixedPropertyBuilder();
        renderHost.getQueue().runSync(new Runnable() {
            @Override
            public void run() {
                filterPipe = new FilterPipe();
                initialized = filterPipe.create();
            }
        });
        return initialized;
    }

    /**
     * The one-element array carries the result out of the anonymous Runnable, because captured
     * locals must be effectively final. The input image is released on the queue after processing,
     * so the caller must not use imageIn afterwards, and owns only the returned image.
     */
    public Image processImage(final Image imageIn) {
        final Image[] imageOut = new Image[1];
        renderHost.getQueue().runSync(new Runnable() {
            @Override
            public void run() {
                imageOut[0] = filterPipe.process(imageIn);
                imageIn.release();
            }
        });
        return imageOut[0];
    }

    /**
     * Removes all filters before destroying the pipe. initialized is cleared on the caller's
     * thread after the synchronous task returns.
     */
    public void destroy() {
        renderHost.getQueue().runSync(new Runnable() {
            @Override
            public void run() {
                filterPipe.clearFilters();
                filterPipe.destroy();
            }
        });
        initialized = false;
    }

    /**
     * 设置人中
     *
     * @param philtrumThickness 强度 [0-1]
     */
    public void setPhiltrumThickness(float philtrumThickness) {
        // Every plastic setter follows these three steps. First it posts creation of the plastic
        // filter if its slot is empty. Then it writes the value into the shared builder on the
        // caller's thread. Finally it posts a push of the whole builder, so each call resends
        // every plastic field, not only this one.
        ensurePlasticFilter();
        this.plasticBuilder.philterumThickness = philtrumThickness;
        applyPlasticProperty();
    }

    /**
     * 设置鼻翼大小
     *
     * @param noseWidth 强度 [0-1]
     */
    public void setNoseWidth(float noseWidth) {
        ensurePlasticFilter();
        this.plasticBuilder.noseWidth = noseWidth;
        applyPlasticProperty();
    }

    /**
     * 设置鼻子高度
     *
     * @param noseHeight 强度 [0-1]
     */
    public void setNoseHeight(float noseHeight) {
        ensurePlasticFilter();
        this.plasticBuilder.noseHeight = noseHeight;
        applyPlasticProperty();
    }

    /**
     * 设置嘴型大小
     *
     * @param mouthWidth 强度 [0-1]
     */
    public void setMouthWidth(float mouthWidth) {
        ensurePlasticFilter();
        this.plasticBuilder.mouthWidth = mouthWidth;
        applyPlasticProperty();
    }

    /**
     * 设置嘴唇厚度
     *
     * @param lipsThickness 强度 [0-1]
     */
    public void setLipsThickness(float lipsThickness) {
        ensurePlasticFilter();
        this.plasticBuilder.lipsThickness = lipsThickness;
        applyPlasticProperty();
    }

    /**
     * 设置眉形厚度
     *
     * @param browThickness 强度 [0-1]
     */
    public void setBrowThickness(float browThickness) {
        ensurePlasticFilter();
        this.plasticBuilder.browThickness = browThickness;
        applyPlasticProperty();
    }

    /**
     * 设置眉型高度
     *
     * @param browHeight 强度 [0-1]
     */
    public void setBrowHeight(float browHeight) {
        ensurePlasticFilter();
        this.plasticBuilder.browHeight = browHeight;
        applyPlasticProperty();
    }

    /**
     * 设置眼睛角度
     *
     * @param eyeAngle 强度 [0-1]
     */
    public void setEyeAngle(float eyeAngle) {
        ensurePlasticFilter();
        this.plasticBuilder.eyeAngle = eyeAngle;
        applyPlasticProperty();
    }

    /**
     * 设置眼睛内眼角
     *
     * @param eyeInnerCorner 强度 [0-1]
     */
    public void setEyeInnerCorner(float eyeInnerCorner) {
        ensurePlasticFilter();
        this.plasticBuilder.eyeInnerConer = eyeInnerCorner;
        applyPlasticProperty();
    }

    /**
     * 设置眼睛外眼角
     *
     * @param eyeOuterCorner 强度 [0-1]
     */
    public void setEyeOuterCorner(float eyeOuterCorner) {
        ensurePlasticFilter();
        this.plasticBuilder.eyeOuterConer = eyeOuterCorner;
        applyPlasticProperty();
    }

    /**
     * 设置眼睛大小
     *
     * @param eyeHeight 强度 [0-1]
     */
    public void setEyeHeight(float eyeHeight) {
        ensurePlasticFilter();
        this.plasticBuilder.eyeHeight = eyeHeight;
        applyPlasticProperty();
    }

    /**
     * 设置额头高度
     *
     * @param foreheadHeight 强度 [0-1]
     */
    public void setForeheadHeight(float foreheadHeight) {
        ensurePlasticFilter();
        this.plasticBuilder.foreheadHeight = foreheadHeight;
        applyPlasticProperty();
    }

    /**
     * 设置眼睛间距
     *
     * @param eyeDistance 强度 [0-1]
     */
    public void setEyeDistance(float eyeDistance) {
        ensurePlasticFilter();
        this.plasticBuilder.eyeDistance = eyeDistance;
        applyPlasticProperty();
    }

    /**
     * 下颌厚度
     *
     * @param chinThickness 强度 [0-1]
     */
    public void setChinThickness(float chinThickness) {
        ensurePlasticFilter();
        this.plasticBuilder.chinThickness = chinThickness;
        applyPlasticProperty();
    }

    /**
     * 颧骨宽度
     *
     * @param cheekBoneNarrow 强度 [0-1]
     */
    public void setCheekBoneNarrow(float cheekBoneNarrow) {
        ensurePlasticFilter();
        this.plasticBuilder.cheekBoneNarrow = cheekBoneNarrow;
        applyPlasticProperty();
    }

    /**
     * 设置大眼强度
     * 0-1
     *
     * @param eyeScale
     */
    public void setEyeEnlarge(float eyeScale) {
        ensurePlasticFilter();
        this.plasticBuilder.eyeEnlarge = eyeScale;
        applyPlasticProperty();
    }

    /**
     * 设置小脸强度
     * 0-1
     *
     * @param faceScale
     */
    public void setFaceSmall(float faceScale) {
        ensurePlasticFilter();
        this.plasticBuilder.faceSmall = faceScale;
        applyPlasticProperty();
    }

    /**
     * 设置下颌骨宽度
     *
     * @param cheekLowBoneNarrow
     */
    public void setCheekLowBoneNarrow(float cheekLowBoneNarrow) {
        ensurePlasticFilter();
        this.plasticBuilder.cheekLowBoneNarrow = cheekLowBoneNarrow;
        applyPlasticProperty();
    }

    /**
     * 设置窄脸强度
     *
     * @param cheekNarrow
     */
    public void setCheekNarrow(float cheekNarrow) {
        ensurePlasticFilter();
        this.plasticBuilder.cheekNarrow = cheekNarrow;
        applyPlasticProperty();
    }

    /**
     * 设置瘦脸强度
     *
     * @param cheekThin
     */
    public void setCheekThin(float cheekThin) {
        ensurePlasticFilter();
        this.plasticBuilder.cheekThin = cheekThin;
        applyPlasticProperty();
    }

    /**
     * 去眼袋
     *
     * @param opacity 强度 [0-1]
     */
    public void setPouchOpacity(float opacity) {
        // Reshape setters follow the same ensure, write, apply order as the plastic ones. Because
        // the ensure task is posted before the apply task, the apply finds the filter if the queue
        // runs tasks in posting order.
        ensureReshapeFilter();
        this.reshapeBuilder.removePouchOpacity = opacity;
        applyReshapeProperty();
    }

    /**
     * 祛法令纹
     *
     * @param wrinklesOpacity 强度 [0-1]
     */
    public void setWrinklesOpacity(float wrinklesOpacity) {
        ensureReshapeFilter();
        this.reshapeBuilder.removeWrinklesOpacity = wrinklesOpacity;
        applyReshapeProperty();
    }

    /**
     * 眼睑
     *
     * @param eyelidOpacity 强度 [0-1]
     */
    public void setEyelidOpacity(float eyelidOpacity) {
        ensureReshapeFilter();
        this.reshapeBuilder.eyelidOpacity = eyelidOpacity;
        applyReshapeProperty();
    }

    /**
     * 设置眼亮强度
     *
     * @param eyemazingOpacity
     */
    public void setEyemazingOpacity(float eyemazingOpacity) {
        ensureReshapeFilter();
        this.reshapeBuilder.eyemazingOpacity = eyemazingOpacity;
        applyReshapeProperty();
    }

    /**
     * 设置眼睛细节
     *
     * @param eyeDetailOpacity 强度 [0-1]
     */
    public void setEyeDetailOpacity(float eyeDetailOpacity) {
        ensureReshapeFilter();
        this.reshapeBuilder.eyeDetailOpacity = eyeDetailOpacity;
        applyReshapeProperty();
    }

    /**
     * 设置牙齿美白
     *
     * @param whitenTeethOpacity 强度 [0-1]
     */
    public void setWhitenTeethOpacity(float whitenTeethOpacity) {
        ensureReshapeFilter();
        this.reshapeBuilder.whitenTeethOpacity = whitenTeethOpacity;
        applyReshapeProperty();
    }

    /**
     * 设置美颜滤镜的开关（贴纸和滤镜除外）
     *
     * @param enabled
     */
    public void setFiltersEnabled(final boolean enabled) {
        // Runs later on the queue and walks every filterIds entry except StickerFace and Filter.
        // That leaves five slots: Reshape, CosmeticFace, MonsterFace, PlasticFace and SkinFace.
        // Slots that are empty when the task runs are skipped, and a filter created afterwards is
        // not touched by this call.
        renderHost.getQueue().runAsync(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<SelesParameters.FilterModel, Integer> entry : filterIds.entrySet()) {
                    if (entry.getKey() == SelesParameters.FilterModel.StickerFace ||
                            entry.getKey() == SelesParameters.FilterModel.Filter)
                        continue;
                    Filter filter = filterPipe.getFilter(entry.getValue());
                    if (null != filter) {
                        filter.setEnable(enabled);
                    }
                }
            }
        });
    }


    /**
     * 设置磨皮档次
     *
     * @param beautyMode
     */
    public void setBeautyMode(BeautyMode beautyMode) {
        // The skin push is posted even when the mode is unchanged, so calling this with the
        // current mode just resends the active builder.
        updateSkinMode(beautyMode);
        applySkinProperty();
    }

    /**
     * 设置磨皮级别
     *
     * @param value
     */
    public void setSmoothing(float value) {
        // Stored in all three skin builders so a later mode switch keeps the smoothing level.
        skinNaturalBuilder.smoothing =
                skinHazyBuilder.smoothing =
                        beautyFaceBuilder.smoothing = value;
        applySkinProperty();
    }

    /**
     * 设置美白级别
     *
     * @param value
     */
    public void setWhiten(float value) {
        skinNaturalBuilder.fair =
                skinHazyBuilder.fair =
                        beautyFaceBuilder.whiten = value;
        applySkinProperty();
    }

    /**
     * 设置红润级别
     *
     * @param value
     */
    public void setRuddy(float value) {
        skinNaturalBuilder.ruddy =
                skinHazyBuilder.ruddy =
                        value;
        // The push is skipped in Beauty mode because that builder carries no ruddy value. The
        // stored value takes effect on the next skin push after switching to a mode that does use
        // it.
        if (beautyMode != BeautyMode.Beauty) applySkinProperty();
    }

    /**
     * 设置锐化级别
     *
     * @param value
     */
    public void setSharpen(float value) {
        beautyFaceBuilder.sharpen = value;
        // Only the Beauty builder carries sharpen, so in the other modes the value is stored and
        // sent after a later switch to Beauty.
        if (beautyMode == BeautyMode.Beauty) applySkinProperty();
    }

    /**
     * 设置口红开关
     *
     * @param enabled
     */
    public void setLipEnabled(boolean enabled) {
        ensureCosmeticFilter();
        // The enable flags are kept as ints, 1 or 0, so hasCosmeticEffect can add them up.
        this.cosmeticBuilder.lipEnable = enabled ? 1 : 0;
        applyCosmeticProperty();
    }

    /**
     * 判断是否有美妆效果
     */
    public boolean hasCosmeticEffect() {
        // Adds up the seven cosmetic enable flags, each 0 or 1. For example, lip on and everything
        // else off gives cnt 1 and a result of true. The flags are read on the caller's thread, so
        // they reflect the last setter call even if its property push has not run yet.
        int cnt =
                cosmeticBuilder.blushEnable
                        + cosmeticBuilder.browEnable
                        + cosmeticBuilder.eyelashEnable
                        + cosmeticBuilder.eyelineEnable
                        + cosmeticBuilder.eyeshadowEnable
                        + cosmeticBuilder.lipEnable
                        + cosmeticBuilder.facialEnable;
        // The lookup uses the Reshape slot id, so a reshape filter being present makes this return
        // true even when every cosmetic flag is 0.
        int id = filterIds.get(SelesParameters.FilterModel.Reshape);
        return filterPipe.getFilter(id) != null || cnt > 0;
    }

    /**
     * 设置口红颜色
     *
     * @param lipColor
     */
    public void setLipColor(int lipColor) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.lipColor = lipColor;
        // Setting a colour, opacity, style or id also switches the feature on. Only the matching
        // setXxxEnabled(false) call turns it off again; the blush, facial, brow, eyelash,
        // eyeshadow and eyeline setters follow the same rule.
        this.cosmeticBuilder.lipEnable = 1;
        applyCosmeticProperty();
    }

    /**
     * 设置口红透明度
     *
     * @param lipOpacity
     */
    public void setLipOpacity(float lipOpacity) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.lipOpacity = lipOpacity;
        this.cosmeticBuilder.lipEnable = 1;
        applyCosmeticProperty();
    }

    /**
     * 设置口红样式ID
     *
     * @param style
     */
    public void setLipStyle(LipstickColors style) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.lipStyle = style.styleId;
        this.cosmeticBuilder.lipEnable = 1;
        applyCosmeticProperty();
    }

    /**
     * 腮红开关
     *
     * @param enabled
     */
    public void setBlushEnabled(boolean enabled) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.blushEnable = enabled ? 1 : 0;
        applyCosmeticProperty();
    }

    /**
     * 设置腮红透明度
     *
     * @param blushOpacity
     */
    public void setBlushOpacity(float blushOpacity) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.blushEnable = 1;
        this.cosmeticBuilder.blushOpacity = blushOpacity;
        applyCosmeticProperty();
    }

    /**
     * 设置腮红ID
     *
     * @param blushId
     */
    public void setBlushId(long blushId) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.blushEnable = 1;
        this.cosmeticBuilder.blushId = blushId;
        applyCosmeticProperty();
    }

    /**
     * 设置阴影的开关
     *
     * @param enabled
     */
    public void setFacialEnabled(boolean enabled) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.facialEnable = enabled ? 1 : 0;
        applyCosmeticProperty();
    }

    /**
     * 设置阴影的透明度
     *
     * @param opacity
     */
    public void setFacialOpacity(float opacity) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.facialEnable = 1;
        this.cosmeticBuilder.facialOpacity = opacity;
        applyCosmeticProperty();
    }

    /**
     * 设置阴影的ID
     *
     * @param id
     */
    public void setFacialId(long id) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.facialEnable = 1;
        this.cosmeticBuilder.facialId = id;
        applyCosmeticProperty();
    }

    /**
     * 设置眉毛开关
     *
     * @param browEnable 是否打开眉毛
     */
    public void setBrowEnabled(boolean browEnable) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.browEnable = browEnable ? 1 : 0;
        applyCosmeticProperty();
    }

    /**
     * 设置眉毛透明度
     *
     * @param opacity
     */
    public void setBrowOpacity(float opacity) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.browOpacity = opacity;
        this.cosmeticBuilder.browEnable = 1;
        applyCosmeticProperty();
    }

    /**
     * 眉毛ID
     *
     * @param browId
     */
    public void setBrowId(long browId) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.browEnable = 1;
        this.cosmeticBuilder.browId = browId;
        applyCosmeticProperty();
    }

    /**
     * 睫毛开关
     *
     * @param eyelashEnable
     */
    public void setEyelashEnabled(boolean eyelashEnable) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.eyelashEnable = eyelashEnable ? 1 : 0;
        applyCosmeticProperty();
    }

    /**
     * 睫毛透明度
     *
     * @param eyelashOpacity
     */
    public void setEyelashOpacity(float eyelashOpacity) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.eyelashEnable = 1;
        this.cosmeticBuilder.eyelashOpacity = eyelashOpacity;
        applyCosmeticProperty();
    }

    /**
     * 睫毛ID
     *
     * @param eyelashId
     */
    public void setEyelashId(long eyelashId) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.eyelashEnable = 1;
        this.cosmeticBuilder.eyelashId = eyelashId;
        applyCosmeticProperty();
    }

    /**
     * 眼妆开关
     *
     * @param eyeshadowEnable
     */
    public void setEyeshadowEnabled(boolean eyeshadowEnable) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.eyeshadowEnable = eyeshadowEnable ? 1 : 0;
        applyCosmeticProperty();
    }

    /**
     * 眼妆透明度
     *
     * @param eyeshadowOpacity
     */
    public void setEyeshadowOpacity(float eyeshadowOpacity) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.eyeshadowEnable = 1;
        this.cosmeticBuilder.eyeshadowOpacity = eyeshadowOpacity;
        applyCosmeticProperty();
    }

    /**
     * 眼妆ID
     *
     * @param eyeshadowId
     */
    public void setEyeshadowId(long eyeshadowId) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.eyeshadowEnable = 1;
        this.cosmeticBuilder.eyeshadowId = eyeshadowId;
        applyCosmeticProperty();
    }

    /**
     * 眼线开关
     *
     * @param eyelineEnable
     */
    public void setEyelineEnabled(boolean eyelineEnable) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.eyelineEnable = eyelineEnable ? 1 : 0;
        applyCosmeticProperty();
    }

    /**
     * 眼线透明度
     *
     * @param eyelineOpacity
     */
    public void setEyelineOpacity(float eyelineOpacity) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.eyelineEnable = 1;
        this.cosmeticBuilder.eyelineOpacity = eyelineOpacity;
        applyCosmeticProperty();
    }

    /**
     * 眼线ID
     *
     * @param eyelineId
     */
    public void setEyelineId(long eyelineId) {
        ensureCosmeticFilter();
        this.cosmeticBuilder.eyelineEnable = 1;
        this.cosmeticBuilder.eyelineId = eyelineId;
        applyCosmeticProperty();
    }

    /*------------------------------------------------*/
    /*------------------------------------------------*/


    /**
     * 直播贴纸开关
     *
     * @param liveSticker
     */
    public void setLiveSticker(long liveSticker) {
        // A group id of 0 or less only removes the current sticker filter; a positive id replaces
        // it, as setLiveStickerGroup shows.
        setLiveStickerGroup(liveSticker);
    }

    /**
     * 滤镜应用
     *
     * @param name
     */
    public void setFilterName(String name) {
        // A null or empty name removes the named filter; any other name replaces it with a new
        // one.
        updateFilterImage(name);
    }

    /**
     * 滤镜强度
     *
     * @param strength
     */
    public void setFilterStrength(float strength) {
        // The strength is kept in mixedBuilder even when no named filter exists. A filter created
        // later by setFilterName does not get it until the next setFilterStrength call, because
        // updateFilterImage pushes no properties.
        this.mixedBuilder.strength = strength;
        applyMixedProperty();
    }

    /**
     * 设置画面显示区域
     */
    public void setViewSize(TuSdkSize size) {
        // Only stored here; startSimultaneously reads width and height when it builds the filter
        // config, so later calls do not change a filter that is already running.
        viewSize = size;
    }

    /**
     * 设置Simultaneously SimultaneouslyFilter的 Camera和Video的显示区域
     *
     * @param cameraSrc 相机的原始区
     * @param cameraDst 相机的显示区域
     * @param videoSrc  视频的原始区
     * @param videoDst  视频的显示区域
     */
    public void setSimultaneousRects(final RectF cameraSrc, final RectF cameraDst, final RectF videoSrc, final RectF videoDst) {
        // 同时滤镜在滤镜链中的位置为 50
        if (filterPipe.getFilter(50) == null)
            return;
        // The check outside the task avoids queueing work when no simultaneous filter exists. The
        // filter is fetched again inside the task because stopSimultaneously may delete it in
        // between. The rects are written into the shared builder, so later property pushes from it
        // carry them too.
        renderHost.getQueue().runSync(new Runnable() {
            @Override
            public void run() {
                Filter simultaneouslyFilter = filterPipe.getFilter(50);
                simultaneousBuilder.holder.camera_src_rect = cameraSrc;
                simultaneousBuilder.holder.camera_dst_rect = cameraDst;
                simultaneousBuilder.holder.video_src_rect = videoSrc;
                simultaneousBuilder.holder.video_dst_rect = videoDst;
                if (simultaneouslyFilter != null)
                    simultaneouslyFilter.setProperty("parameters-rect", simultaneousBuilder.makeRectProperty());
            }
        });
    }

    /**
     * 开始同时滤镜
     * <p>
     * 调用这个接口之前一定要调用setViewSize
     *
     * @param cameraSrc      相机的原始区
     * @param cameraDst      相机的显示区域
     * @param videoSrc       视频的原始区
     * @param videoDst       视频的显示区域
     * @param path           视频的路径
     * @param useSoftDecoder 是否使用软解码
     */
    public void startSimultaneously(final RectF cameraSrc, final RectF cameraDst, final RectF videoSrc, final RectF videoDst, final String path, final boolean useSoftDecoder) {
        // Deletes any existing slot-50 filter first, so calling this again restarts with a new
        // video rather than stacking filters. It returns nothing, so callers use
        // isSimultaneouslyActive to learn whether the filter was added.
        renderHost.getQueue().runSync(new Runnable() {
            @Override
            public void run() {
                filterPipe.deleteFilter(50);
                Filter simultaneousFilter = new Filter(filterPipe.getContext(), "Simultaneously");
                Config config = new Config();
                config.setNumber("view-width", viewSize.width);
                config.setNumber("view-height", viewSize.height);
                config.setString("path", path);
                config.setString("first-layer", "camera");
                config.setNumber("video-stretch", videoStretch);
                // The frame rate is fixed at 30 and does not follow the camera's rate.
                config.setNumber("framerate", 30L);
                config.setBoolean("use-soft-decoding", useSoftDecoder);
                // If setConfig or addFilter fails, the task returns quietly. The slot stays empty
                // and simultaneousBuilder keeps its earlier value.
                if (!simultaneousFilter.setConfig(config)) return;
                if (!filterPipe.addFilter(50, simultaneousFilter))
                    return;

                SimultaneouslyFilter.PropertyBuilder builder = new SimultaneouslyFilter.PropertyBuilder();
                builder.holder.camera_src_rect = cameraSrc;
                builder.holder.camera_dst_rect = cameraDst;
                builder.holder.video_src_rect = videoSrc;
                builder.holder.video_dst_rect = videoDst;

                simultaneousFilter.setProperty("parameters-rect", builder.makeRectProperty());
                // With the default seekPosition of 0, no seek property is sent at start.
                if (seekPosition > 0) {
                    builder.holder.current_pos = (int) seekPosition;
                    simultaneousFilter.setProperty("parameters-seek", builder.makeSeekProperty());
                }
                // The builder is stored only after the filter was added and given its rects. That
                // means any method that finds a filter in slot 50 also finds a builder matching
                // it.
                simultaneousBuilder = builder;
            }
        });
    }

    /**
     * 判断是否已启动同时滤镜
     */
    public boolean isSimultaneouslyActive() {
        // Reads the pipe directly on the caller's thread rather than through the render queue.
        if (filterPipe.getFilter(50) == null)
            return false;
        return true;
    }

    /**
     * 停止同时滤镜
     */
    public void stopSimultaneously() {
        // Only the filter is removed; simultaneousBuilder keeps its values until the next
        // successful start replaces it.
        renderHost.getQueue().runSync(new Runnable() {
            @Override
            public void run() {
                filterPipe.deleteFilter(50);
            }
        });
    }

    /**
     * 设置同时滤镜内置视频是否播放
     *
     * @param enable
     */
    public void setPlayEnabled(final boolean enable) {
        if (filterPipe.getFilter(50) == null)
            return;
        renderHost.getQueue().runSync(new Runnable() {
            @Override
            public void run() {
                Filter simultaneouslyFilter = filterPipe.getFilter(50);
                // enable_play is stored in the shared builder, so it stays part of every later
                // "parameters" push from that builder.
                simultaneousBuilder.holder.enable_play = enable;
                if (simultaneouslyFilter != null)
                    simultaneouslyFilter.setProperty("parameters", simultaneousBuilder.makeProperty());
            }
        });
    }

    /**
     * 同时滤镜内置视频跳到指定位置
     *
     * @param pos
     */
    public boolean seekSimultaneously(final long pos) {
        // Returns false without queueing anything when slot 50 is empty. Otherwise it returns true
        // once the synchronous seek task has run.
        if (!isSimultaneouslyActive()) return false;
        renderHost.getQueue().runSync(new Runnable() {
            @Override
            public void run() {
                Filter simultaneouslyFilter = filterPipe.getFilter(50);
                // The long-to-int cast keeps only the low 32 bits, so for example a pos of
                // 2147483648 becomes -2147483648.
                simultaneousBuilder.holder.current_pos = (int) pos;
                if (simultaneouslyFilter != null)
                    simultaneouslyFilter.setProperty("parameters-seek", simultaneousBuilder.makeSeekProperty());
            }
        });
        return true;
    }

    /**
     * sets the video-stretch value used when starting the simultaneous filter.
     */
    public void setVideoStretch(double videoStretch) {
        // Read only by startSimultaneously, so a new value applies from the next start.
        this.videoStretch = videoStretch;
    }

    /**
     * The check on the caller's thread skips posting a task when the plastic filter already
     * exists. The task checks again because another queued task may have added the filter by the
     * time it runs. The addFilter result is ignored.
     */
    private void ensurePlasticFilter() {
        final int plasticId = filterIds.get(SelesParameters.FilterModel.PlasticFace);
        if (filterPipe.getFilter(plasticId) != null) return;
        renderHost.getQueue().runAsync(new Runnable() {
            @Override
            public void run() {
                int plasticId = filterIds.get(SelesParameters.FilterModel.PlasticFace);
                if (filterPipe.getFilter(plasticId) != null) return;
                Filter plastic = new Filter(filterPipe.getContext(), "LorviniaFacePlastic");
                filterPipe.addFilter(plasticId, plastic);
            }
        });
    }

    /**
     * Unlike ensurePlasticFilter, this posts a task on every call. The check inside the task is
     * what keeps a second reshape filter from being added.
     */
    private void ensureReshapeFilter() {
        renderHost.getQueue().runAsync(new Runnable() {
            @Override
            public void run() {
                int id = filterIds.get(SelesParameters.FilterModel.Reshape);
                if (filterPipe.getFilter(id) != null) return;
                Filter reshape = new Filter(filterPipe.getContext(), "LorviniaFaceReshape");
                filterPipe.addFilter(id, reshape);
            }
        });
    }

    /**
     * Same pattern as ensureReshapeFilter, for the cosmetic slot; the check inside the task
     * prevents duplicates.
     */
    private void ensureCosmeticFilter() {
        renderHost.getQueue().runAsync(new Runnable() {
            @Override
            public void run() {
                int id = filterIds.get(SelesParameters.FilterModel.CosmeticFace);
                if (filterPipe.getFilter(id) != null) return;
                Filter cosmetic = new Filter(filterPipe.getContext(), "LorviniaCosmetic");
                filterPipe.addFilter(id, cosmetic);
            }
        });
    }

    /**
     * Repeating the current mode returns before any work, so the skin filter is not rebuilt.
     * beautyMode is updated on the caller's thread before the task runs, so skin pushes posted
     * afterwards already pick the new builder. The task always deletes the old skin filter first.
     */
    private void updateSkinMode(final BeautyMode mode) {
        if (mode == beautyMode) return;
        beautyMode = mode;
        renderHost.getQueue().runSync(new Runnable() {
            @Override
            public void run() {
                int id = filterIds.get(SelesParameters.FilterModel.SkinFace);
                filterPipe.deleteFilter(id);
                Filter skinFace = null;
                Config config = null;
                switch (mode) {
                    case SkinNatural:
                        skinFace = new Filter(filterPipe.getContext(), "LorviniaImage");
                        config = new Config();
                        config.setString("name", "_ICSSkinVein");
                        skinFace.setConfig(config);
                        break;
                    case SkinMoist:
                        skinFace = new Filter(filterPipe.getContext(), "LorviniaImage");
                        config = new Config();
                        config.setString("name", "_ICSSkinSleek");
                        skinFace.setConfig(config);
                        break;
                    // The Beauty filter is created without a config; the two LorviniaImage modes
                    // differ only in the name string set in their config.
                    case Beauty:
                        skinFace = new Filter(filterPipe.getContext(), "TusdkBeautFaceV2");
                        break;
                    default:
                        // An unhandled mode returns after the delete, leaving the skin slot empty,
                        // so later skin pushes find no filter and do nothing.
                        return;
                }
                filterPipe.addFilter(id, skinFace);
            }
        });
    }

    /**
     * plasticBuilder.makeProperty runs on the queue thread, so it uses the builder's values at the
     * moment the task runs, not when it was posted. Several quick setter calls can therefore send
     * the latest values more than once.
     */
    private void applyPlasticProperty() {
        renderHost.getQueue().runAsync(new Runnable() {
            @Override
            public void run() {
                int plasticId = filterIds.get(SelesParameters.FilterModel.PlasticFace);
                Filter plastic = filterPipe.getFilter(plasticId);
                if (plastic == null) return;
                plastic.setProperty("parameters", plasticBuilder.makeProperty());
            }
        });
    }

    private void applyReshapeProperty() {
        renderHost.getQueue().runAsync(new Runnable() {
            @Override
            public void run() {
                int reshapeId = filterIds.get(SelesParameters.FilterModel.Reshape);
                Filter reshape = filterPipe.getFilter(reshapeId);
                if (reshape == null) return;
                reshape.setProperty("parameters", reshapeBuilder.makeProperty());
            }
        });
    }

    /**
     * The builder is chosen from beautyMode when the task runs. The empty-slot check comes before
     * the switch, so with no skin filter nothing is read.
     */
    private void applySkinProperty() {
        renderHost.getQueue().runAsync(new Runnable() {
            @Override
            public void run() {
                int skinFaceId = filterIds.get(SelesParameters.FilterModel.SkinFace);
                Filter skinFace = filterPipe.getFilter(skinFaceId);
                if (skinFace == null) return;
                Property p = null;
                switch (beautyMode) {
                    case SkinNatural:
                        p = skinNaturalBuilder.makeProperty();
                        break;
                    case SkinMoist:
                        p = skinHazyBuilder.makeProperty();
                        break;
                    case Beauty:
                        p = beautyFaceBuilder.makeProperty();
                        break;
                    default:
                        return;
                }
                skinFace.setProperty("parameters", p);
            }
        });
    }

    /**
     * Pushes all cosmetic fields at once, including the enable flags, so a feature whose flag is 0
     * is sent as off.
     */
    private void applyCosmeticProperty() {
        renderHost.getQueue().runAsync(new Runnable() {
            @Override
            public void run() {
                int cosmeticId = filterIds.get(SelesParameters.FilterModel.CosmeticFace);
                Filter cosmetic = filterPipe.getFilter(cosmeticId);
                if (cosmetic == null) return;
                cosmetic.setProperty("parameters", cosmeticBuilder.makeProperty());
            }
        });
    }

    /**
     * Does nothing while no named filter exists; see setFilterName.
     */
    private void applyMixedProperty() {
        renderHost.getQueue().runAsync(new Runnable() {
            @Override
            public void run() {
                int id = filterIds.get(SelesParameters.FilterModel.Filter);
                Filter filter = filterPipe.getFilter(id);
                if (filter == null) return;
                filter.setProperty("parameters", mixedBuilder.makeProperty());
            }
        });
    }

    /**
     * Always removes the current sticker filter first. For a positive group id it also removes the
     * MonsterFace filter and adds a new sticker filter configured with that group; for example, 0
     * clears stickers and 5 switches to group 5. The setConfig and addFilter results are ignored.
     */
    private void setLiveStickerGroup(final long groupId) {
        renderHost.getQueue().runSync(new Runnable() {
            @Override
            public void run() {
                int monsterId = filterIds.get(SelesParameters.FilterModel.MonsterFace);
                int stickerFaceId = filterIds.get(SelesParameters.FilterModel.StickerFace);
                filterPipe.deleteFilter(stickerFaceId);
                if (groupId > 0) {
                    filterPipe.deleteFilter(monsterId);
                    Filter filter = new Filter(filterPipe.getContext(), "LorviniaLiveSticker");
                    Config config = new Config();
                    config.setNumber("group", groupId);
                    filter.setConfig(config);
                    filterPipe.addFilter(stickerFaceId, filter);
                }
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so either value just clears the slot. Any
     * other name replaces the filter with a new LorviniaImage configured by that name.
     */
    private void updateFilterImage(final String name) {
        renderHost.getQueue().runSync(new Runnable() {
            @Override
            public void run() {
                int id = filterIds.get(SelesParameters.FilterModel.Filter);
                filterPipe.deleteFilter(id);
                if (!TextUtils.isEmpty(name)) {
                    Filter filter = new Filter(filterPipe.getContext(), "LorviniaImage");
                    Config config = new Config();
                    config.setString("name", name);
                    filter.setConfig(config);
                    filterPipe.addFilter(id, filter);
                }
            }
        });
    }

}
