import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;

import org.junit.Test;

public class PlayerSpriteTest {

    @Test
    public void theOpeningDropWithRightHeldFallsRightOntoTheGroundWithoutWalking() throws Exception {
        Emulator.start(); // images need the emulator's device
        // the hero as level 1 builds it, dropped onto its start marker
        PlayerSprite hero = new PlayerSprite(Image.createImage("/hero1.png"), 24, 24);
        hero.defineCollisionRectangle(4, 2, 20, 20);
        ScrollCamera camera = new ScrollCamera(1);
        camera.follow(hero, 129);
        LayerManager layers = new LayerManager();
        Image bullet = Image.createImage("/bullet.png");
        Vector bullets = new Vector();

        hero.update(GameCanvas.RIGHT_PRESSED, layers, camera, bullet, bullets);
        // one fall step: 12 px right and down onto the ground, and no walking step in the air
        assertEquals(24 + 12, hero.getX());
        assertEquals(192, hero.getY());
    }
}
