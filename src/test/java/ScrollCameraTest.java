import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScrollCameraTest {

    @BeforeClass
    public static void host() {
        Emulator.start(); // images need the emulator's device
    }

    private static Sprite player(int x, int y) {
        Sprite s = new Sprite(Image.createImage(24, 24));
        s.setPosition(x, y);
        return s;
    }

    @Test
    public void scrollingIsAllOrNothingAndMovesTheBackdropOffsetWithIt() {
        ScrollCamera.worldOffset = -500;
        ScrollCamera camera = new ScrollCamera(1);
        assertEquals(0, ScrollCamera.worldOffset);
        assertFalse(camera.scrollX(10)); // past the left edge
        assertTrue(camera.scrollX(-100));
        assertEquals(-100, camera.getOffsetX());
        assertEquals(-100, ScrollCamera.worldOffset);
        assertFalse(camera.scrollX(-1600)); // past the right edge: nothing moves
        assertEquals(-100, camera.getOffsetX());
        assertEquals(-100, ScrollCamera.worldOffset);
        assertFalse(camera.scrollY(-10)); // the map is no taller than the screen
        assertEquals(0, camera.getOffsetY());
    }

    @Test
    public void aFallLandsOnTheFloorAndAWalkIsPushedOutOfTheWall() {
        ScrollCamera camera = new ScrollCamera(1);
        assertTrue(camera.scrollX(-24));
        Sprite falling = player(0, 204); // world (24,204): feet 12 px into the floor at 216
        assertTrue(camera.collides(falling, 8));
        assertEquals(192, falling.getY());
        assertTrue(camera.collides(falling, 16)); // and now stands on it
        Sprite walking = player(26, 192); // world x 50: 2 px into the step at x 72
        assertTrue(camera.collides(walking, 2));
        assertEquals(24, walking.getX());
        assertFalse(camera.collides(walking, 1));
        assertFalse(camera.collides(player(1016, 216), 16)); // world x 1040, over the pit
        assertFalse(camera.collides(player(1016, 400), 8)); // below the map is open
    }

    @Test
    public void zonesAreReadUnderTheScreenPointAndAreZeroOffTheMap() {
        ScrollCamera camera = new ScrollCamera(1);
        assertTrue(camera.scrollX(-600));
        assertEquals(33, camera.zoneAt(624 - 600, 240)); // level 1's first box
        assertEquals(0, camera.zoneAt(-700, 100));
        assertEquals(0, camera.zoneAt(100, -5));
        assertEquals(0, camera.zoneAt(100, 500));
        assertEquals(0, camera.zoneAt(5000, 100));
    }

    @Test
    public void followPutsThePlayerOnTheStartMarker() {
        Sprite s = player(0, 0);
        new ScrollCamera(1).follow(s, 129);
        assertEquals(24, s.getX());
        assertEquals(192, s.getY());
        new ScrollCamera(3).follow(s, 131);
        assertEquals(72, s.getX());
        assertEquals(192, s.getY());
    }
}
