package unnamed;

import java.util.Vector;

/**
 * The maps the game ships with, and the one chosen for the next match.
 */
public class MapRegistry {
   // Lower-case letters only: the menu font has no capitals.
   private static final String[] mapNames = new String[]{"thanh pho", "nha kho", "ben cang"};
   private static MapRegistry instance;
   public Vector maps = new Vector();
   /**
    * Index into maps, 0 to 2. It is sent to the client as is, and the client looks it up in its
    * own list, so both phones need the same maps in the same order.
    */
   public int selectedIndex = 0;

   private MapRegistry() {
      for (int i = 0; i < mapNames.length; i++) {
         this.maps.addElement(new MapInfo(mapNames[i]));
      }
   }

   public static MapRegistry getInstance() {
      if (instance == null) {
         instance = new MapRegistry();
      }

      return instance;
   }
}
