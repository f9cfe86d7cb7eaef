/*
 * Drives a fresh AFAnimationCanvas by hand: every frame is one call to paint on an off-screen
 * image. Tests set the canvas's package-visible fields directly, step one or two frames, and check
 * the fields that result. The class setup starts the headless MIDlet first, because the canvas
 * constructor takes the running AirForceX. Each test gets a new canvas whose first frame has
 * already been painted. The tests cover edge bouncing, the size-dependent hit box, the countdown
 * clock and the pause after a wave is cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The rules of the play field, one frame at a time, on a canvas that the phone never shows, so
 * its own timer paints nothing.
 */
public class AFAnimationCanvasTest {

    AFAnimationCanvas canvas;
    Graphics screen;

    @BeforeClass
    public static void launch() throws Exception {
        // Reuses the emulator start of the end-to-end test so that MIDletBridge has a current
        // AirForceX to hand to the canvas.
        AirForceXTest.launch();
    }

    @Before
    public void newGame() {
        canvas = new AFAnimationCanvas((AirForceX) MIDletBridge.getCurrentMIDlet());
        // Called by hand because this canvas is never made current, so no display would call it.
        canvas.showNotify();
        // An off-screen image the size of the canvas takes all drawing, so paint runs without a
        // screen.
        screen = Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
        frame(); // the first enemy comes in
    }

    void frame() {
        canvas.paint(screen);
    }

    @Test
    public void enemyTurnsAwayFromEachEdge() {
        // Midpoints of the enemy's bounds, so each case touches exactly one edge.
        int midX = (canvas.en1LeftBound + canvas.en1RightBound) / 2;
        int midY = (canvas.en1UpperBound + canvas.en1LowerBound) / 2;
        // For the left edge, the enemy is expected to turn to direction 3 and move +3 in x and +3
        // in y. For the upper edge, it turns to direction 4 and only y is pushed down by 3.
        int[][] cases = { // x, y, direction away, then the push inward
            {canvas.en1LeftBound, midY, 3, 3, 3},
            {canvas.en1RightBound, midY, 5, -3, 3},
            {midX, canvas.en1UpperBound, 4, 0, 3},
            {midX, canvas.en1LowerBound, 0, 0, -3}};
        for (int[] edge : cases) {
            canvas.enemy1X = edge[0];
            canvas.enemy1Y = edge[1];
            // Starts a move on this very frame, so the frame finds the enemy on the edge and flags
            // it out of bounds.
            canvas.en1MoveAircraft = true;
            canvas.en1MoveCounter = 0;
            frame();
            assertTrue(canvas.en1OutBoundary);
            assertFalse(canvas.en1MoveAircraft);
            int x = canvas.enemy1X;
            int y = canvas.enemy1Y;
            // Putting the delay counter at its limit makes the next frame carry out the turn
            // instead of waiting out the delay.
            canvas.en1DelayCounter = canvas.en1DelayCounterLimit;
            frame();
            assertEquals(edge[2], canvas.enemy1Dir);
            assertEquals(x + edge[3], canvas.enemy1X);
            assertEquals(y + edge[4], canvas.enemy1Y);
            assertFalse(canvas.en1OutBoundary);
        }
    }

    @Test
    public void hitBoxGrowsWithEnemySize() {
        // Size 1 hits at 8 across and 3 down but misses at 9 across or 4 down. Sizes 3 and 4 reach
        // 12 and 6 but miss at 13 or 7, so both share a wider box than size 1.
        int[][] cases = { // size, distance from the aim in x and y, 1 for a hit
            {1, 8, 3, 1}, {1, -8, -3, 1}, {1, 9, 0, 0}, {1, 0, 4, 0},
            {3, 12, 6, 1}, {4, -12, -6, 1}, {3, 13, 0, 0}, {4, 0, 7, 0}};
        for (int[] shot : cases) {
            canvas.enemy1Size = shot[0];
            canvas.enemy1X = canvas.aimX + shot[1];
            canvas.enemy1Y = canvas.aimY + shot[2];
            // Clears every state that could hide, reset or move the enemy, so only the distance
            // from the aim decides the outcome.
            canvas.displayEnemy1 = true;
            canvas.resetEnemy1 = false;
            canvas.displayEn1Explosion = false;
            canvas.en1MoveAircraft = false;
            canvas.en1DelayCounter = 0;
            canvas.enemyDestroyed = 10;
            canvas.userFired = true;
            // Fire is at its first cycle image, the frame in which the shot is tested.
            canvas.fireCycleImage = 0;
            frame();
            // A hit lowers enemyDestroyed by one, so the expected value is 10 minus the hit flag.
            assertEquals("size " + shot[0] + " at " + shot[1] + "," + shot[2], 10 - shot[3], canvas.enemyDestroyed);
        }
    }

    @Test
    public void clockTicksOnEveryEleventhFrame() {
        // Setup already painted one frame, so these nine make ten and the clock still shows 60.
        // The eleventh frame drops it to 59 and rewrites its text.
        for (int i = 0; i < 9; i++) {
            frame();
        }
        assertEquals(60, canvas.timeCounterSecs);
        frame();
        assertEquals(59, canvas.timeCounterSecs);
        assertEquals("59", canvas.levelTimeString);
    }

    @Test
    public void waveBannerHoldsNextEnemyForElevenFrames() {
        // One enemy left, placed on the aim, so the shot in the next frame ends the wave.
        canvas.enemyDestroyed = 1;
        canvas.enemy1X = canvas.aimX;
        canvas.enemy1Y = canvas.aimY;
        canvas.userFired = true; // fire stays held at the hidden enemy through the banner
        frame(); // the last kill of the wave queues a respawn
        for (int i = 0; i < 11; i++) {
            frame();
            assertFalse(canvas.displayEnemy1);
        }
        // 120 is 20 for the kill plus a 100 wave bonus. More would mean the held fire scored on
        // the hidden enemy during the banner.
        assertEquals(20 + 100, canvas.theScore); // the kill and the wave bonus, no more
        // The next wave asks for 15 kills.
        assertEquals(15, canvas.enemyDestroyed);
        assertFalse(canvas.displayLevelComplete);
        frame();
        assertTrue(canvas.displayEnemy1);
    }
}
