/*
 * Creates four MIDI players from bundled resources up front, realizing and prefetching each so
 * they can start without loading delay. playSound first stops the player recorded in currentSound,
 * then starts the one named and records its index; stopSound stops and deallocates that recorded
 * player. The looping game track and the one-shot effects share this one slot, so starting any
 * sound cuts off the previous one.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {

    private Player mgamePlayer;
    private Player upDownPlayer;
    private Player selectPlayer;
    private Player startingPlayer;
    /**
     * Set true by the first playSound and never set false in this class, so every later stopSound
     * acts on currentSound.
     */
    boolean isPlaying = false;
    /**
     * 0 for mgame, 1 for up_down, 2 for select, 3 for starting; stopSound switches on it.
     */
    private int currentSound = 0;


    public SoundManager() {
        try {
            mgamePlayer = Manager.createPlayer(getClass().getResourceAsStream("/tu_de_de_mera_saath.mid"), "audio/midi");
            upDownPlayer = Manager.createPlayer(getClass().getResourceAsStream("/up_down.mid"), "audio/midi");
            selectPlayer = Manager.createPlayer(getClass().getResourceAsStream("/select.mid"), "audio/midi");
            startingPlayer = Manager.createPlayer(getClass().getResourceAsStream("/maahi-rock_with_me.mid"), "audio/midi");
            startingPlayer.realize();
            startingPlayer.prefetch();
            // A loop count of 1 plays once, while the game track's -1 repeats until stopped.
            startingPlayer.setLoopCount(1);

            mgamePlayer.realize();
            mgamePlayer.prefetch();
            mgamePlayer.setLoopCount(-1);
            upDownPlayer.realize();
            upDownPlayer.prefetch();
            upDownPlayer.setLoopCount(1);
            selectPlayer.realize();
            selectPlayer.prefetch();
            selectPlayer.setLoopCount(1);


        } catch (IOException e) {
            // An IOException or MediaException at any step leaves the players after it unprepared
            // or null; playSound catches the resulting failure and only prints.
            System.out.println("ioexception in loading files");
        } catch (MediaException e) {
            System.out.println("media exception in loading files");
        }

    }

    /**
     * An unknown name starts nothing, yet isPlaying still becomes true and currentSound keeps its
     * old value.
     */
    public final void playSound(String s) {
        stopSound();
        System.out.println("sound playing===" + s);
        try {
            if (s.equals("mgame") == true) {

                mgamePlayer.start();
                currentSound = 0;

            } else if (s.equals("up_down") == true) {

                upDownPlayer.start();
                currentSound = 1;

            } else if (s.equals("select") == true) {

                selectPlayer.start();
                currentSound = 2;

            } else if (s.equals("starting") == true) {

                startingPlayer.start();
                currentSound = 3;

            }
            isPlaying = true;
        } catch (Exception ex) {
            System.out.println("playsound error");
        }
    }

    public final void stopSound() {

        if (isPlaying == true) {
            try {
                switch (currentSound) {

                    case 0:

                        mgamePlayer.stop();
                        // Deallocating releases the prefetched resources, so the next start of
                        // this player must prefetch again.
                        mgamePlayer.deallocate();
                        break;

                    case 1:

                        upDownPlayer.stop();
                        upDownPlayer.deallocate();
                        break;

                    case 2:

                        selectPlayer.stop();
                        selectPlayer.deallocate();
                        break;
                    case 3:
                        startingPlayer.stop();
                        startingPlayer.deallocate();
                        break;

                    default:
                        break;

                }

            } catch (Exception ex) {
                System.out.println("stop sound error");
            }
        }

    }
}
