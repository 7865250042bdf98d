/*
 * Moves the menu focus with UP and DOWN and checks focusIndex, the highlighted row rectIndex, and
 * menuIndexMap, where 0 marks an item among the three visible rows.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuNavigationTest {

    @Test
    public void upAndDownMoveTheHighlightScrollPastTheThirdRowAndStopAtBothEnds() throws Exception {
        Emulator.startAtMenu();
        GameCanvas2 menu = (GameCanvas2) Emulator.current();
        Emulator.keys(Emulator.UP, 1);
        assertEquals(0, Raaz_Midlet.focusIndex);
        Emulator.keys(Emulator.DOWN, 3);
        assertEquals(3, Raaz_Midlet.focusIndex);
        assertEquals(2, Raaz_Midlet.rectIndex);
        assertEquals(0, ((int[]) Emulator.get(menu, "menuIndexMap"))[1]); // rows show items 1, 2, 3
        // Ten presses overshoot the last item, so focus stops at 8.
        Emulator.keys(Emulator.DOWN, 10);
        assertEquals(8, Raaz_Midlet.focusIndex);
        assertEquals(0, ((int[]) Emulator.get(menu, "menuIndexMap"))[6]); // rows show items 6, 7, 8
        // From item 8, three UP presses reach item 5 with the highlight on the top row, so the
        // window moves up by one item.
        Emulator.keys(Emulator.UP, 3);
        assertEquals(5, Raaz_Midlet.focusIndex);
        assertEquals(0, Raaz_Midlet.rectIndex);
        assertEquals(0, ((int[]) Emulator.get(menu, "menuIndexMap"))[5]); // rows show items 5, 6, 7
        Emulator.keys(Emulator.SOFT_LEFT, 1);
        assertEquals((short) 5, Emulator.get(menu, "subScreen")); // OPTIONS opens
    }
}
