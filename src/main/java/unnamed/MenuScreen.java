/*
 * Draws and drives a keypad-controlled menu canvas as a state machine. The inherited screenState
 * picks both the screen that drawState paints and the handler that KEYPRESSED calls. Each handler
 * moves a selection index or sets a new screenState, then redraws. Text is painted glyph by glyph
 * from font-strip images, located through two lookup tables at the end of the class. Three flows
 * run through the screens: single play goes from game mode to map, bot count and time limit;
 * hosting goes from map to time limit to waiting for a Bluetooth client; searching lists servers
 * and connects to the chosen one. The static images must be loaded with loadImages before any
 * screen is drawn.
 */
package unnamed;

import com.hellomoto.fullscreen.FullCn;
import com.m3gworks.engine.GameMIDlet;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Relies on state inherited from BaseScreen: screenState, graphics, host, hostRole, sessionMode,
 * mapIndex, optionIndex, soundOn and soundSaved, all read and written by the handlers below.
 */
public class MenuScreen extends BaseScreen {
   /**
    * Only one of the two title images is kept after the first main-menu draw; drawMainMenu nulls
    * the other.
    */
   private static Image titleImage = null;
   private static Image smallTitleImage = null;
   /**
    * Used unrotated as the selection marker, and rotated as the scroll arrows and the left and
    * right value arrows.
    */
   public static Image arrowImage;
   /**
    * Selected main-menu row, 0 to mainMenuItems.length - 1; moving past either end wraps to the
    * other end.
    */
   private int menuIndex = 0;
   /**
    * Set on every drawScrollList call; the help and info handlers read it, so scrolling down
    * depends on what the last draw found.
    */
   private boolean canScrollDown = true;
   /**
    * First visible line of the help or info list; both screens share it, and each resets it to 0
    * on exit.
    */
   private int scrollOffset = 0;
   /**
    * Number of bots picked in the bot menu, 1 to 6, since it is set to botIndex + 1.
    */
   public int botCount = 1;
   /**
    * The order matters: handleMainMenuKey maps index 0 to 4 onto start, Bluetooth, help, info and
    * exit.
    */
   private static final String[] mainMenuItems = new String[]{"bat dau", "choi qua bluetool", "tro giup", "thong tin", "thoat"};
   private static final String[] helpLines = new String[]{"tien:2,phim len", "lui : 8,phim xuong", "quay trai;4,phim trai", "quay phai;6,phim phai", "sang trai:1", "sang phai:3", "ban;5.ok", "chuyen vk:7", "collimator on/off:9", "shop:0", "mua dan:*", "menu chon:#"};
   private static final String[] infoLines = new String[]{"Half Life 1.3.6", "phien ban viet hoa 1.3.6", "", "duoc viet hoa boi:", "le minh hoang", "", "dien dan:", "www.forum.example", "", "copyright^2011", "www.forum.example"};
   private static final String[] gameModes = new String[]{"choi ben canh sat", "choi ben cuop"};
   /**
    * Only the labels live here; handleTimeKey turns the index into minutes separately, so the two
    * must be changed together.
    */
   private static final String[] timeLimits = new String[]{"3 mins", "5 mins", "8 mins"};
   /**
    * Entry i stands for i + 1 bots, which is how handleBotKey sets botCount.
    */
   private static final String[] botCounts = new String[]{"1 bot", "2 bots", "3 bots", "4 bots", "5 bots", "6 bots"};
   /**
    * Index 0 makes this device host with hostRole 1; index 1 starts a search with hostRole 2.
    */
   private static final String[] hostOptions = new String[]{"host", "tim mang"};
   /**
    * Shared by the host waiting screen when no client is connected and by the server list when
    * none was found; in both, index 0 retries.
    */
   private static final String[] retryOptions = new String[]{"thu lai", "dong"};
   private static final String[] hostStartOptions = new String[]{"bat dau", "dong"};
   /**
    * Bold strip with 8 by 8 lower-case glyphs, used only by drawTitleBar.
    */
   public static Image boldTextImage;
   /**
    * Regular strip with 6 px tall glyphs, used for all list and status text.
    */
   public static Image textImage;
   public static Image orangeTextImage;
   private int modeIndex = 0;
   private int timeIndex = 0;
   private int botIndex = 0;
   private int hostIndex = 0;
   private int hostMenuIndex = 0;
   /**
    * Written by drawHostWaiting from the connection state and read by handleHostWaitingKey, so a
    * key press acts on what the last draw showed.
    */
   private boolean clientConnected = false;
   private int retryIndex = 0;
   private int serverIndex = 0;
   /**
    * Set by drawServerList from the discovery results; it decides which branch of
    * handleServerListKey runs.
    */
   private boolean hasServers = false;

   /**
    * States with no case here, such as 9's neighbours 6 to 8 or 11, draw nothing.
    */
   public final void drawState() {
      switch (this.screenState) {
         case 0:
            this.drawMainMenu();
            return;
         case 1:
            this.drawMapMenu();
            return;
         case 2:
            this.drawOptionsMenu();
            return;
         case 3:
            this.drawHelpMenu();
            return;
         case 4:
            this.drawInfoScreen();
            return;
         case 5:
            this.drawGameModeMenu();
            return;
         case 9:
            this.drawLoadingBar();
            return;
         case 10:
            this.drawHostMenu();
            return;
         case 12:
            this.drawHostWaiting();
            return;
         case 13:
            this.drawBluetoothInit();
            return;
         case 14:
            this.drawNotFound();
            return;
         case 21:
            this.drawClientSearching();
            return;
         case 22:
            this.drawServerList();
            return;
         case 23:
            this.drawSearching();
            return;
         case 24:
            this.drawReadyToFight();
            return;
         // State 25 draws the disconnect screen and then falls into default, which only returns.
         case 25:
            this.drawDisconnected();
         default:
            return;
         case 1001:
            this.drawTimeMenu();
            return;
         case 1002:
            this.drawBotMenu();
      }
   }

