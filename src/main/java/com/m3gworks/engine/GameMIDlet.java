package com.m3gworks.engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MenuScreen;

/**
 * The MIDlet the phone starts: it loads the menu images and opens the main menu.
 */
public class GameMIDlet extends MIDlet {
   /**
    * Set by the constructor, and null until the phone has made the MIDlet; Phone.menu checks it to
    * start the phone only once.
    */
   private static GameMIDlet instance;
   public Display display;

   public GameMIDlet() {
      instance = this;
   }

   public static GameMIDlet getInstance() {
      return instance;
   }

   protected void startApp() {
      // startApp runs again when the phone resumes the MIDlet; the menu is built only once.
      if (this.display == null) {
         this.display = Display.getDisplay(this);
         MenuScreen.loadImages();
         // State 0 draws the main menu and makes it the current screen.
         new MenuScreen().drawState();
      }
   }

   protected void pauseApp() {
   }

   public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
   }
}
