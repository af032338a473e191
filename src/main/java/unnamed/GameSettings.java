package unnamed;

/**
 * Settings of the next match, chosen in the menu or received from the Bluetooth host.
 */
public class GameSettings {
   private static GameSettings instance;
   /** 0 single player, 1 Bluetooth host, 2 Bluetooth client. */
   public int gameType = 0;
   /** Match length in seconds. */
   public int timeLimit = 180;

   public static GameSettings getInstance() {
      if (instance == null) {
         instance = new GameSettings();
      }

      return instance;
   }

   public static void setTimeLimit(int seconds) {
      getInstance().timeLimit = seconds;
   }
}
