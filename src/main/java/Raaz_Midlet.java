/*
 * Runs the app lifecycle. The first startApp marks isStartInstanceRunning, fills
 * vservConfigHashTable with start settings and calls showAtStart on a VSERV_BCI_CLASS_000, while
 * later calls go straight to startMainApp. startMainApp shows a new GameCanvas2 unless pauseApp
 * saved a screen, which it then restores. constructorMainApp sets up the static display used by
 * NameEntryForm, the static FontRenderer and the SoundManager.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Raaz_Midlet extends MIDlet {

    public GameCanvas2 splash;
    SoundManager soundManager;
    public static Display display=null;

    public static short rectIndex =  0;
    public static short focusIndex =  0;
    public static short optionFocusIndex = 0;


    public static short startSplashScreen = 1;
    public static short startLogoScreen = 0;
    public static short startMenuScreen = 2;

    public static boolean isSoundOn = true;

    public static FontRenderer charDraw = null;
    private Displayable savedDisplayable;
    static Hashtable vservConfigHashTable;
    static boolean isStartInstanceRunning;


    /**
     * display must already be set, as constructorMainApp does. With savedDisplayable null, a fresh
     * GameCanvas2 is built for startLogoScreen.
     */
    public void startMainApp() {

             if (savedDisplayable == null) {
                splash = new GameCanvas2(this, startLogoScreen);

                display.setCurrent(splash);
            } else {
            display.setCurrent(savedDisplayable);
        }
    }

   

    public void pauseApp() {

        // Saving the current screen lets the next startMainApp return to it instead of building a
        // new canvas.
        savedDisplayable = display.getCurrent();

    }

    /**
     * Builds a new table with end-time keys and calls showAtEnd.
     */
    public void destroyApp(boolean arg0) {
        vservConfigHashTable = new Hashtable();
        vservConfigHashTable.put(new String("showAt"),"both");
        vservConfigHashTable.put(new String("appId_end"),"YOUR_APP_ID");
        vservConfigHashTable.put(new String("viewMandatory_end"),"false");
        VSERV_BCI_CLASS_000 vserv = new VSERV_BCI_CLASS_000(this,vservConfigHashTable);
        vserv.showAtEnd();
    }


    public void exitMIDlet() {
        System.gc();
        try {
            splash.releaseMenuImages();
            // If releaseMenuImages throws, the exception is swallowed and destroyApp is not
            // reached.
            destroyApp(false);

        } catch (Exception e) {
        }
    }
    public void constructorMainApp() {
        // Clearing both makes the next startMainApp create a new GameCanvas2; the shared objects
        // are created only when still null.
        splash = null;
        savedDisplayable = null;
        
        if(display == null)
                display=Display.getDisplay(this);

        if(charDraw == null)
            charDraw = new FontRenderer();

        if(soundManager == null)
           soundManager = new  SoundManager();
    }
    protected void startApp() {


      if(isStartInstanceRunning== true)
      {
       startMainApp();
          return;
      }

      isStartInstanceRunning = true;
      vservConfigHashTable = new Hashtable();
      vservConfigHashTable.put(new String("showAt"),"both");
      vservConfigHashTable.put(new String("appId_start"),"YOUR_APP_ID");
      vservConfigHashTable.put(new String("viewMandatory_start"),"false");
      VSERV_BCI_CLASS_000 vserv = new VSERV_BCI_CLASS_000(this,vservConfigHashTable);
      vserv.showAtStart();
    }
}
