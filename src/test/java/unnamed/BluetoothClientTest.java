package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.FIRE;
import static unnamed.Phone.press;

import com.intel.bluetooth.EmulatorTestsHelper;

import java.io.DataOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The phone is the client; the host is a second device of BlueCove's emulator in this JVM, which
 * publishes the game's service as BluetoothSession does and speaks its protocol.
 */
public class BluetoothClientTest {
   private MenuScreen menu;
   /**
    * published lets host() return only once the service exists. leave keeps the host's side open
    * until the test lets it go.
    */
   private final CountDownLatch published = new CountDownLatch(1);
   private final CountDownLatch leave = new CountDownLatch(1);
   private volatile String hostName;

   @BeforeClass
   public static void startEmulatedBluetooth() throws Exception {
      Phone.useEmulatedBluetooth();
   }

   @Before
   public void start() throws Exception {
      this.menu = Phone.menu();
   }

   @Test
   public void findsTheHostJoinsAndPlaysItsMatch() throws Exception {
      this.host(link -> {
         DataOutputStream out = link.openDataOutputStream();
         // The host's 'bat dau': the third map and 8 minutes.
         out.writeInt(2);
         out.writeInt(480);
         out.flush();
         this.leave.await(10, TimeUnit.SECONDS);
      });
      this.search();
      // The emulator has only these devices, so exactly this host is found.
      assertEquals(1, ServerDiscovery.getInstance().services.size());
      ServiceRecord record = (ServiceRecord)ServerDiscovery.getInstance().services.elementAt(0);
      assertEquals(this.hostName, record.getHostDevice().getFriendlyName(false));
      // FIRE joins the first host in the list, which here is the only one.
      press(FIRE);
      Phone.await(() -> this.menu.screenState == 9, 10000);
      assertEquals(480, GameSettings.getInstance().timeLimit);
      // A client gets no bots. The map index 2 is "ben cang" and the time is 480 s.
      assertTrue(Phone.showsMessage("robbers,ben cang,0 bots,480s"));
      // Lets the host thread end, after which its notifier closes.
      this.leave.countDown();
   }

   @Test
   public void noHostOffersRetryThenClose() {
      this.search();
      assertEquals(0, ServerDiscovery.getInstance().services.size());
      // "thu lai" searches again.
      press('5');
      assertEquals(21, this.menu.screenState);
      // The repeated search lands on state 22 again, still empty.
      Phone.await(() -> this.menu.screenState == 22, 20000);
      press('2', '5');
      assertEquals(0, this.menu.screenState);
   }

   @Test
   public void hostLeavingBeforeTheStartShowsState25() throws Exception {
      // The host closes the link without sending anything, so the phone's first readInt fails.
      this.host(link -> link.close());
      this.search();
      press(FIRE);
      Phone.await(() -> this.menu.screenState == 25, 10000);
      press('1');
      assertEquals(0, this.menu.screenState);
   }

   @Test
   public void serviceGoneBeforeConnectingShowsState14() throws Exception {
      Thread host = this.host(null);
      this.search();
      // The host withdraws its service before the phone connects to it.
      this.leave.countDown();
      // Waits until the notifier has closed, so the service is gone when FIRE tries to connect.
      host.join(10000);
      press(FIRE);
      Phone.await(() -> this.menu.screenState == 14, 10000);
      press('1');
      assertEquals(0, this.menu.screenState);
   }

   interface Link {
      void run(StreamConnection link) throws Exception;
   }

   /** Publishes the game on a device of its own; with no link work, withdraws it once leave is counted down. */
   private Thread host(Link work) throws Exception {
      // A new emulator stack gives the host a device of its own, so the phone has to find it by
      // inquiry.
      Thread host = EmulatorTestsHelper.runNewEmulatorStack(() -> {
         try {
            StreamConnectionNotifier notifier = (StreamConnectionNotifier)Connector.open("btspp://localhost:" + BluetoothSession.SERVICE_UUID + ";name=game");
            this.hostName = LocalDevice.getLocalDevice().getFriendlyName();
            this.published.countDown();
            if (work == null) {
               this.leave.await(10, TimeUnit.SECONDS);
            } else {
               work.run(notifier.acceptAndOpen());
            }
            notifier.close();
         } catch (Exception e) {
            // Failures are rethrown on the host thread as an AssertionError.
            throw new AssertionError(e);
         }
      });
      assertTrue(this.published.await(10, TimeUnit.SECONDS));
      return host;
   }

   /** "choi qua bluetool", "tim mang", then the search's result list. */
   private void search() {
      press('8', '5', '2', '5');
      assertEquals(21, this.menu.screenState);
      Phone.await(() -> this.menu.screenState == 22, 20000);
   }
}