   /**
    * States 9 and 13 have no case, so keys are ignored while the loading bar or the Bluetooth init
    * text is shown.
    */
   public void KEYPRESSED(int key) {
      switch (this.screenState) {
         case 0:
            this.handleMainMenuKey(key);
            return;
         case 1:
            this.handleMapKey(key);
            return;
         case 2:
            this.handleOptionsKey(key);
            return;
         case 3:
            this.handleHelpKey(key);
            return;
         case 4:
            this.handleInfoKey(key);
            return;
         case 5:
            this.handleGameModeKey(key);
            return;
         case 10:
            this.handleHostMenuKey(key);
            return;
         case 12:
            this.handleHostWaitingKey(key);
            return;
         // On the not-found screen any key goes back to the main menu.
         case 14:
            this.returnToMenu();
            return;
         // Keys are ignored while the client is connecting (21) and on the ready screen (24).
         case 21:
            return;
         case 22:
            this.handleServerListKey(key);
            return;
         case 24:
            return;
         // Any key leaves the disconnect screen; like case 95, it falls into default only to
         // return.
         case 25:
            this.acknowledgeDisconnect();
         default:
            return;
         case 1001:
            this.handleTimeKey(key);
            return;
         case 1002:
            this.handleBotKey(key);
      }
   }

   /**
    * Clears the whole screen, so every screen's draw method calls it first. It then paints a dark
    * arc, a grey-shaded bar framed by two black lines, and the title in the bold font.
    */
   private void drawTitleBar(String title) {
      this.graphics.setColor(16685312);
      this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      this.graphics.setColor(0);
      // The arc's size scales with the screen; its x puts the right edge 2 px inside the screen,
      // and its y lifts it by a third of how far it overshoots the height. The sweep from 90
      // degrees by -160 runs clockwise.
      int arcWidth = (int)(this.getWidth() * 2.5568182F);
      int arcHeight = (int)(this.getHeight() * 1.8181819F);
      this.graphics.fillArc(this.getWidth() - arcWidth - 2, -((arcHeight - this.getHeight()) / 3), arcWidth, arcHeight, 90, -160);
      // Bar top and height in pixels; on a screen of size 1 the bar is 8 px from the top and 12 px
      // tall.
      int barTop = 15;
      int barHeight = 18;
      if (DisplaySettings.getInstance().screenSize == 1) {
         barTop = 8;
         barHeight = 12;
      }

      this.graphics.setColor(0);
      this.graphics.drawLine(0, barTop - 1, this.getWidth(), barTop - 1);

      // vertical gradient of the title bar
      for (int row = 0; row < barHeight; row++) {
         // Each row is 3 levels darker than the one above: with 18 rows the shade runs from 255
         // down to 204, and with 12 rows down to 222.
         this.graphics.setColor(255 - row * 3, 255 - row * 3, 255 - row * 3);
         this.graphics.fillRect(0, barTop + row, this.getWidth(), 1);
      }

      this.graphics.setColor(0);
      this.graphics.drawLine(0, barTop + barHeight, this.getWidth(), barTop + barHeight);
      // Centres the 8 px bold glyphs in the bar: (18 - 8) / 2 = 5 gives y = 20, and on a small
      // screen (12 - 8) / 2 = 2 gives y = 10.
      int textY = barTop + (barHeight - 8) / 2;
      int textX = 10;
      int[] region = new int[4];

      for (int pos = 0; pos < title.length(); pos++) {
         char ch = title.charAt(pos);
         // Only a to z have bold glyphs, so spaces and capitals advance 8 px blank. A letter
         // advances its width plus 1, so "menu" is drawn at x 10, 19, 28 and 37.
         lookupLowerCaseRegion(ch, region);
         if (region[0] != -1) {
            this.graphics.drawRegion(boldTextImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, textX, textY, Graphics.TOP | Graphics.LEFT);
            textX += region[2] + 1;
         } else {
            textX += 8;
         }
      }
   }

   /**
    * Draws lines from scrollOffset downward, 16 px apart, and stops at the first line whose top is
    * past height - 20. With height 160 and top 43 the rows sit at 43, 59 and so on up to 139, and
    * the next row at 155 ends the loop, so seven lines fit.
    */
   private void drawScrollList(String[] lines) {
      int height = this.getHeight();
      int screenSize = DisplaySettings.getInstance().screenSize;
      // Cleared first so a list whose tail fits on screen leaves no down arrow.
      this.canScrollDown = false;

      // Break on overflow both stops drawing and records that more lines remain below.
      for (int line = this.scrollOffset; line < lines.length; line++) {
         String text = lines[line];
         int x = 10;
         int top = 43;
         if (screenSize == 1) {
            top = 30;
         }

         int y = top + (line - this.scrollOffset) * 16;
         if (y > height - 20) {
            this.canScrollDown = true;
            break;
         }

         int[] region = new int[4];

         for (int pos = 0; pos < text.length(); pos++) {
            char ch = text.charAt(pos);
            // These lines are not lower-cased before lookup, so a capital letter leaves a 6 px gap
            // like any char without a glyph.
            lookupCharRegion(ch, region);
            if (region[0] != -1) {
               this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
               // Regular glyphs advance by their own width with no extra gap; a char with no glyph
               // advances 6 px.
               x += region[2];
            } else {
               x += 6;
            }
         }
      }

      // The up arrow shows only once the list has been scrolled.
      if (this.scrollOffset != 0) {
         int arrowY = 38;
         if (screenSize == 1) {
            arrowY = 25;
         }

         // The same arrow image, turned a quarter either way, points up and down.
         this.graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT270, 10, arrowY, Graphics.TOP | Graphics.HCENTER);
      }

