/*
 * Stand-in for the 3D game, which is not part of this code: startGame prepares the match from the
 * menu's choices behind the loading bar, then shows the match it would play instead of playing it.
 */
package unnamed;

/**
 * The running match: made fresh for each new match and ended when the program quits.
 */
public class GameSession {
   private static GameSession instance;
   /** Percentage of the match prepared, drawn by the loading bar (state 9). */
   public int loadProgress = 0;

   public static GameSession getInstance() {
      if (instance == null) {
         instance = new GameSession();
      }

      return instance;
   }

   /**
    * A fresh session for a new match; it draws nothing, since the host calls it while "init
    * bluetooth..." is on screen.
    */
   public static void initGame() {
      instance = new GameSession();
   }

   /**
    * Prepares the match behind the loading bar and puts it on screen; state 9 ignores keys, so the
    * match keeps the screen.
    */
   public static void startGame() {
      GameSettings settings = GameSettings.getInstance();
      MenuScreen menu = BaseScreen.screen;
      GameSession session = getInstance();
      // State 9 is set first, so every drawState below draws the loading bar.
      menu.screenState = 9;
      session.showProgress(0);
      String side = menu.sessionMode == 0 ? "police" : "robbers";
      session.showProgress(25);
      MapRegistry registry = MapRegistry.getInstance();
      // selectedIndex must lie in 0..2, the shipped maps; otherwise elementAt throws.
      String map = ((MapInfo)registry.maps.elementAt(registry.selectedIndex)).name;
      session.showProgress(50);
      // Bots fill single-player matches only; a Bluetooth match is the two phones.
      int bots = settings.gameType == 0 ? menu.botCount : 0;
      session.showProgress(75);
      // One line of the system font: it fits a 176-px screen only without spaces after commas.
      String match = new StringBuffer(side).append(',').append(map).append(',').append(bots).append(" bots,").append(settings.timeLimit).append('s').toString();
      session.showProgress(100);
      menu.showMessage(match);
   }

   /** Ends the session when the program quits. */
   public static void shutdown() {
      instance = null;
   }

   private void showProgress(int percent) {
      this.loadProgress = percent;
      // Draws on the calling thread, which for a client is its Bluetooth connect thread.
      BaseScreen.screen.drawState();
   }
}
