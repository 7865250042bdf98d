import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's entry class: it shows no ad, only hands control on. At the start it
 * runs the MIDlet's own start-up, and at the end it ends the MIDlet.
 */
public class VSERV_BCI_CLASS_000 {

    private final Raaz_Midlet midlet;

    public VSERV_BCI_CLASS_000(MIDlet midlet, Hashtable settings) {
        this.midlet = (Raaz_Midlet) midlet;
    }

    public void showAtStart() {
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
