package unnamed;

import com.hellomoto.fullscreen.FullCn;
import com.m3gworks.engine.GameMIDlet;

import javax.microedition.lcdui.Graphics;

/**
 * State shared by the menu canvas: the current screen state, the choices made so far and the
 * canvas's own graphics.
 */
public abstract class BaseScreen extends FullCn {
   /** The one menu screen, for the classes that draw on it from their own threads. */
   static MenuScreen screen;
   public int screenState = 0;
   protected Graphics graphics;
   protected GameMIDlet host;
   /** 0 single player, 1 Bluetooth host, 2 Bluetooth client. */
   public int hostRole = 0;
   /** 0 plays the police side, 1 the robbers. */
   public int sessionMode = 0;
   public int mapIndex = 0;
   public int optionIndex = 0;
   public boolean soundOn = true;
   /**
    * The sound value kept when options was last left with '5'. '#' restores soundOn from it.
    */
   public boolean soundSaved = true;

   protected BaseScreen() {
      this.graphics = this.getGraphics();
      this.host = GameMIDlet.getInstance();
      // Screens narrower than 176 px use the small layout and title_s.png.
      DisplaySettings.getInstance().screenSize = this.getWidth() < 176 ? 1 : 0;
      // A subclass other than MenuScreen would throw ClassCastException here. Each new MenuScreen
      // replaces the shared screen, which is how Phone.menu gets a fresh menu for each test.
      screen = (MenuScreen)this;
   }

   public abstract void drawState();
}
