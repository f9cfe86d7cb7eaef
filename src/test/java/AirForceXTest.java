import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays the MIDlet in MicroEmulator's headless phone, one step after another, as a player would:
 * commands and keys go through the host, and frames come from the canvas's own 100 ms timer.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AirForceXTest {

    static Form menu;
    static AFAnimationCanvas canvas;

    @BeforeClass
    public static void launch() throws Exception {
        // A memory record store makes every run start with no stores at all, which step2 asserts.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "AirForceX"});
        // Polls until the MIDlet is current and has set a screen, before any test reads the
        // display.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof AirForceX && display().getCurrent() != null);
    }

    @Test
    public void step1LaunchShowsMenu() throws Exception {
        // Kept for later steps, which expect to return to this same Form after each score alert.
        menu = (Form) display().getCurrent();
        assertEquals(2, menu.size());
        assertTrue(((ImageItem) menu.get(0)).getImage() != null);
        assertTrue(((StringItem) menu.get(1)).getText().contains("**Instructions**\n4-Left\n6-Right"));
        assertEquals("[Start, Exit]", commandLabels(menu).toString());
    }

    @Test
    public void step2StartBeginsGameAndSeedsStore() throws Exception {
        // No store exists yet. Starting a game is expected to create one holding three records of
        // 1.
        assertEquals(null, RecordStore.listRecordStores());
        command("Start");
        waitFor(() -> display().getCurrent() instanceof AFAnimationCanvas);
        canvas = (AFAnimationCanvas) display().getCurrent();
        assertEquals(0, canvas.theScore);
        assertEquals(10, canvas.enemyDestroyed);
        assertEquals(60, canvas.levelTime);
        assertArrayEquals(new int[] {1, 1, 1}, storedScores());
        // Starting a game has replaced the menu's two items with a single text item.
        assertEquals(1, menu.size());
        assertTrue(((StringItem) menu.get(0)).getText().startsWith("www.mobile-fun.example presents Air ForceX."));
    }

    @Test
    public void step3MoveShiftsWorldUntilLimit() throws Exception {
        // Each step right shifts the town, the enemy's origin and both its bounds left by 5, so
        // eleven steps give 55.
        int townX = canvas.townX, originX = canvas.en1OriginX;
        int leftBound = canvas.en1LeftBound, rightBound = canvas.en1RightBound;
        display().keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        waitFor(() -> canvas.user == canvas.userRight);
        // Held, the key repeats through the timer task up to the limit of 11 steps, and no further.
        waitFor(() -> canvas.counterX == 11);
        // Three more timer periods with the key still held show that the counter stops at 11.
        Thread.sleep(300);
        assertEquals(11, canvas.counterX);
        assertEquals(townX - 55, canvas.townX);
        assertEquals(originX - 55, canvas.en1OriginX);
        assertEquals(leftBound - 55, canvas.en1LeftBound);
        assertEquals(rightBound - 55, canvas.en1RightBound);
        display().keyReleased(canvas.getKeyCode(Canvas.RIGHT));
        waitFor(() -> canvas.user == canvas.userNorm);
    }

    @Test
    public void step4FireHitsOnlyInsideAimBox() throws Exception {
        // On the aim, the first fire frame hits: 20 points, one fewer enemy to destroy, and the
        // explosion placed at the aim.
        placeEnemy(canvas.aimX, canvas.aimY);
        display().keyPressed(canvas.getKeyCode(Canvas.FIRE));
        waitFor(() -> canvas.theScore == 20);
        assertEquals(9, canvas.enemyDestroyed);
        assertEquals(canvas.aimX, canvas.en1ExX);
        assertEquals(canvas.aimY, canvas.en1ExY);
        display().keyReleased(canvas.getKeyCode(Canvas.FIRE));
        // Waits for a new enemy and for fire to be released before the miss check.
        waitFor(() -> canvas.displayEnemy1 && !canvas.userFired);

        // 30 across lies outside the widest hit box, 12, so 500 ms of held fire must leave the
        // score and count unchanged.
        placeEnemy(canvas.aimX + 30, canvas.aimY);
        display().keyPressed(canvas.getKeyCode(Canvas.FIRE));
        waitFor(() -> canvas.userFired);
        Thread.sleep(500);
        assertEquals(20, canvas.theScore);
        assertEquals(9, canvas.enemyDestroyed);
        display().keyReleased(canvas.getKeyCode(Canvas.FIRE));
        waitFor(() -> !canvas.userFired);
    }

    @Test
    public void step5LastKillClearsWave() throws Exception {
        // With one enemy left this kill ends the wave. The score of 140 is 20 from step4, plus 20
        // for this kill, plus the 100 bonus. The next wave asks for 15 kills in 90 seconds, and
        // en1DelayCounterLimit becomes 8.
        canvas.enemyDestroyed = 1;
        placeEnemy(canvas.aimX, canvas.aimY);
        display().keyPressed(canvas.getKeyCode(Canvas.FIRE));
        // levelLimit reaching 15 shows the next wave has been set up.
        waitFor(() -> canvas.levelLimit == 15);
        display().keyReleased(canvas.getKeyCode(Canvas.FIRE));
        assertTrue(canvas.displayLevelComplete);
        assertEquals(140, canvas.theScore);
        assertEquals(15, canvas.enemyDestroyed);
        assertEquals(90, canvas.levelTime);
        assertEquals(8, canvas.en1DelayCounterLimit);
        assertEquals("140", canvas.stringTheScore);
    }

    @Test
    public void step6TimeUpEndsGameAndStopsTimer() throws Exception {
        // One second left, so the next clock tick ends the game.
        canvas.timeCounterSecs = 1;
        waitFor(() -> canvas.gameOver);
        // The frame counter must not move over four timer periods, which shows the timer was
        // stopped.
        int frame = canvas.timerCounter;
        Thread.sleep(400);
        assertEquals(frame, canvas.timerCounter);
    }

    @Test
    public void step7CloseSavesAndShowsScores() throws Exception {
        command("Close");
        // Shows this game's 140, the seeded 1 as last score, and 140 as best. Afterward, all three
        // records hold 140.
        assertEquals("\nScore:\n140\nLast Score:\n1\nBest Score\n140", dismissScoreAlert());
        assertArrayEquals(new int[] {140, 140, 140}, storedScores());
    }

    @Test
    public void step8PlayAgainRestartsGame() throws Exception {
        command("Start");
        // counterX back at 0 shows that the game state was reset when the same canvas was shown
        // again.
        waitFor(() -> display().getCurrent() == canvas && canvas.counterX == 0);
        assertFalse(canvas.gameOver);
        assertEquals(0, canvas.theScore);
        assertEquals(10, canvas.enemyDestroyed);
        assertEquals(60, canvas.levelTime);
        assertEquals(canvas.leftX + 110, canvas.town2X);
        int frame = canvas.timerCounter;
        // A changing frame counter shows the timer runs again after step6 stopped it.
        waitFor(() -> canvas.timerCounter != frame);
    }

    @Test
    public void step8ThenCloseKeepsStoredBest() throws Exception {
        command("Close");
        // A score of 0 leaves the third record at the best of 140, while the first two take the
        // new 0.
        assertEquals("\nScore:\n0\nLast Score:\n140\nBest Score\n140", dismissScoreAlert());
        assertArrayEquals(new int[] {0, 0, 140}, storedScores());
    }

    @Test
    public void step9ExitDestroysMidlet() throws Exception {
        command("Exit");
        // Once destroyed, AirForceX is no longer the emulator's current MIDlet.
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof AirForceX));
    }

    /** Holds the enemy still at x, y: its next move is 1000 frames away. */
    static void placeEnemy(int x, int y) {
        canvas.en1MoveAircraft = false;
        // Clearing en1MoveAircraft stops a move in progress, and -1000 keeps the delay far below
        // its limit.
        canvas.en1DelayCounter = -1000;
        canvas.enemy1X = x;
        canvas.enemy1Y = y;
    }

    static String dismissScoreAlert() throws Exception {
        waitFor(() -> display().getCurrent() instanceof Alert);
        Alert alert = (Alert) display().getCurrent();
        // Dismissing is expected to return to the saved menu Form. The alert object still holds
        // its text, which is read afterwards.
        display().commandAction(Alert.DISMISS_COMMAND, alert);
        waitFor(() -> display().getCurrent() == menu);
        return alert.getString();
    }

    static int[] storedScores() throws Exception {
        // false means the store is not created, so opening fails if the game never made it.
        RecordStore store = RecordStore.openRecordStore(AirForceX.REC_STORE, false);
        int[] scores = new int[store.getNumRecords()];
        for (int i = 0; i < scores.length; i++) {
            // Record ids start at 1. Each record must be exactly one 4-byte int, which
            // DataInputStream reads big-endian.
            assertEquals(4, store.getRecordSize(i + 1));
            scores[i] = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1))).readInt();
        }
        store.closeRecordStore();
        return scores;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Vector<Command> commands(Displayable screen) throws Exception {
        // Displayable exposes no public list of its commands, so the non-public getCommands is
        // called by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Vector<Command>) commands.invoke(screen);
    }

    static Vector<String> commandLabels(Displayable screen) throws Exception {
        Vector<String> labels = new Vector<>();
        for (Command c : commands(screen)) {
            labels.add(c.getLabel());
        }
        return labels;
    }

    /** Fires the command with this label on the current screen, as its soft key would. */
    static void command(String label) throws Exception {
        Displayable screen = display().getCurrent();
        // commands is read again below; with no change in between, the same index picks the
        // matching Command.
        int index = commandLabels(screen).indexOf(label);
        assertTrue("no command " + label + " on " + screen, index >= 0);
        display().commandAction(commands(screen).get(index), screen);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks the condition before each 10 ms sleep, so a condition that is already true
        // returns at once. The test fails after 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }
}
