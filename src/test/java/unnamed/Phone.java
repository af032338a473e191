package unnamed;

import static org.junit.Assert.assertTrue;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.m3gworks.engine.GameMIDlet;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet started headless in MicroEmulator inside the test's JVM (one per JVM: surefire forks
 * each test class), with keys sent through the phone's display as its keypad sends them.
 */
final class Phone {
   static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;

   /** Starts the phone once, then gives each test a fresh menu as GameMIDlet.startApp makes it. */
   static MenuScreen menu() throws Exception {
      if (GameMIDlet.getInstance() == null) {
         // --usesystemclassloader loads the MIDlet with the tests' class loader, so its statics
         // are the ones the tests read.
         Headless.main(new String[]{"--usesystemclassloader", GameMIDlet.class.getName()});
         // The MIDlet starts on MicroEmulator's threads; this waits for its first menu.
         await(() -> BaseScreen.screen != null, 20000);
      } else {
         // startApp builds the menu only once, so later tests make a new one the same way.
         onScreenThread(() -> {
            MenuScreen.loadImages();
            new MenuScreen().drawState();
         });
      }

      // The phone makes a new screen current after the call that asked for it.
      await(() -> display().getCurrent() == BaseScreen.screen, 20000);

      return BaseScreen.screen;
   }

   /**
    * Starts BlueCove's emulator in this JVM with one device per thread: the phone's, which every
    * thread without one of its own (the phone's threads) uses, and one for each runNewEmulatorStack.
    */
   static void useEmulatedBluetooth() throws Exception {
      EmulatorTestsHelper.startInProcessServer();
      EmulatorTestsHelper.useThreadLocalEmulator();
      BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
   }

   /** Presses each key (a char for a keypad key, an int for a game action) and waits for its handling. */
   static void press(Object... keys) {
      for (Object key : keys) {
         send(key);
         // An empty task queued after the key returns only once the key has been handled.
         onScreenThread(() -> { });
      }
   }

   /** Sends a key without waiting for it, for the last key a MIDlet sees. */
   static void send(Object key) {
      // A char is sent as its own code, which is the keypad key's code ('5' is 53). A game action
      // goes through getKeyCode.
      int code = key instanceof Character ? (Character)key : BaseScreen.screen.getKeyCode((Integer)key);
      // Taken once: after the last key the MIDlet, and its display, may already be gone.
      DisplayAccess display = display();
      display.keyPressed(code);
      display.keyReleased(code);
   }

   /** Runs the action on the phone's event thread, after the keys already sent. */
   static void onScreenThread(Runnable action) {
      CountDownLatch done = new CountDownLatch(1);
      // callSerially runs after the events already queued, so the action sees the keys sent before
      // it.
      GameMIDlet.getInstance().display.callSerially(() -> {
         action.run();
         done.countDown();
      });
      try {
         // Fails instead of hanging if the event thread is stuck for 20 s.
         assertTrue(done.await(20, TimeUnit.SECONDS));
      } catch (InterruptedException e) {
         throw new AssertionError(e);
      }
   }

   static void await(BooleanSupplier condition, long millis) {
      long end = System.currentTimeMillis() + millis;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         try {
            // Polls every 50 ms until the condition holds or the deadline passes.
            Thread.sleep(50);
         } catch (InterruptedException e) {
            throw new AssertionError(e);
         }
      }
   }

   /** The pixels now on the phone's screen. */
   static int[] screen() {
      MenuScreen menu = BaseScreen.screen;
      Image shot = Image.createImage(menu.getWidth(), menu.getHeight());
      // Paints into an off-screen image, so the pixels come from paint alone.
      menu.paint(shot.getGraphics());
      return pixels(shot);
   }

   /** Whether the screen holds exactly what showMessage draws for the text. */
   static boolean showsMessage(String text) {
      MenuScreen menu = BaseScreen.screen;
      Image expected = Image.createImage(menu.getWidth(), menu.getHeight());
      Graphics g = expected.getGraphics();
      // Black background and white text at the top left, which must match showMessage pixel for
      // pixel.
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, menu.getWidth(), menu.getHeight());
      g.setColor(255, 255, 255);
      g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
      return Arrays.equals(pixels(expected), screen());
   }

   private static int[] pixels(Image image) {
      int[] rgb = new int[image.getWidth() * image.getHeight()];
      image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
      return rgb;
   }

   private static DisplayAccess display() {
      return MIDletBridge.getMIDletAccess(GameMIDlet.getInstance()).getDisplayAccess();
   }
}
