/*
 * Holds a fixed-size array of ad agents for one group, indexed by ad-id position. Callers fill and
 * empty slots by index. The scans treat a null slot, or an agent whose state is above STATE_READY,
 * as free. Ready ads loaded more than 3600000 ms ago, on the elapsed-realtime clock, count as
 * expired. takeReady hands out the lowest-index ready ad and empties its slot.
 */
package app.ad;

import android.os.SystemClock;

import ad.agent.AdAgent;

/**
 * 某个 group 的 ad 槽位列表。核心操作:
 *   - 清理过期已加载广告
 *   - 查找可用/可覆盖的空槽
 *   - 取出第一个就绪的广告
 */
class AdSlots {
    /**
     * Length is fixed at construction. get, set and clear ignore any index outside it.
     */
    private final AdAgent[] slots;

    AdSlots(int size) {
        this.slots = new AdAgent[size];
    }

    /** 丢弃 READY 状态且加载超过一小时的广告 */
    public boolean removeExpired() {
        boolean removed = false;
        long now = SystemClock.elapsedRealtime();
        for (int i = 0; i < slots.length; i++) {
            AdAgent ad = slots[i];
            if (ad == null) continue;
            // 3600000 ms is one hour. Both this test and hasFresh use strict comparisons, so an ad
            // exactly one hour old is neither expired here nor fresh there.
            if (ad.getState() == AdAgent.STATE_READY
                    && now - ad.getLoadTime() > 3600000L) {
                slots[i] = null;
                removed = true;
            }
        }
        return removed;
    }

    /** 清空状态在 READY 之后的广告对象 */
    public void removeStale() {
        for (int i = 0; i < slots.length; i++) {
            AdAgent ad = slots[i];
            if (ad == null) continue;
            if (ad.getState() > AdAgent.STATE_READY) {
                slots[i] = null;
            }
        }
    }

    /** 查找第一个空闲(null 或状态在 READY 之后)槽位,找不到返回 -1 */
    public int indexOfFree() {
        for (int i = 0; i < slots.length; i++) {
            AdAgent ad = slots[i];
            // Slots holding an agent at or below STATE_READY count as occupied, so -1 means every
            // slot holds a pending or ready ad.
            if (ad == null || ad.getState() > AdAgent.STATE_READY) {
                return i;
            }
        }
        return -1;
    }

    public AdAgent get(int index) {
        // An out-of-range index reads the same as an empty slot.
        return index < 0 || index >= slots.length ? null : slots[index];
    }

    public int count() {
        int count = 0;
        for (AdAgent slot : slots) {
            if (slot != null) count++;
        }
        return count;
    }

    public boolean hasFresh() {
        long now = SystemClock.elapsedRealtime();
        for (AdAgent ad : slots) {
            if (ad != null
                    && ad.getState() == AdAgent.STATE_READY
                    && now - ad.getLoadTime() < 3600000L) {
                return true;
            }
        }
        return false;
    }

    public void set(int index, AdAgent ad) {
        if (index >= 0 && index < slots.length) {
            slots[index] = ad;
        }
    }

    public void clear(int index) {
        if (index >= 0 && index < slots.length) {
            slots[index] = null;
        }
    }

    /**
     * 取出第一个 READY 状态的广告并从槽位移除。
     */
    public AdAgent takeReady() {
        // The scan starts at index 0, so ads at earlier id positions are served first.
        for (int i = 0; i < slots.length; i++) {
            AdAgent ad = slots[i];
            if (ad != null && ad.getState() == AdAgent.STATE_READY) {
                slots[i] = null;
                return ad;
            }
        }
        return null;
    }
}
