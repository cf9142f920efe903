package com.lb.library;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DataHolderTest {

    @Test
    public void aHandedOverObjectIsReadUntilTakenOnce() {
        // ActivityTuCamera.open stores the effect tag; the bottom overlays peek at it, then take it.
        Object tag = new Object();
        DataHolder.put("KEY_START_FOR_EFFECT", tag);
        assertSame(tag, DataHolder.get("KEY_START_FOR_EFFECT", false));
        assertSame(tag, DataHolder.get("KEY_START_FOR_EFFECT", true));
        assertNull(DataHolder.get("KEY_START_FOR_EFFECT", true));
    }
}
