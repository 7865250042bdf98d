/*
 * Drives the player sprite from the key-state bitmask once per update call. Keys first set or
 * clear bits in state: UP, B and A each start one of three jumps, each allowed only while no other
 * jump or fall runs, and each becomes a fall when its key is let go. The bits then choose the
 * frame and mirror transform, and finally move the sprite while ScrollCamera.collides ends walks,
 * jumps and falls. Fire adds one AnimSprite shot per press to the bullets Vector and the
 * LayerManager. The index fields carry progress between calls.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class PlayerSprite extends Sprite {

    // state bits
    private static final int RUN_LEFT = 0x1;
    private static final int RUN_RIGHT = 0x2;
    private static final int JUMP = 0x4;
    private static final int FALL = 0x8;
    private static final int WALK = 0x10;
    private static final int SHOOT = 0x20;
    private static final int SHOOT_DOWN = 0x40;
    private static final int JUMP_RIGHT = 0x80;
    private static final int FALL_RIGHT = 0x100;
    private static final int JUMP_LEFT = 0x200;
    private static final int FALL_LEFT = 0x400;

    /**
     * update shows frame 0 when state is empty, 1 to 4 while walking, 5 rising, 6 falling, 7
     * shooting and 10 for SHOOT_DOWN.
     */
    private int[] frameSequence = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private int state;
    /**
     * Read in order by jumpIndex, a straight jump rises 12+10+8+6+4+2 = 42 px over six ticks;
     * falls also read this table.
     */
    private int[] jumpSpeeds = {12, 10, 8, 6, 4, 2};
    private int jumpIndex = 0;
    /**
     * fallIndex is set to 0, decremented and clamped back to 0, so every fall reads jumpSpeeds[0]
     * and drops 12 px per tick. sideFallIndex cycles 0 to 5 for the sideways step.
     */
    private int fallIndex = 0;
    private int sideJumpIndex = 0;
    private int sideFallIndex = 0;
    public int contactFrames = 0;
    /**
     * Only entries 0 to 5 are read before jumpIndex passes 5 and resets, so a diagonal jump moves
     * -15, -15, -10, -5, -5, +5: 45 px up and 72 px sideways at 12 px per tick.
     */
    private int[] sideJumpSteps = { -15, -15, -10,  -5,  -5,   5,  10, 15, 15};
                                                                    
    private boolean facingRight = true;
    /**
     * previousFacing keeps the facing from before the latest turn, so the first tick after
     * reversing only flips the sprite and walking starts on the next tick. For example, when
     * facing right, pressing left sets previousFacing true and facingRight false, so there is no
     * move that tick.
     */
    private boolean previousFacing = true;
    /**
     * Cleared when a shot spawns, and set again only on a tick with fire released.
     */
    private boolean canSpawnShot = true;


    public PlayerSprite(Image image, int width, int height) {

        // Frames are cut at 24 by 24 whatever width and height are passed. state starts as FALL,
        // so the sprite drops until collides reports a hit for FALL.
        super(image, 24, 24);
        state = FALL;

        setFrameSequence(frameSequence);
        defineCollisionRectangle(0, 0, 24, 24);
    }

    public final void update(int keys, LayerManager layers, ScrollCamera camera, Image bulletImage, Vector bullets) {

        if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
            state |= RUN_LEFT;
            state &= ~RUN_RIGHT;

            // WALK is set only while no jump or fall of any of the three pairs runs.
            if ((state & (JUMP | FALL)) == 0
                    && (state & (JUMP_LEFT | FALL_LEFT)) == 0
                    && (state & (JUMP_RIGHT | FALL_RIGHT)) == 0) {
                state |= WALK;
            }

        } else {

            state &= ~RUN_LEFT;

        }

        if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
            state &= ~RUN_LEFT;
            state |= RUN_RIGHT;

            if ((state & (JUMP | FALL)) == 0
                    && (state & (JUMP_RIGHT | FALL_RIGHT)) == 0
                    && (state & (JUMP_LEFT | FALL_LEFT)) == 0) {
                state |= WALK;
            }
        } else {

            state &= ~RUN_RIGHT;

        }


        // UP starts a straight jump only when neither A nor B is held. The else branch also runs
        // when UP is held with A or B, which turns a straight jump into a fall.
        if ((keys & GameCanvas.UP_PRESSED) != 0 && (keys & GameCanvas.GAME_A_PRESSED) == 0 && (keys & GameCanvas.GAME_B_PRESSED) == 0) {
            // start a straight jump only when no other jump or fall is running
            if ((state & FALL) == 0 && (state & JUMP_LEFT) == 0 && (state & JUMP_RIGHT) == 0 && (state & FALL_LEFT) == 0 && (state & FALL_RIGHT) == 0) {
                state |= JUMP;
                state &= ~WALK;
                state &= ~JUMP_RIGHT;
                state &= ~FALL_RIGHT;
                state &= ~JUMP_LEFT;
                state &= ~FALL_LEFT;
            }

        } else {
            // key released while jumping: start falling
            if ((state & JUMP) != 0 && (state & JUMP_LEFT) == 0 && (state & JUMP_RIGHT) == 0 && (state & FALL_LEFT) == 0 && (state & FALL_RIGHT) == 0) {
                state |= FALL;
                state &= ~JUMP;
                state &= ~JUMP_LEFT;
                state &= ~JUMP_RIGHT;
                state &= ~FALL_RIGHT;
                state &= ~FALL_LEFT;
            }
        }


        // B held alone starts a jump to the right and A alone one to the left. Each lasts while
        // its key is held, up to six ticks, and letting go turns it into the matching side fall.
        if ((keys & GameCanvas.GAME_B_PRESSED) != 0 && (keys & GameCanvas.UP_PRESSED) == 0 && (keys & GameCanvas.GAME_A_PRESSED) == 0) {

            if ((state & FALL_RIGHT) == 0 && (state & JUMP) == 0 && (state & JUMP_LEFT) == 0 && (state & FALL_LEFT) == 0 && (state & FALL) == 0) {
                state |= JUMP_RIGHT;
                state &= ~WALK;
                state &= ~JUMP;
                state &= ~FALL;
                state &= ~JUMP_LEFT;
                state &= ~FALL_LEFT;
            }
        } else {

            if ((state & JUMP_RIGHT) != 0 && (state & JUMP) == 0 && (state & JUMP_LEFT) == 0 && (state & FALL_LEFT) == 0 && (state & FALL) == 0) {
                state |= FALL_RIGHT;
                state &= ~JUMP_RIGHT;
                state &= ~JUMP;
                state &= ~FALL;
                state &= ~JUMP_LEFT;
                state &= ~FALL_LEFT;
            }

        }
        if ((keys & GameCanvas.GAME_A_PRESSED) != 0 && (keys & GameCanvas.GAME_B_PRESSED) == 0 && (keys & GameCanvas.UP_PRESSED) == 0) {
            if ((state & FALL_LEFT) == 0 && (state & JUMP) == 0 && (state & JUMP_RIGHT) == 0 && (state & FALL) == 0 && (state & FALL_RIGHT) == 0) {
                state |= JUMP_LEFT;
                state &= ~WALK;
                state &= ~JUMP;
                state &= ~FALL;
                state &= ~JUMP_RIGHT;
                state &= ~FALL_RIGHT;
            }

        } else {
            if ((state & JUMP_LEFT) != 0 && (state & JUMP) == 0 && (state & JUMP_RIGHT) == 0 && (state & FALL) == 0 && (state & FALL_RIGHT) == 0) {
                state |= FALL_LEFT;
                state &= ~JUMP_LEFT;
                state &= ~JUMP;
                state &= ~FALL;
                state &= ~JUMP_RIGHT;
                state &= ~FALL_RIGHT;
            }
        }

        if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
            // one shot per press of the fire key
            if (canSpawnShot) {
                state |= SHOOT;
                int[] shotFrames = {0, 1, 2};
                // Shots are 6 by 6 with three frames. Flag 2 marks a leftward shot placed 5 px in
                // from the left edge, flag 4 a rightward one 5 px in from the right edge, both 10
                // px below the top.
                AnimSprite shot = new AnimSprite(bulletImage, 6, 6, shotFrames, 0, 0, 6, 6);
                if (!facingRight) {
                    shot.flags |= 2;
                    shot.setPosition(getX() + 5, getY() + 10);
                } else {
                    shot.flags |= 4;
                    shot.setPosition(getX() + getWidth() - 5, getY() + 10);
                }
                canSpawnShot = false;
                bullets.addElement(shot);
                // LayerManager draws index 0 on top, so index 1 puts the shot just beneath the top
                // layer.
                layers.insert(shot, 1);
            } else {
                state &= ~SHOOT;
            }
        } else {
            state &= ~SHOOT;
            canSpawnShot = true;
        }

        if ((state == 0)) {
            setFrame(0);
        }


        if ((state & RUN_LEFT) != 0) {
            setTransform(TRANS_MIRROR);
            previousFacing  = facingRight;
            facingRight = false;

        }

        if ((state & RUN_RIGHT) != 0) {
            setTransform(TRANS_NONE);
            previousFacing = facingRight;
            facingRight = true;


        }


        // Frame checks run in this order and later ones win: a walking sprite that shoots shows 7,
        // and a falling one that shoots shows 6.
        if ((state & JUMP) != 0) {
            setFrame(5);

        }

        if ((state & WALK) != 0) {
            // Cycles 1, 2, 3, 4, 1: frames 1 to 3 advance, and anything else restarts at 1.
            if (getFrame() <= 3 && getFrame() >= 1) {
                nextFrame();
            } else {
                setFrame(1);
            }

        }

        if ((state & SHOOT) != 0) {
            setFrame(7);

        }

        if ((state & SHOOT_DOWN) != 0) {
            setFrame(10);

        }
        if ((state & FALL) != 0) {
            setFrame(6);
        }



        if ((state & JUMP_RIGHT) != 0) {

            setTransform(TRANS_NONE);
            setFrame(5);


            previousFacing = facingRight;
            facingRight = true;
        }

        if ((state & FALL_RIGHT) != 0) {
            setFrame(6);
        }

        if ((state & JUMP_LEFT) != 0) {
            setTransform(TRANS_MIRROR);
            setFrame(5);


            previousFacing = facingRight;
            facingRight = false;
        }

        if ((state & FALL_LEFT) != 0) {
            setFrame(6);
        }


        // Walking moves 4 px a tick in the held direction. A collides hit for that direction
        // clears the run bit, and a false result for WALK ends the walk and starts a fall.
        if ((state & WALK) != 0) {

            if ((state & RUN_LEFT) != 0) {
                // only move once the sprite already faced left
                if (!previousFacing) {
                    move(-4, 0);
                }

                // The second argument of collides is always the state bit being tested.
                if (camera.collides(this, RUN_LEFT)) {
                    state &= ~RUN_LEFT;

                }

            } else if ((state & RUN_RIGHT) != 0) {
                if (previousFacing) {
                    move(4, 0);
                }
                if (camera.collides(this, RUN_RIGHT)) {
                    state &= ~RUN_RIGHT;


                }

            } else {
                state &= ~WALK;
            }

            if (!camera.collides(this, WALK)) {
                state &= ~WALK;
                state |= FALL;
            }

        }
      


        if ((state & JUMP) != 0) {
            fallIndex = 0;
            sideFallIndex = 0;
            if ((state & RUN_RIGHT) != 0) {
                // A straight jump with a run key held also moves sideways by
                // jumpSpeeds[sideJumpIndex], so holding right from the start gives (12, -12), then
                // (10, -10), and so on.
                move(jumpSpeeds[sideJumpIndex], -jumpSpeeds[jumpIndex]);

                jumpIndex++;
                sideJumpIndex++;

                // A hit for JUMP turns the rise into a fall at once; the run direction is tested
                // only when that test fails.
                if (camera.collides(this, JUMP)) {
                    state &= ~JUMP;
                    state |= FALL;

                } else if (camera.collides(this, RUN_RIGHT)) {
                    state &= ~RUN_RIGHT;

                }

            } else if ((state & RUN_LEFT) != 0) {
                move(-jumpSpeeds[sideJumpIndex], -jumpSpeeds[jumpIndex]);

                jumpIndex++;
                sideJumpIndex++;

                if (camera.collides(this, JUMP)) {
                    state &= ~JUMP;
                    state |= FALL;

                } else if (camera.collides(this, RUN_LEFT)) {
                    state &= ~RUN_LEFT;


                }

            } else {
                move(0, -jumpSpeeds[jumpIndex]);
                jumpIndex++;

                if (camera.collides(this, JUMP)) {
                    state &= ~JUMP;
                    state |= FALL;

                }
            }

            // After six ticks, indexes 0 to 5, the jump becomes a fall and both indexes reset.
            if (jumpIndex > 5) {
                state |= FALL;
                state &= ~JUMP;
                jumpIndex = 0;
                sideJumpIndex = 0;
            }
        }

        if (((state & FALL) != 0)) {
            jumpIndex = 0;
            sideJumpIndex = 0;

            if ((state & RUN_RIGHT) != 0) {

                // Running while falling moves sideways by jumpSpeeds[sideFallIndex], cycling 12,
                // 10, 8, 6, 4, 2 px, and down 12 px.
                move(jumpSpeeds[sideFallIndex], jumpSpeeds[fallIndex]);
                fallIndex--;
                sideFallIndex++;
                if (camera.collides(this, RUN_RIGHT)) {
                    state &= ~RUN_RIGHT;
                    state |= FALL;

                }
                if (camera.collides(this, FALL)) {
                    state &= ~FALL;

                }


            } else if ((state & RUN_LEFT) != 0) {

                move(-jumpSpeeds[sideFallIndex], jumpSpeeds[fallIndex]);
                fallIndex--;
                sideFallIndex++;
                if (camera.collides(this, FALL)) {
                    state &= ~FALL;

                }
                if (camera.collides(this, RUN_LEFT)) {
                    state &= ~RUN_LEFT;
                    state |= FALL;

                }


            } else {
                // With no run key held, the fall is straight down 12 px per tick until collides
                // reports FALL.
                move(0, 12);
                if (camera.collides(this, FALL)) {
                    state &= ~FALL;

                }
            }
            if (fallIndex < 0) {
                fallIndex = 0;
            }
            if (sideFallIndex > 5) {
                sideFallIndex = 0;
            }
        }


        // 12 px right per tick, with the vertical step taken from sideJumpSteps. jumpIndex is
        // shared with straight jumps, which cannot run at the same time.
        if ((state & JUMP_RIGHT) != 0) {

            move(12, sideJumpSteps[jumpIndex]);

            jumpIndex++;


            if (camera.collides(this, JUMP_RIGHT)) {
                state &= ~JUMP_RIGHT;
                state |= FALL_RIGHT;

            }

            if (camera.collides(this, RUN_RIGHT)) {
                state &= ~RUN_RIGHT;

            }


            // Six ticks carry the jump 72 px right, after which it becomes FALL_RIGHT.
            if (jumpIndex > 5) {

                state |= FALL_RIGHT;
                state &= ~JUMP_RIGHT;
                jumpIndex = 0;
            }
        }


        if (((state & FALL_RIGHT) != 0)) {
            jumpIndex = 0;


            // A side fall drops straight down 12 px per tick with no sideways step.
            move(0, 12);

            if (camera.collides(this, FALL_RIGHT)) {
                state &= ~FALL_RIGHT;

            }

        }

        if (((state & JUMP_LEFT) != 0)) {

            move(-12, sideJumpSteps[jumpIndex]);

            jumpIndex++;


            if (camera.collides(this, JUMP_LEFT)) {
                state &= ~JUMP_LEFT;
                state |= FALL_LEFT;

            } else if (camera.collides(this, RUN_LEFT)) {
                state &= ~RUN_LEFT;

            }
            if (jumpIndex > 5) {

                state |= FALL_LEFT;
                state &= ~JUMP_LEFT;
                jumpIndex = 0;
            }
        }


        if (((state & FALL_LEFT) != 0)) {
            jumpIndex = 0;

            move(0, 12);

            if (camera.collides(this, FALL_LEFT)) {
                state &= ~FALL_LEFT;

            }

        }
    }
}
