/*
 * Drives the menu's last item through its prompt: after NO the same MIDlet is still current, and
 * after YES the test waits for the emulator to report a different current MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitPromptTest {

    @Test
    public void exitAsksFirstThenNoStaysAndYesEndsTheMidlet() throws Exception {
        final Raaz_Midlet midlet = Emulator.startAtMenu();
        final GameCanvas2 menu = (GameCanvas2) Emulator.current();
        for (int i = 0; i < 8; i++) {
            Emulator.press(Emulator.DOWN); // to EXIT, the last item
        }
        Emulator.press(Emulator.FIRE);
        Emulator.repainted();
        // The prompt shows as subScreen 8, and NO moves it to 9 without ending the MIDlet.
        assertEquals((short) 8, Emulator.get(menu, "subScreen"));
        Emulator.press(Emulator.SOFT_RIGHT); // NO
        Emulator.repainted();
        assertEquals((short) 9, Emulator.get(menu, "subScreen"));
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());

        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.SOFT_LEFT); // YES
        Emulator.await("the MIDlet to end", 30, new Emulator.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }
}
