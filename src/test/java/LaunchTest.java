/*
 * Checks that startAtMenu's wait ends with the menu canvas, GameCanvas2, as the current screen.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void theMidletStartsThroughTheAdStandInAndShowsTheMenu() throws Exception {
        Emulator.startAtMenu();
        assertTrue(Emulator.current() instanceof GameCanvas2);
    }
}
