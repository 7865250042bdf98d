import java.lang.reflect.Field;
import java.util.Enumeration;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: runs the real MIDlet in MicroEmulator without a window, presses keys through the
 * emulator's input (so GameCanvas.getKeyStates sees them too) and waits on what the game shows.
 * Each test class runs in a JVM of its own, so each starts the MIDlet afresh.
 */
final class Emulator {

    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /** The number key that gives GAME_B, the side jump to the right. */
    static final int GAME_B = '3';

    interface Condition {
        boolean holds() throws Exception;
    }

    private Emulator() {
    }

    static Raaz_Midlet start() {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory",
                "--appclassloader", "system", "Raaz_Midlet"});
        return (Raaz_Midlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and waits, through the logo and the splash, until the menu takes keys. */
    static Raaz_Midlet startAtMenu() throws Exception {
        final Raaz_Midlet midlet = start();
        await("the menu", 60, new Condition() {
            public boolean holds() throws Exception {
                return current() instanceof GameCanvas2 && (Boolean) get(current(), "menuActive");
            }
        });
        return midlet;
    }

    /** The HUD sprites a level hands on to the next, as level 1 builds them. */
    static Sprite livesIcon() throws Exception {
        return new Sprite(Image.createImage("/life.png"), 30, 9);
    }

    static Sprite lifeBar() throws Exception {
        return new Sprite(Image.createImage("/LifeBar.png"), 72, 5);
    }

    static Displayable current() {
        return Raaz_Midlet.display == null ? null : Raaz_Midlet.display.getCurrent();
    }

    /** Waits until the repaints asked for so far have been served. */
    static void repainted() throws Exception {
        final boolean[] served = new boolean[1];
        Raaz_Midlet.display.callSerially(new Runnable() {
            public void run() {
                served[0] = true;
            }
        });
        await("a repaint", 10, new Condition() {
            public boolean holds() {
                return served[0];
            }
        });
    }

    /** Presses the key the given times, then waits until the game has answered. */
    static void keys(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(key);
        }
        repainted();
    }

    static void press(int keyCode) {
        down(keyCode);
        up(keyCode);
    }

    static void down(int keyCode) {
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonPressed(button(keyCode), '\0');
    }

    static void up(int keyCode) {
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonReleased(button(keyCode), '\0');
    }

    private static J2SEButton button(int keyCode) {
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton b = (J2SEButton) e.nextElement();
            if (b.getKeyCode() == keyCode) {
                return b;
            }
        }
        throw new IllegalArgumentException("no button for key " + keyCode);
    }

    static void await(String what, int seconds, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static Object get(Object owner, String name) throws Exception {
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
