package unnamed;

/**
 * One playable map, as the map menu lists it.
 */
public class MapInfo {
   /**
    * Shown in the map menu and in startGame's match line.
    */
   public String name;

   public MapInfo(String name) {
      this.name = name;
   }
}
