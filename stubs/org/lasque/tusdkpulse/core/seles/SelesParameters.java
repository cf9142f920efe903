// Stand-in for the TuSDK filter-model ids (org.lasque.tusdkpulse.core.seles.SelesParameters).
package org.lasque.tusdkpulse.core.seles;

public class SelesParameters {
    public enum FilterModel {
        Reshape, CosmeticFace, MonsterFace, PlasticFace, StickerFace, SkinFace, Filter
    }
}
