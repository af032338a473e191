package unnamed;

/**
 * Frees what the program loaded before it quits.
 */
public class ResourceManager {
   public static void releaseAll() {
      // This releases the menu images and nothing else, so call it just before quitting.
      MenuScreen.releaseImages();
   }
}
