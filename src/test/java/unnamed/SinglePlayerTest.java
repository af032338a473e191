/*
 * Drives the single-player setup menus with key presses and checks the match that results: screen
 * state, load progress, chosen settings and the summary message. Each test starts from a new menu
 * and a freshly initialised game session.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.UP;
import static unnamed.Phone.press;

import org.junit.Before;
import org.junit.Test;

public class SinglePlayerTest {
   private MenuScreen menu;

   @Before
   public void start() throws Exception {
      this.menu = Phone.menu();
      // Resets the shared session so load progress from another test cannot leak into these
      // checks.
      GameSession.initGame();
   }

   @Test
   public void robbersOnTheSecondMapWithThreeBotsForFiveMinutes() {
      // "bat dau", then in these menus '2' moves down: robbers, second map, "3 bots", "5 mins".
      press('5', '2', '5', '2', '5', '2', '2', '5', '2', '5');
      assertEquals(9, this.menu.screenState);
      assertEquals(100, GameSession.getInstance().loadProgress);
      assertTrue(Phone.showsMessage("robbers,nha kho,3 bots,300s"));
      // The match keeps the screen: state 9 ignores keys.
      press('#', '5');
      assertTrue(Phone.showsMessage("robbers,nha kho,3 bots,300s"));
   }

   @Test
   public void firstChoicesAndTheLastTimeLimitMakeTheirOwnMatch() {
      // Up from the first time limit wraps to "8 mins".
      press(FIRE, FIRE, FIRE, FIRE, UP, FIRE);
      // 480 seconds is the wrapped-to "8 mins" choice, matching "480s" in the message.
      assertEquals(480, GameSettings.getInstance().timeLimit);
      assertTrue(Phone.showsMessage("police,thanh pho,1 bots,480s"));
   }

   @Test
   public void hashOnEverySetupMenuGoesBackAndStartsNothing() {
      // Depth 1 to 4 confirms that many times to reach each setup menu, e.g. depth 3 presses '5'
      // three times, then '#' must return to state 0.
      for (int depth = 1; depth <= 4; depth++) {
         for (int step = 0; step < depth; step++) {
            press('5');
         }
         press('#');
         assertEquals(0, this.menu.screenState);
      }

      // No match was started by any back-out, so progress stays 0.
      assertEquals(0, GameSession.getInstance().loadProgress);
   }
}
