package unnamed;

/**
 * Which menu layout the screen takes: 0 normal, 1 small (screens narrower than 176 px).
 */
public class DisplaySettings {
   private static DisplaySettings instance;
   /**
    * Set by BaseScreen's constructor each time a menu is made.
    */
   public int screenSize = 0;

   public static DisplaySettings getInstance() {
      if (instance == null) {
         instance = new DisplaySettings();
      }

      return instance;
   }
}
