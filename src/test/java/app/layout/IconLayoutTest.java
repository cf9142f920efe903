/*
 * Each IconLayout type from 0 to 4, plus the choice made by forAspect, is checked against rects
 * for a 1280x720 video in a 1080x1920 view. compute() must run before the getters, which return
 * fractions of the view. Expected icon rects come from fitting the video into the half of the view
 * that the camera leaves free.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.robolectric.RobolectricTestRunner;

/**
 * The duet layouts on a 1080x1920 camera view with a 1280x720 video: camera crop (fit), camera
 * destination (half), video source and video destination (icon), as fractions of the view.
 */
@RunWith(RobolectricTestRunner.class)
public class IconLayoutTest {

    private static final TuSdkSize VIEW = TuSdkSize.create(1080, 1920);
    private static final TuSdkSize VIDEO = TuSdkSize.create(1280, 720);

    /**
     * Every layout has to report back the type it was made from and keep the whole video frame as
     * its source rect at rotation 0.
     */
    private static IconLayout compute(int type) {
        IconLayout layout = IconLayout.forType(type);
        assertEquals(type, layout.getType());
        layout.compute(VIDEO, 0, VIEW);
        assertRect(0f, 0f, 1f, 1f, layout.getSourceRect());
        return layout;
    }

    private static void assertRect(float l, float t, float r, float b, RectF rect) {
        String msg = rect.toString();
        assertEquals(msg, l, rect.left, 1e-4f);
        assertEquals(msg, t, rect.top, 1e-4f);
        assertEquals(msg, r, rect.right, 1e-4f);
        assertEquals(msg, b, rect.bottom, 1e-4f);
    }

    @Test
    public void splitPutsCameraLeftAndVideoRight() {
        IconLayout layout = compute(0);
        assertRect(0f, 0f, 1f, 1f, layout.getFitRect());
        assertRect(0f, 0.25f, 0.5f, 0.75f, layout.getHalfRect());
        // Worked example: the video fitted into the 540 px right half is 540*720/1280 = 303.75 px
        // tall, and centred in 1920 it spans 808.125 to 1111.875.
        assertRect(0.5f, 808.125f / 1920, 1f, 1111.875f / 1920, layout.getIconRect());
        // With top-right gravity, posX is the icon's right edge (1) and posY is its top.
        assertEquals(Gravity.TOP | Gravity.RIGHT, layout.getIconPosition().getGravity());
        assertEquals(1f, layout.getIconPosition().getPosX(), 1e-4f);
        assertEquals(808.125f / 1920, layout.getIconPosition().getPosY(), 1e-4f);
    }

    @Test
    public void mirroredSplitPutsCameraRightAndVideoLeft() {
        IconLayout layout = compute(1);
        assertRect(0f, 0f, 1f, 1f, layout.getFitRect());
        assertRect(0.5f, 0.25f, 1f, 0.75f, layout.getHalfRect());
        assertRect(0f, 808.125f / 1920, 0.5f, 1111.875f / 1920, layout.getIconRect());
        // Mirrored, posX is the right edge of the left-half icon, which is the middle of the view.
        assertEquals(0.5f, layout.getIconPosition().getPosX(), 1e-4f);
    }

    @Test
    public void topHalfPutsCameraOnTopAndVideoBelow() {
        IconLayout layout = compute(2);
        assertRect(0f, 0.25f, 1f, 0.75f, layout.getFitRect());
        assertRect(0f, 0f, 1f, 0.5f, layout.getHalfRect());
        // Worked example: fitted into the 1080x960 bottom half, the video is 1080*720/1280 = 607.5
        // px tall, so it runs from 960+176.25 = 1136.25 to 1743.75.
        assertRect(0f, 1136.25f / 1920, 1f, 1743.75f / 1920, layout.getIconRect());
        assertEquals(1136.25f / 1920, layout.getIconPosition().getPosY(), 1e-4f);
    }

    @Test
    public void bottomHalfPutsCameraBelowAndVideoOnTop() {
        IconLayout layout = compute(3);
        assertRect(0f, 0.25f, 1f, 0.75f, layout.getFitRect());
        assertRect(0f, 0.5f, 1f, 1f, layout.getHalfRect());
        // The video is centred in the top half, 0 to 960: (960-607.5)/2 = 176.25 gives 176.25 to
        // 783.75.
        assertRect(0f, 176.25f / 1920, 1f, 783.75f / 1920, layout.getIconRect());
        // With bottom gravity, posY is the icon's bottom edge, 783.75, not its top.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, layout.getIconPosition().getGravity());
        assertEquals(783.75f / 1920, layout.getIconPosition().getPosY(), 1e-4f);
    }

    @Test
    public void thumbnailKeepsTheWholeCameraAndAThirdWideVideoAtTheCorner() {
        IconLayout layout = compute(4);
        assertRect(0f, 0f, 1f, 1f, layout.getFitRect());
        assertRect(0f, 0f, 1f, 1f, layout.getHalfRect());
        // The short side is a third of the width (356.4 px), 16dp and 32dp in (mdpi).
        assertRect(16f / 1080, 32f / 1920, (16f + 633.6f) / 1080, (32f + 356.4f) / 1920, layout.getIconRect());
    }

    @Test
    public void aspectPicksSplitForUprightVideosAndBottomHalfForWideOnes() {
        // A frame wider than tall gets the bottom-half layout, and a frame taller than wide gets
        // the side-by-side split.
        assertTrue(IconLayout.forAspect(VIDEO, 0) instanceof BottomHalfLayout);
        assertTrue(IconLayout.forAspect(TuSdkSize.create(720, 1280), 0) instanceof SplitLayout);
        // A wide frame stored sideways shows upright.
        IconLayout rotated = IconLayout.forAspect(VIDEO, 90);
        assertTrue(rotated instanceof SplitLayout);
        rotated.compute(VIDEO, 90, VIEW);
        // Upright 720x1280 fitted into the 540x1920 right half: 540x960 at y 480..1440.
        assertRect(0.5f, 0.25f, 1f, 0.75f, rotated.getIconRect());
    }

    @Test
    public void anEmptySizeLeavesTheRectsAsTheyWere() {
        IconLayout layout = compute(0);
        // A zero width makes compute leave every rect unchanged, so the icon rect from the earlier
        // rotation-0 compute remains.
        layout.compute(TuSdkSize.create(0, 720), 0, VIEW);
        assertRect(0.5f, 808.125f / 1920, 1f, 1111.875f / 1920, layout.getIconRect());
    }
}