      if (this.canScrollDown) {
         // The down arrow sits 10 px above the bottom edge, below the last row the loop allowed.
         this.graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT90, 10, height - 10, Graphics.TOP | Graphics.HCENTER);
      }
   }

   private void drawMainMenu() {
      this.drawTitleBar("menu");
      Image title;
      // keep only the title image that fits the screen
      if (DisplaySettings.getInstance().screenSize == 1) {
         title = smallTitleImage;
         // The screen size must not change after this runs, because the dropped image comes back
         // only through loadImages.
         titleImage = null;
      } else {
         title = titleImage;
         smallTitleImage = null;
      }

      // The image stands 5 px above the screen bottom.
      this.graphics.drawImage(title, this.getWidth() / 2, this.getHeight() - 5, Graphics.HCENTER | Graphics.BOTTOM);

      // Menu rows are 14 px apart, so from top 43 the five items sit at 43, 57, 71, 85 and 99.
      for (int item = 0; item < mainMenuItems.length; item++) {
         // Lower-cased because the regular font only has lower-case letters.
         String text = mainMenuItems[item].toLowerCase();
         int x = 10;
         int top = 43;
         if (DisplaySettings.getInstance().screenSize == 1) {
            top = 30;
         }

         int y = top + item * 14;
         int[] region = new int[4];

         for (int pos = 0; pos < text.length(); pos++) {
            char ch = text.charAt(pos);
            lookupCharRegion(ch, region);
            if (region[0] != -1) {
               this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
               x += region[2];
            } else {
               x += 6;
            }
         }

         if (item == this.menuIndex) {
            // y + 3 is the middle of a 6-px glyph row, where the arrow's vertical centre goes.
            this.graphics.drawImage(arrowImage, 4, y + 3, Graphics.VCENTER | Graphics.LEFT);
         }
      }

      // The frame is flushed first; setCurrent is called only when another Displayable is showing,
      // so redraws do not switch the display again.
      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   private void handleMainMenuKey(int key) {
      // '2' and '8' on the keypad move up and down here, and the selection wraps at both ends.
      if (key == KEY_NUM2 || this.getGameAction(key) == UP) {
         if (this.menuIndex == 0) {
            this.menuIndex = mainMenuItems.length - 1;
         } else {
            this.menuIndex--;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM8 || this.getGameAction(key) == DOWN) {
         if (this.menuIndex == mainMenuItems.length - 1) {
            this.menuIndex = 0;
         } else {
            this.menuIndex++;
         }

         this.drawState();
         return;
      }

      // '5' or FIRE confirms.
      if (key == KEY_NUM5 || this.getGameAction(key) == FIRE) {
         // Start sets hostRole 0 for single play and opens game-mode selection (5); Bluetooth
         // opens the host menu (10); help and info open states 3 and 4.
         switch (this.menuIndex) {
            case 0:
               this.hostRole = 0;
               GameSettings.getInstance().gameType = this.hostRole;
               this.screenState = 5;
               break;
            case 1:
               this.screenState = 10;
               break;
            case 2:
               this.screenState = 3;
               break;
            case 3:
               this.screenState = 4;
               break;
            case 4:
               // Exit releases the session and resources before destroyApp; notifyDestroyed runs
               // even if destroyApp throws, since the catch only prints. The return skips the
               // redraw below.
               try {
                  GameSession.shutdown();
                  ResourceManager.releaseAll();
                  GameMIDlet.getInstance().destroyApp(false);
               } catch (MIDletStateChangeException e) {
                  e.printStackTrace();
               }

               GameMIDlet.getInstance().notifyDestroyed();
               return;
         }
      }

      // Reached after a confirm and also for any other key, which simply redraws the unchanged
      // menu.
      this.drawState();
   }

   private void drawGameModeMenu() {
      this.drawTitleBar("chon doi");

      for (int item = 0; item < gameModes.length; item++) {
         String text = gameModes[item].toLowerCase();
         int x = 10;
         int top = 43;
         if (DisplaySettings.getInstance().screenSize == 1) {
            top = 30;
         }

         int y = top + item * 14;
         int[] region = new int[4];

         for (int pos = 0; pos < text.length(); pos++) {
            char ch = text.charAt(pos);
            lookupCharRegion(ch, region);
            if (region[0] != -1) {
               this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
               x += region[2];
            } else {
               x += 6;
            }
         }

         if (item == this.modeIndex) {
            this.graphics.drawImage(arrowImage, 4, y + 3, Graphics.VCENTER | Graphics.LEFT);
         }
      }

      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   /**
    * In this handler '8' goes with UP and '2' with DOWN, the reverse of the main menu. FIRE stores
    * sessionMode 0 or 1 from the selected row and opens the map menu; '#' resets the row and
    * returns to the main menu.
    */
   private void handleGameModeKey(int key) {
      if (key == KEY_NUM8 || this.getGameAction(key) == UP) {
         if (this.modeIndex == 0) {
            this.modeIndex = gameModes.length - 1;
         } else {
            this.modeIndex--;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM2 || this.getGameAction(key) == DOWN) {
         if (this.modeIndex == gameModes.length - 1) {
            this.modeIndex = 0;
         } else {
            this.modeIndex++;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM5 || this.getGameAction(key) == FIRE) {
         if (this.modeIndex == 0) {
            this.sessionMode = 0;
         } else {
            this.sessionMode = 1;
         }

         this.screenState = 1;
      } else if (key == KEY_POUND) {
         this.modeIndex = 0;
         this.screenState = 0;
      }

      this.drawState();
   }

   /**
    * Lists the map names held in MapRegistry; each entry is cast to MapInfo, so the vector must
    * hold only MapInfo objects.
    */
   private void drawMapMenu() {
      this.drawTitleBar("chon ban do");
      Vector maps = MapRegistry.getInstance().maps;

      for (int item = 0; item < maps.size(); item++) {
         String text = ((MapInfo)maps.elementAt(item)).name.toLowerCase();
         int x = 10;
         int top = 43;
         int screenSize = DisplaySettings.getInstance().screenSize;
         if (screenSize == 1) {
            top = 30;
         }

         int y = top + item * 14;
         int[] region = new int[4];

         for (int pos = 0; pos < text.length(); pos++) {
            char ch = text.charAt(pos);
            lookupCharRegion(ch, region);
            if (region[0] != -1) {
               this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
               x += region[2];
            } else {
               x += 6;
            }
         }

         // arrowTop + item * 14 + 3 is the same point as y + 3 in the other menus, the middle of
         // the glyph row.
         if (item == this.mapIndex) {
            int arrowTop = 43;
            if (screenSize == 1) {
               arrowTop = 30;
            }

            this.graphics.drawImage(arrowImage, 4, arrowTop + (item * 14 + 3), Graphics.VCENTER | Graphics.LEFT);
         }
      }

      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   private void handleMapKey(int key) {
      Vector maps = MapRegistry.getInstance().maps;
      if (key == KEY_NUM8 || this.getGameAction(key) == UP) {
         if (this.mapIndex == 0) {
            this.mapIndex = maps.size() - 1;
         } else {
            this.mapIndex--;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM2 || this.getGameAction(key) == DOWN) {
         if (this.mapIndex == maps.size() - 1) {
            this.mapIndex = 0;
         } else {
            this.mapIndex++;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM5 || this.getGameAction(key) == FIRE) {
         // The chosen map is stored before branching. Single play (role 0) goes on to the bot menu
         // and hosting (role 1) to the time menu; any other role has no case, so the map screen
         // just redraws.
         MapRegistry.getInstance().selectedIndex = this.mapIndex;
         switch (this.hostRole) {
            case 0:
               this.screenState = 1002;
               break;
            case 1:
               this.screenState = 1001;
         }
      } else if (key == KEY_POUND) {
         this.mapIndex = 0;
         this.screenState = 0;
      }

      this.drawState();
   }

   private void drawTimeMenu() {
      this.drawTitleBar("thoi gian");

      for (int item = 0; item < timeLimits.length; item++) {
         String text = timeLimits[item].toLowerCase();
         int x = 10;
         int top = 43;
         if (DisplaySettings.getInstance().screenSize == 1) {
            top = 30;
         }

         int y = top + item * 14;
         int[] region = new int[4];

         for (int pos = 0; pos < text.length(); pos++) {
            char ch = text.charAt(pos);
            lookupCharRegion(ch, region);
            if (region[0] != -1) {
               this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
               x += region[2];
            } else {
               x += 6;
            }
         }

         if (item == this.timeIndex) {
            this.graphics.drawImage(arrowImage, 4, y + 3, Graphics.VCENTER | Graphics.LEFT);
         }
      }

      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   private void handleTimeKey(int key) {
      if (key == KEY_NUM8 || this.getGameAction(key) == UP) {
         if (this.timeIndex == 0) {
            this.timeIndex = timeLimits.length - 1;
         } else {
            this.timeIndex--;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM2 || this.getGameAction(key) == DOWN) {
         if (this.timeIndex == timeLimits.length - 1) {
            this.timeIndex = 0;
         } else {
            this.timeIndex++;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM5 || this.getGameAction(key) == FIRE) {
         // Index 0, 1 and 2 give 3, 5 and 8 minutes, passed on in seconds: 180, 300 or 480.
         int minutes = 3;
         if (this.timeIndex == 1) {
            minutes = 5;
         } else if (this.timeIndex == 2) {
            minutes = 8;
         }

         GameSettings.setTimeLimit(minutes * 60);
         // Single play builds and starts the game and returns with no menu redraw. A host starts a
         // Bluetooth session and moves to the waiting screen (12), which the redraw below paints.
         switch (this.hostRole) {
            case 0:
               GameSession.initGame();
               GameSession.startGame();
               return;
            case 1:
               BluetoothSession.create().start();
               this.screenState = 12;
         }
      } else if (key == KEY_POUND) {
         this.timeIndex = 0;
         this.screenState = 0;
      }

      this.drawState();
   }

   private void drawBotMenu() {
      this.drawTitleBar("so bots");

      for (int item = 0; item < botCounts.length; item++) {
         String text = botCounts[item].toLowerCase();
         int x = 10;
         int top = 43;
         if (DisplaySettings.getInstance().screenSize == 1) {
            top = 30;
         }

         int y = top + item * 14;
         int[] region = new int[4];

         for (int pos = 0; pos < text.length(); pos++) {
            char ch = text.charAt(pos);
            lookupCharRegion(ch, region);
            if (region[0] != -1) {
               this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
               x += region[2];
            } else {
               x += 6;
            }
         }

         if (item == this.botIndex) {
            this.graphics.drawImage(arrowImage, 4, y + 3, Graphics.VCENTER | Graphics.LEFT);
         }
      }

      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   private void handleBotKey(int key) {
      if (key == KEY_NUM8 || this.getGameAction(key) == UP) {
         if (this.botIndex == 0) {
            this.botIndex = botCounts.length - 1;
         } else {
            this.botIndex--;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM2 || this.getGameAction(key) == DOWN) {
         if (this.botIndex == botCounts.length - 1) {
            this.botIndex = 0;
         } else {
            this.botIndex++;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM5 || this.getGameAction(key) == FIRE) {
         // Index 2, for example, gives 3 bots; the flow then moves on to the time menu (1001).
         this.botCount = this.botIndex + 1;
         this.screenState = 1001;
      } else if (key == KEY_POUND) {
         this.botIndex = 0;
         this.screenState = 0;
      }

      this.drawState();
   }

   /**
    * Shows one row, the sound setting, with its on or off value between two arrows. The left
    * arrow's right edge is at width - 40, the value starts at width - 35 and the right arrow's
    * right edge is at width - 10.
    */
   private void drawOptionsMenu() {
      this.drawTitleBar("tuy chon");
      String label = "am thanh";
      int x = 10;
      int y = 43;
      if (DisplaySettings.getInstance().screenSize == 1) {
         y = 30;
      }

      int[] region = new int[4];

      int pos;
      char ch;
      for (pos = 0; pos < label.length(); pos++) {
         ch = label.charAt(pos);
         lookupCharRegion(ch, region);
         if (region[0] != -1) {
            this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += region[2];
         } else {
            x += 6;
         }
      }

      // The arrow points left before the value and right after it.
      this.graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT180, this.getWidth() - 40, y + 3, Graphics.TOP | Graphics.RIGHT);
      String value = this.soundOn ? "on" : "off";
      x = this.getWidth() - 35;

      for (pos = 0; pos < value.length(); pos++) {
         ch = value.charAt(pos);
         lookupCharRegion(ch, region);
         if (region[0] != -1) {
            this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += region[2];
         } else {
            x += 6;
         }
      }

      this.graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_NONE, this.getWidth() - 10, y + 3, Graphics.TOP | Graphics.RIGHT);
      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   private void handleOptionsKey(int key) {
      if (key == KEY_NUM2 || this.getGameAction(key) == UP) {
         if (this.optionIndex == 0) {
            this.optionIndex = 0;
         } else {
            this.optionIndex--;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM8 || this.getGameAction(key) == DOWN) {
         if (this.optionIndex == 0) {
            this.optionIndex = 0;
         } else {
            this.optionIndex++;
         }

         this.drawState();
         return;
      }

      // Left and right both flip soundOn for row 0; the change counts as pending until FIRE saves
      // it.
      if (key == KEY_NUM4 || this.getGameAction(key) == LEFT) {
         switch (this.optionIndex) {
            case 0:
               this.soundOn = !this.soundOn;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM6 || this.getGameAction(key) == RIGHT) {
         switch (this.optionIndex) {
            case 0:
               this.soundOn = !this.soundOn;
         }

         this.drawState();
         return;
      }

      // FIRE or '5' commits the shown value into soundSaved. '#' or raw key code -11 puts back the
      // saved value, dropping any toggles, and both paths return to the main menu.
      if (key != KEY_NUM5 && this.getGameAction(key) != FIRE) {
         if (key == KEY_POUND || key == -11) {
            this.soundOn = this.soundSaved;
            this.screenState = 0;
         }

      } else {
         this.soundSaved = this.soundOn;
         this.screenState = 0;
      }

      this.drawState();
   }

   private void drawHelpMenu() {
      this.drawTitleBar("tro giup");
      this.drawScrollList(helpLines);
      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   /**
    * Up lowers scrollOffset, but never below 0. Down moves only if the last draw flagged more
    * lines, and never past the last line index. FIRE, '5', '#' or code -11 leaves, resetting the
    * offset so the next list opens at the top.
    */
   private void handleHelpKey(int key) {
      if (key == KEY_NUM2 || this.getGameAction(key) == UP) {
         this.scrollOffset--;
         if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
         }
      } else if (key == KEY_NUM8 || this.getGameAction(key) == DOWN) {
         if (this.canScrollDown) {
            this.scrollOffset++;
            if (this.scrollOffset > helpLines.length - 1) {
               this.scrollOffset = helpLines.length - 1;
            }
         }
      } else if (key == KEY_NUM5 || key == KEY_POUND || this.getGameAction(key) == FIRE || key == -11) {
         this.scrollOffset = 0;
         // Set to true on exit, though the next drawScrollList call recomputes it before any
         // handler reads it.
         this.canScrollDown = true;
         this.screenState = 0;
      }

      this.drawState();
   }

   private void drawInfoScreen() {
      this.drawTitleBar("thong tin");
      this.drawScrollList(infoLines);
      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   /**
    * Works like handleHelpKey and shares the same scrollOffset and canScrollDown fields.
    */
   private void handleInfoKey(int key) {
      if (key == KEY_NUM2 || this.getGameAction(key) == UP) {
         this.scrollOffset--;
         if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
         }
      } else if (key == KEY_NUM8 || this.getGameAction(key) == DOWN) {
         if (this.canScrollDown) {
            this.scrollOffset++;
            if (this.scrollOffset > helpLines.length - 1) {
               this.scrollOffset = helpLines.length - 1;
            }
         }
      } else if (key == KEY_NUM5 || key == KEY_POUND || this.getGameAction(key) == FIRE || key == -11) {
         this.scrollOffset = 0;
         this.canScrollDown = true;
         this.screenState = 0;
      }

      this.drawState();
   }

   /**
    * Fills a bar in proportion to loadProgress read as a percentage. With width 176 the frame is
    * 136 px wide, inset 20 px on each side, so 50 fills 68 px. The bar is 5 px tall and 20 px
    * above the bottom.
    */
   private void drawLoadingBar() {
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      int barY = this.getHeight() - 20;
      int barWidth = this.getWidth() - 40;
      this.graphics.setColor(16685312);
      // The progress is cast to int after scaling, so the fill rounds down to whole pixels.
      this.graphics.fillRect(20, barY, (int)(barWidth * (GameSession.getInstance().loadProgress / 100.0F)), 5);
      this.graphics.setColor(1250067);
      this.graphics.drawRect(20, barY, barWidth, 5);
      this.flushGraphics();
   }

   /**
    * Writes msg in the system font at the top-left of a black screen, with no wrapping, and makes
    * this canvas current if it is not.
    */
   public final void showMessage(String msg) {
      this.graphics.setColor(0, 0, 0);
      this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      this.graphics.setColor(255, 255, 255);
      this.graphics.drawString(msg, 0, 0, Graphics.TOP | Graphics.LEFT);
      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   private void drawHostMenu() {
      this.drawTitleBar("host or connect");

      for (int item = 0; item < hostOptions.length; item++) {
         String text = hostOptions[item].toLowerCase();
         int x = 10;
         int top = 43;
         if (DisplaySettings.getInstance().screenSize == 1) {
            top = 30;
         }

         int y = top + item * 14;
         int[] region = new int[4];

         for (int pos = 0; pos < text.length(); pos++) {
            char ch = text.charAt(pos);
            lookupCharRegion(ch, region);
            if (region[0] != -1) {
               this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
               x += region[2];
            } else {
               x += 6;
            }
         }

         if (item == this.hostIndex) {
            this.graphics.drawImage(arrowImage, 4, y + 3, Graphics.VCENTER | Graphics.LEFT);
         }
      }

      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   /**
    * Choosing host sets hostRole 1 and sessionMode 0 and opens the map menu. Choosing search sets
    * hostRole 2 and sessionMode 1, prepares the game, switches to the connecting screen (21) and
    * then starts discovery. Because screenState changes before startSearch, the redraw at the end
    * paints the connecting screen.
    */
   private void handleHostMenuKey(int key) {
      if (key == KEY_NUM8 || this.getGameAction(key) == UP) {
         if (this.hostIndex == 0) {
            this.hostIndex = hostOptions.length - 1;
         } else {
            this.hostIndex--;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM2 || this.getGameAction(key) == DOWN) {
         if (this.hostIndex == hostOptions.length - 1) {
            this.hostIndex = 0;
         } else {
            this.hostIndex++;
         }

         this.drawState();
         return;
      }

      if (key == KEY_NUM5 || this.getGameAction(key) == FIRE) {
         switch (this.hostIndex) {
            case 0:
               this.hostRole = 1;
               GameSettings.getInstance().gameType = this.hostRole;
               this.sessionMode = 0;
               this.screenState = 1;
               break;
            case 1:
               this.hostRole = 2;
               GameSettings.getInstance().gameType = this.hostRole;
               this.sessionMode = 1;
               GameSession.initGame();
               this.screenState = 21;
               ServerDiscovery.getInstance().startSearch();
         }
      } else if (key == KEY_POUND) {
         this.hostIndex = 0;
         this.screenState = 0;
      }

      this.drawState();
   }

   /**
    * A non-null BluetoothConnection instance means a client has joined. In that case the status
    * line and the start/close options are shown; otherwise the waiting status and retry/close are
    * shown. Both option sets have two entries, so hostMenuIndex 0 or 1 is valid for either.
    */
   private void drawHostWaiting() {
      this.drawTitleBar("host");
      BluetoothConnection connection = BluetoothConnection.getInstance();
      int x = 10;
      int y = 43;
      if (DisplaySettings.getInstance().screenSize == 1) {
         y = 30;
      }

      String status;
      String[] options;
      if (connection != null) {
         status = "client connected.";
         this.clientConnected = true;
         options = hostStartOptions;
      } else {
         status = "waiting for client...";
         this.clientConnected = false;
         options = retryOptions;
      }

      int[] region = new int[4];

      int index;
      char ch;
      for (index = 0; index < status.length(); index++) {
         ch = status.charAt(index);
         lookupCharRegion(ch, region);
         if (region[0] != -1) {
            this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += region[2];
         } else {
            x += 6;
         }
      }

      // Options start at y 60 on every screen size; with two options the rows land at 60 and 74.
      int optionY = 60;

      for (index = 0; index < options.length; index++) {
         String text = options[index].toLowerCase();
         int optionX = 10;
         optionY += index * 14;
         int[] optionRegion = new int[4];

         for (int pos = 0; pos < text.length(); pos++) {
            ch = text.charAt(pos);
            lookupCharRegion(ch, optionRegion);
            if (optionRegion[0] != -1) {
               this.graphics.drawRegion(textImage, optionRegion[0], optionRegion[1], optionRegion[2], optionRegion[3], Sprite.TRANS_NONE, optionX, optionY, Graphics.TOP | Graphics.LEFT);
               optionX += optionRegion[2];
            } else {
               optionX += 6;
            }
         }

         if (index == this.hostMenuIndex) {
            this.graphics.drawImage(arrowImage, 4, optionY + 3, Graphics.VCENTER | Graphics.LEFT);
         }
      }

      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   /**
    * With exactly two options, up and down both just toggle hostMenuIndex between 0 and 1.
    */
   private void handleHostWaitingKey(int key) {
      if (key == KEY_NUM2 || this.getGameAction(key) == UP) {
         if (this.hostMenuIndex == 0) {
            this.hostMenuIndex = 1;
         } else {
            this.hostMenuIndex = 0;
         }

         this.drawState();
      } else if (key == KEY_NUM8 || this.getGameAction(key) == DOWN) {
         if (this.hostMenuIndex == 0) {
            this.hostMenuIndex = 1;
         } else {
            this.hostMenuIndex = 0;
         }

         this.drawState();
      } else if (key == KEY_NUM5 || this.getGameAction(key) == FIRE) {
         BluetoothSession session;
         BluetoothConnection connection;
         if (this.hostMenuIndex == 0) {
            // With no client yet, index 0 is retry, which only redraws so the connection state is
            // checked again.
            if (this.clientConnected) {
               // The init screen is drawn at once, before the session stops and the connection
               // starts, so it stays visible during that work.
               this.screenState = 13;
               this.drawState();
               (session = BluetoothSession.getInstance()).stop();
               connection = BluetoothConnection.getInstance();
               GameSession.initGame();
               if (connection != null) {
                  try {
                     connection.start();
                  } catch (IOException e) {
                     session.stop();
                     connection.close();
                     BluetoothConnection.clearInstance();
                     this.hostMenuIndex = 0;
                     this.clientConnected = false;
                     this.screenState = 25;
                     this.drawState();
                     // Without the client there is no match: the disconnect screen stays.
                     return;
                  }
               }

               // Reached when the connection started without error, or when the instance was
               // already gone.
               GameSession.startGame();
            } else {
               this.drawState();
            }
         } else {
            // Close stops the session, closes any connection, clears the shared instance and
            // resets this screen's state before going back to the main menu.
            BluetoothSession.getInstance().stop();
            if ((connection = BluetoothConnection.getInstance()) != null) {
               connection.close();
            }

            BluetoothConnection.clearInstance();
            this.hostMenuIndex = 0;
            this.clientConnected = false;
            this.screenState = 0;
            this.drawState();
         }
      }
   }

   /**
    * Paints the init text without calling setCurrent; it is drawn only from handleHostWaitingKey,
    * while this canvas is already showing.
    */
   private void drawBluetoothInit() {
      this.drawTitleBar("host");
      int x = 10;
      int y = 43;
      if (DisplaySettings.getInstance().screenSize == 1) {
         y = 30;
      }

      String text = "init bluetooth...";
      int[] region = new int[4];

      int pos;
      char ch;
      for (pos = 0; pos < text.length(); pos++) {
         ch = text.charAt(pos);
         lookupCharRegion(ch, region);
         if (region[0] != -1) {
            this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += region[2];
         } else {
            x += 6;
         }
      }

      this.flushGraphics();
   }

   /**
    * Uses the system font at fixed coordinates instead of the glyph strips; the line at y 169
    * underlines the back-to-menu label.
    */
   private void drawNotFound() {
      this.graphics.setColor(255, 255, 255);
      this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      this.graphics.setColor(0, 0, 0);
      this.graphics.drawString("khong tim thay!", 10, 10, Graphics.TOP | Graphics.LEFT);
      this.graphics.drawString("ve menu", 10, 150, Graphics.TOP | Graphics.LEFT);
      this.graphics.drawLine(10, 169, 70, 169);
      this.flushGraphics();
   }

   /**
    * Used by the not-found screen, where any key returns to the main menu.
    */
   private void returnToMenu() {
      this.screenState = 0;
      this.drawState();
   }

   /**
    * Static text only; KEYPRESSED ignores keys in state 21.
    */
   private void drawClientSearching() {
      this.drawTitleBar("client");
      int x = 10;
      int y = 43;
      if (DisplaySettings.getInstance().screenSize == 1) {
         y = 30;
      }

      String text = "dang ket noi den may chu...";
      int[] region = new int[4];

      int pos;
      char ch;
      for (pos = 0; pos < text.length(); pos++) {
         ch = text.charAt(pos);
         lookupCharRegion(ch, region);
         if (region[0] != -1) {
            this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += region[2];
         } else {
            x += 6;
         }
      }

      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   /**
    * The header count comes from the discovery results, and hasServers records whether the list
    * was empty for the key handler. An empty list shows retry and close; otherwise one row per
    * service shows the host device's friendly name.
    */
   private void drawServerList() {
      this.drawTitleBar("client");
      this.graphics.setColor(0, 0, 0);
      Vector servers = ServerDiscovery.getInstance().services;
      int x = 10;
      int y = 43;
      if (DisplaySettings.getInstance().screenSize == 1) {
         y = 30;
      }

      String header = new StringBuffer(String.valueOf(servers.size())).append(" server(s) found:").toString();
      int[] region = new int[4];

      int index;
      char ch;
      int itemX;
      for (index = 0; index < header.length(); index++) {
         ch = header.charAt(index);
         lookupCharRegion(ch, region);
         if (region[0] != -1) {
            this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += region[2];
         } else {
            x += 6;
         }
      }

      if (servers.size() == 0) {
         this.hasServers = false;
         int itemY = 60;

         for (index = 0; index < retryOptions.length; index++) {
            String text = retryOptions[index].toLowerCase();
            itemX = 10;
            // The increment adds on to the previous row, so with two options the rows are at 60
            // and 74.
            itemY += index * 14;
            int[] itemRegion = new int[4];

            for (int pos = 0; pos < text.length(); pos++) {
               char itemChar = text.charAt(pos);
               lookupCharRegion(itemChar, itemRegion);
               if (itemRegion[0] != -1) {
                  this.graphics.drawRegion(textImage, itemRegion[0], itemRegion[1], itemRegion[2], itemRegion[3], Sprite.TRANS_NONE, itemX, itemY, Graphics.TOP | Graphics.LEFT);
                  itemX += itemRegion[2];
               } else {
                  itemX += 6;
               }
            }

            if (index == this.retryIndex) {
               this.graphics.drawImage(arrowImage, 4, itemY + 3, Graphics.VCENTER | Graphics.LEFT);
            }
         }
      } else {
         this.hasServers = true;
         int itemY = 60;

         for (index = 0; index < servers.size(); index++) {
            ServiceRecord record = (ServiceRecord)servers.elementAt(index);
            String name = "";

            try {
               // getFriendlyName(true) asks the remote device itself. If that fails the name stays
               // empty, and the row is blank but still selectable.
               name = record.getHostDevice().getFriendlyName(true).toLowerCase();
            } catch (IOException e) {
            }

            itemX = 10;
            // Rows 14 px apart from 60, however many servers were found.
            itemY = 60 + index * 14;
            int[] itemRegion = new int[4];

            for (int pos = 0; pos < name.length(); pos++) {
               char itemChar = name.charAt(pos);
               lookupCharRegion(itemChar, itemRegion);
               if (itemRegion[0] != -1) {
                  this.graphics.drawRegion(textImage, itemRegion[0], itemRegion[1], itemRegion[2], itemRegion[3], Sprite.TRANS_NONE, itemX, itemY, Graphics.TOP | Graphics.LEFT);
                  itemX += itemRegion[2];
               } else {
                  itemX += 6;
               }
            }

            if (index == this.serverIndex) {
               this.graphics.drawImage(arrowImage, 4, itemY + 3, Graphics.VCENTER | Graphics.LEFT);
            }
         }
      }

      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   /**
    * Picks a branch from hasServers as set by the last draw. With no servers, '8' or UP and '2' or
    * DOWN wrap the retry index, and FIRE retries or closes. With servers, only game actions move
    * or confirm, so number keys do nothing.
    */
   private void handleServerListKey(int key) {
      if (!this.hasServers) {
         if (key == KEY_NUM8 || this.getGameAction(key) == UP) {
            if (this.retryIndex == 0) {
               this.retryIndex = retryOptions.length - 1;
            } else {
               this.retryIndex--;
            }
         } else if (key == KEY_NUM2 || this.getGameAction(key) == DOWN) {
            if (this.retryIndex == retryOptions.length - 1) {
               this.retryIndex = 0;
            } else {
               this.retryIndex++;
            }
         } else if (key == KEY_NUM5 || this.getGameAction(key) == FIRE) {
            if (this.retryIndex == 0) {
               // Retry shows the connecting screen again and restarts discovery; the redraw at the
               // end paints state 21.
               this.screenState = 21;
               ServerDiscovery.getInstance().startSearch();
            } else {
               // Close resets all list state. It redraws here and again after the branch, so the
               // main menu is drawn twice.
               this.retryIndex = 0;
               this.serverIndex = 0;
               this.hasServers = false;
               this.screenState = 0;
               this.drawState();
            }
         }
      } else {
         // The count is read fresh, so wrapping follows the current size of the discovery list.
         int count = ServerDiscovery.getInstance().services.size();
         if (this.getGameAction(key) == UP) {
            if (this.serverIndex == 0) {
               this.serverIndex = count - 1;
            } else {
               this.serverIndex--;
            }
         } else if (this.getGameAction(key) == DOWN) {
            if (this.serverIndex == count - 1) {
               this.serverIndex = 0;
            } else {
               this.serverIndex++;
            }
         } else if (this.getGameAction(key) == FIRE) {
            // The index is copied first because serverIndex is reset before connect is called with
            // it.
            int selected = this.serverIndex;
            this.retryIndex = 0;
            this.serverIndex = 0;
            this.hasServers = false;
            this.screenState = 23;
            ServerDiscovery.getInstance().connect(selected);
         }
      }

      this.drawState();
   }

   /**
    * Shown as state 23 after a server is picked, while connect proceeds.
    */
   private void drawSearching() {
      this.drawTitleBar("client");
      int x = 10;
      int y = 43;
      if (DisplaySettings.getInstance().screenSize == 1) {
         y = 30;
      }

      String text = "dang tim...";
      int[] region = new int[4];

      int pos;
      char ch;
      for (pos = 0; pos < text.length(); pos++) {
         ch = text.charAt(pos);
         lookupCharRegion(ch, region);
         if (region[0] != -1) {
            this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += region[2];
         } else {
            x += 6;
         }
      }

      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   /**
    * The second line sits 20 px below the first on both screen sizes, at 63 or 50; keys are
    * ignored in this state.
    */
   private void drawReadyToFight() {
      this.drawTitleBar("client");
      int x = 10;
      int y = 43;
      int screenSize = DisplaySettings.getInstance().screenSize;
      if (screenSize == 1) {
         y = 30;
      }

      String text = "da tim.";
      int[] region = new int[4];

      int pos;
      char ch;
      for (pos = 0; pos < text.length(); pos++) {
         ch = text.charAt(pos);
         lookupCharRegion(ch, region);
         if (region[0] != -1) {
            this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += region[2];
         } else {
            x += 6;
         }
      }

      x = 10;
      int secondY = 63;
      if (screenSize == 1) {
         secondY = 50;
      }

      String secondText = "chuan bi chien dau";
      int[] secondRegion = new int[4];

      for (int secondPos = 0; secondPos < secondText.length(); secondPos++) {
         char secondChar = secondText.charAt(secondPos);
         lookupCharRegion(secondChar, secondRegion);
         if (secondRegion[0] != -1) {
            this.graphics.drawRegion(textImage, secondRegion[0], secondRegion[1], secondRegion[2], secondRegion[3], Sprite.TRANS_NONE, x, secondY, Graphics.TOP | Graphics.LEFT);
            x += secondRegion[2];
         } else {
            x += 6;
         }
      }

      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   private void drawDisconnected() {
      this.drawTitleBar("bluetooth");
      int x = 10;
      int y = 43;
      int screenSize = DisplaySettings.getInstance().screenSize;
      if (screenSize == 1) {
         y = 30;
      }

      // Lower-cased at run time because the regular font has no capital letters.
      String text = "Cham dut ket noi den may chu".toLowerCase();
      int[] region = new int[4];

      int pos;
      char ch;
      for (pos = 0; pos < text.length(); pos++) {
         ch = text.charAt(pos);
         lookupCharRegion(ch, region);
         if (region[0] != -1) {
            this.graphics.drawRegion(textImage, region[0], region[1], region[2], region[3], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += region[2];
         } else {
            x += 6;
         }
      }

      x = 10;
      int secondY = 63;
      if (screenSize == 1) {
         secondY = 50;
      }

      String secondText = "nhan phim bat ky de tiep tuc";
      int[] secondRegion = new int[4];

      for (int secondPos = 0; secondPos < secondText.length(); secondPos++) {
         char secondChar = secondText.charAt(secondPos);
         lookupCharRegion(secondChar, secondRegion);
         if (secondRegion[0] != -1) {
            this.graphics.drawRegion(textImage, secondRegion[0], secondRegion[1], secondRegion[2], secondRegion[3], Sprite.TRANS_NONE, x, secondY, Graphics.TOP | Graphics.LEFT);
            x += secondRegion[2];
         } else {
            x += 6;
         }
      }

      this.flushGraphics();
      if (this.host.display.getCurrent() != this) {
         this.host.display.setCurrent(this);
      }
   }

   /**
    * Any key on the disconnect screen lands here and returns to the main menu.
    */
   private void acknowledgeDisconnect() {
      this.screenState = 0;
      this.drawState();
   }

   // Source rectangle {x, y, width, height} of a glyph in the small font strip; x is -1 if the char has no glyph.
   public static void lookupCharRegion(char c, int[] out) {
      // All four values are reset first, because callers reuse one array across characters and a
      // char with no glyph must not keep the previous glyph's rectangle.
      out[0] = -1;
      out[1] = -1;
      out[2] = -1;
      out[3] = -1;
      // Letters are 6 px cells from x 0, so 'a' is at 0 and 'z' at 150; digits follow from 156, so
      // '0' is at 156 and '9' at 210.
      if (c >= 'a' && c <= 'z') {
         out[0] = (c - 'a') * 6;
         out[1] = 0;
         out[2] = 6;
         out[3] = 6;
      } else if (c >= '0' && c <= '9') {
         out[0] = 156 + (c - '0') * 6;
         out[1] = 0;
         out[2] = 6;
         out[3] = 6;
      } else {
         // Punctuation sits at fixed offsets with its own width of 3 to 8 px. Every glyph has y 0,
         // so the strip is a single row. Space and any other char take the default and keep x at
         // -1.
         switch (c) {
            case '!':
               out[0] = 225;
               out[1] = 0;
               out[2] = 3;
               out[3] = 6;
               break;
            case '\'':
               out[0] = 222;
               out[1] = 0;
               out[2] = 3;
               out[3] = 6;
               break;
            case '(':
               out[0] = 236;
               out[1] = 0;
               out[2] = 4;
               out[3] = 6;
               break;
            case ')':
               out[0] = 240;
               out[1] = 0;
               out[2] = 4;
               out[3] = 6;
               break;
            case ',':
               out[0] = 219;
               out[1] = 0;
               out[2] = 3;
               out[3] = 6;
               break;
            case '-':
               out[0] = 244;
               out[1] = 0;
               out[2] = 6;
               out[3] = 6;
               break;
            case '.':
               out[0] = 216;
               out[1] = 0;
               out[2] = 3;
               out[3] = 6;
               break;
            case ':':
               out[0] = 232;
               out[1] = 0;
               out[2] = 4;
               out[3] = 6;
               break;
            case ';':
               out[0] = 228;
               out[1] = 0;
               out[2] = 4;
               out[3] = 6;
               break;
            case '?':
               out[0] = 250;
               out[1] = 0;
               out[2] = 7;
               out[3] = 6;
               break;
            case '@':
               out[0] = 271;
               out[1] = 0;
               out[2] = 7;
               out[3] = 6;
               break;
            case '#':
               out[0] = 264;
               out[1] = 0;
               out[2] = 7;
               out[3] = 6;
               break;
            case '$':
               out[0] = 257;
               out[1] = 0;
               out[2] = 7;
               out[3] = 6;
               break;
            case '*':
               out[0] = 286;
               out[1] = 0;
               out[2] = 7;
               out[3] = 6;
               break;
            case '^':
               out[0] = 278;
               out[1] = 0;
               out[2] = 8;
               out[3] = 6;
               break;
            default:
               break;
         }
      }
   }

   // Same as lookupCharRegion for the bold title font, which has only lower-case letters.
   public static void lookupLowerCaseRegion(char c, int[] out) {
      // Reset for the same reason as in lookupCharRegion, since drawTitleBar reuses one array for
      // the whole title.
      out[0] = -1;
      out[1] = -1;
      out[2] = -1;
      out[3] = -1;
      if (c >= 'a' && c <= 'z') {
         // 8 px cells, so 'm' starts at (12) * 8 = 96.
         out[0] = (c - 'a') * 8;
         out[1] = 0;
         out[2] = 8;
         out[3] = 8;
      }
   }

   /**
    * Loads all six images in one try block, so one failing load skips every load after it; the
    * error is only printed. Must run before any draw, since every screen paints from these images.
    */
   public static void loadImages() {
      try {
         smallTitleImage = Image.createImage("/res/image2d/title_s.png");
         titleImage = Image.createImage("/res/image2d/title.png");
         arrowImage = Image.createImage("/res/image2d/arrow_s.png");
         textImage = Image.createImage("/res/image2d/text.png");
         orangeTextImage = Image.createImage("/res/image2d/text_orange.png");
         boldTextImage = Image.createImage("/res/image2d/text_b.png");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Drops every image reference; any draw after this needs loadImages to run again first.
    */
   public static void releaseImages() {
      titleImage = null;
      smallTitleImage = null;
      arrowImage = null;
      textImage = null;
      orangeTextImage = null;
      boldTextImage = null;
   }
}
