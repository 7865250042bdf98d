/*
 * A Sprite with public flags and animation counters, built either from a grid of frames with a
 * given frame sequence or from a whole image as one frame; both constructors set the collision
 * rectangle.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimSprite extends Sprite {

    public int flags;
    public int animationTimer = 0;
    public int animationCounter = 0;

    public AnimSprite(Image image, int frameWidth, int frameHeight, int[] frameSequence, int collisionX, int collisionY, int collisionWidth, int collisionHeight) {
        super(image, frameWidth, frameHeight);
        setFrameSequence(frameSequence);
        defineCollisionRectangle(collisionX, collisionY, collisionWidth, collisionHeight);

    }


    public AnimSprite(Image image, int frameWidth, int frameHeight, int collisionWidth, int collisionHeight) {
        super(image);
        defineCollisionRectangle(0, 0, collisionWidth, collisionHeight);
    }

    /**
     * Steps to the next frame while the current one lies within 0..lastFrame, and otherwise
     * restarts at frame 0.
     */
    public final void advanceFrame(int ticks, int lastFrame) {

            if (getFrame() <= lastFrame && getFrame() >= 0) {
                nextFrame();
            } else {
                setFrame(0);
            }
        
    }
}
