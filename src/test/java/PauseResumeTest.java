/*
 * Drives the MIDlet through phone-style interruptions using MicroEmulator's MIDletAccess. At the
 * menu the same canvas must come back after a resume. In level 1 the same screen must come back
 * paused and not running until the right soft key is pressed. Finally, two quick right soft key
 * presses must leave exactly one thread inside GameScreen.run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseResumeTest {

    /** The phone pauses the MIDlet and shows another screen, as for a call, then resumes it. */
    private static void interrupt(MIDletAccess access) throws Exception {
        access.pauseApp();
        Raaz_Midlet.display.setCurrent(new Form("call"));
        Emulator.repainted();
        access.startApp();
        Emulator.repainted();
    }

    @Test
    public void aResumeShowsTheScreenKeptAtThePauseAndALevelWaitsForTheRightSoftKey() throws Exception {
        Raaz_Midlet midlet = Emulator.startAtMenu();
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        GameCanvas2 menu = (GameCanvas2) Emulator.current();
        interrupt(access);
        assertSame(menu, Emulator.current());

        Emulator.press(Emulator.FIRE); // START GAME
        // Loading level 1 takes time, so the test polls for the GameScreen instead of checking at
        // once.
        Emulator.await("level 1", 30, new Emulator.Condition() {
            public boolean holds() {
                return Emulator.current() instanceof GameScreen;
            }
        });
        final GameScreen level = (GameScreen) Emulator.current();
        interrupt(access);
        assertSame(level, Emulator.current());
        assertEquals(Boolean.TRUE, Emulator.get(level, "paused"));
        assertEquals(Boolean.FALSE, Emulator.get(level, "running"));
        Emulator.press(Emulator.SOFT_RIGHT); // NO: play on
        Emulator.await("the level to run again", 30, new Emulator.Condition() {
            public boolean holds() throws Exception {
                // Both flags are checked, so a level that runs while still marked paused does not
                // pass.
                return (Boolean) Emulator.get(level, "running") && !(Boolean) Emulator.get(level, "paused");
            }
        });

        // a pause and a resume quicker than one frame leave one game loop, not two
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.repainted();
        // The sleep gives a second loop, if one had started, time to show up in the thread dump.
        Thread.sleep(500);
        assertEquals(1, loops());
    }

    /** The threads running a level's game loop. */
    private static int loops() {
        int n = 0;
        // Counts every GameScreen.run frame across all live threads, so a thread that calls run
        // recursively would count once for each frame.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals("GameScreen") && e.getMethodName().equals("run")) {
                    n++;
                }
            }
        }
        return n;
    }
}
