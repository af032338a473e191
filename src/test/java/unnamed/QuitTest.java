/*
 * Checks quitting from the main menu: after pressing '2' and sending '5', the game MIDlet must
 * close and the menu's shared images must be cleared.
 */
package unnamed;

import static org.junit.Assert.assertNull;

import com.m3gworks.engine.GameMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
   @Test
   public void thoatReleasesTheImagesAndClosesTheMidlet() throws Exception {
      Phone.menu();
      Phone.press('2');
      Phone.send('5');
      // Blocks, with a limit of 10000, until MIDletBridge no longer holds a context for the game
      // MIDlet, so the image checks run after closing.
      Phone.await(() -> MIDletBridge.getMIDletContext(GameMIDlet.getInstance()) == null, 10000);
      assertNull(MenuScreen.textImage);
      assertNull(MenuScreen.arrowImage);
   }
}
