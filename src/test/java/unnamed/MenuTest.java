/*
 * Drives the menu canvas through Phone, pressing keypad digits and game actions as the phone's
 * keypad sends them, then checks screenState, the sound fields or the pixels on screen. Each test
 * starts from the menu Phone.menu makes, in state 0, and every press waits until the event thread
 * has handled the key, so each assertion sees its result. Within a test, each key sequence starts
 * from wherever the earlier ones left the arrow.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.DOWN;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.RIGHT;
import static unnamed.Phone.UP;
import static unnamed.Phone.press;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
   private MenuScreen menu;

   @Before
   public void start() throws Exception {
      this.menu = Phone.menu();
   }

   @Test
   public void opensOnMainMenuWhoseArrowWrapsAtBothEnds() {
      assertEquals(0, this.menu.screenState);
      assertNotNull(MenuScreen.textImage);
      assertNotNull(MenuScreen.boldTextImage);
      // '2' from the first entry wraps to "thoat", a second '2' reaches "thong tin".
      press('2', '2', '5');
      assertEquals(4, this.menu.screenState);
      // Two '8's wrap from "thong tin" past the last entry back to "bat dau".
      press('#', '8', '8', '5');
      assertEquals(5, this.menu.screenState);
      press('#', DOWN, DOWN, FIRE);
      assertEquals(3, this.menu.screenState);
   }

   @Test
   public void helpAndInfoScrollToTheirLastLineAndLeave() {
      for (char entry : new char[]{'3', '4'}) {
         // The arrow stays where it was: two down reach "tro giup", one more "thong tin".
         if (entry == '3') {
            press(DOWN, DOWN, '5');
         } else {
            press('8', '5');
         }
         // entry - '0' turns the char into the state it opens: '3' gives 3.
         assertEquals(entry - '0', this.menu.screenState);
         int[] top = Phone.screen();
         press('8');
         // Scrolling shows only in the pixels: one '8' must change the shot of the top.
         assertFalse(Arrays.equals(top, Phone.screen()));
         press(DOWN, DOWN);
         int[] bottom = Phone.screen();
         press('8', DOWN);
         assertArrayEquals("scrolling stops at the last line", bottom, Phone.screen());
         // '2' and three UPs are four steps up after at most three lines scrolled down, so the
         // shot must match the top again.
         press('2', UP, UP, UP);
         assertArrayEquals(top, Phone.screen());
         if (entry == '3') {
            press('#');
         } else {
            press(FIRE);
         }
         assertEquals(0, this.menu.screenState);
      }

      // Leaving resets the scroll: help opens at its top again, and '5' leaves too.
      press(UP, '5');
      int[] top = Phone.screen();
      press('8', '8', '#', '5');
      assertArrayEquals(top, Phone.screen());
      press('5');
      assertEquals(0, this.menu.screenState);
   }

   @Test
   public void optionsKeepOrRestoreTheSoundValue() {
      assertTrue(this.menu.soundOn);
      // Options are opened by setting the state and drawing on the event thread, where key
      // handling also runs, not by keys.
      Phone.onScreenThread(() -> {
         this.menu.screenState = 2;
         this.menu.drawState();
      });
      press('4');
      assertFalse(this.menu.soundOn);
      press('5');
      assertEquals(0, this.menu.screenState);
      assertFalse(this.menu.soundSaved);

      Phone.onScreenThread(() -> {
         this.menu.screenState = 2;
         this.menu.drawState();
      });
      // Three toggles starting from off end on; '#' then leaves and must restore the off value
      // kept when '5' left before.
      press(RIGHT, '6', RIGHT);
      assertTrue(this.menu.soundOn);
      press('#');
      assertEquals(0, this.menu.screenState);
      assertFalse("'#' restores the kept value", this.menu.soundOn);
   }
}
