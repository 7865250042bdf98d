/*
 * Walks the options screen: it turns sound off, checks that moving focus then plays nothing new,
 * deletes the high scores and checks that the store is gone and the table reset, then goes back
 * and turns sound on again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void soundTogglesAndStaysSilentWhileOffAndTheScoresAreDeleted() throws Exception {
        Raaz_Midlet midlet = Emulator.startAtMenu();
        GameCanvas2 menu = (GameCanvas2) Emulator.current();
        // Seeds the score store with one record so the delete has something to remove.
        RecordStore store = RecordStore.openRecordStore("quest", true);
        store.addRecord(new byte[] {0, 1, 'A', 0, 0, 0, 9}, 0, 7);
        store.closeRecordStore();

        Emulator.keys(Emulator.DOWN, 5);
        Emulator.keys(Emulator.FIRE, 1); // OPTIONS, focus on SOUND
        Emulator.keys(Emulator.FIRE, 1);
        assertFalse(Raaz_Midlet.isSoundOn);
        // Read after the toggle, so only a sound played by the following DOWN could change it.
        Object lastSound = Emulator.get(midlet.soundManager, "currentSound");
        Emulator.keys(Emulator.DOWN, 1); // to the high-score option: no "up_down" sound now
        assertEquals(lastSound, Emulator.get(midlet.soundManager, "currentSound"));

        Emulator.keys(Emulator.FIRE, 1);
        String[] stores = RecordStore.listRecordStores();
        // Under MIDP, listRecordStores returns null when no stores exist, so both null and a list
        // without the store pass.
        assertFalse(stores != null && Arrays.asList(stores).contains("quest"));
        // After the delete the canvas shows subScreen 10 with the first name reset to dashes.
        assertEquals((short) 10, Emulator.get(menu, "subScreen"));
        assertEquals("-----", ((String[]) Emulator.get(menu, "scoreNames"))[0]);
        Emulator.keys(Emulator.SOFT_LEFT, 1); // BACK
        assertEquals((short) 5, Emulator.get(menu, "subScreen"));
        // UP moves focus from the high-score option back to SOUND, so this FIRE toggles sound on.
        Emulator.keys(Emulator.UP, 1);
        Emulator.keys(Emulator.FIRE, 1);
        assertTrue(Raaz_Midlet.isSoundOn);
    }
}
