package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.press;

import com.intel.bluetooth.EmulatorTestsHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The phone hosts; the client is a second device of BlueCove's emulator in this JVM.
 */
public class BluetoothHostTest {
   private static String phoneAddress;
   private MenuScreen menu;

   @BeforeClass
   public static void startEmulatedBluetooth() throws Exception {
      Phone.useEmulatedBluetooth();
      // Read on the phone's default stack. The address lets findServices search the phone
      // directly, without an inquiry.
      phoneAddress = LocalDevice.getLocalDevice().getBluetoothAddress();
   }

   @Before
   public void hostMatch() throws Exception {
      this.menu = Phone.menu();
      // "choi qua bluetool", "host", the second map, "5 mins".
      press('8', '5', '5', '2', '5', '2', '5');
      // State 12 is the host's screen while it waits for a client.
      assertEquals(12, this.menu.screenState);
   }

   @Test
   public void clientJoinsAndBatDauSendsTheMatch() throws Exception {
      int[] received = onClientDevice(() -> {
         DataInputStream in = connect().openDataInputStream();
         return new int[]{in.readInt(), in.readInt()};
      }, () -> {
         // Waits until the phone has accepted the link, so 'bat dau' has a client to send to.
         Phone.await(() -> BluetoothConnection.getInstance() != null, 10000);
         // 'thu lai' redraws: the host now offers 'bat dau', which starts the match.
         press('5', '5');
      });
      // 1 is the second map, "nha kho", and 300 s is the "5 mins" chosen.
      assertEquals(1, received[0]);
      assertEquals(300, received[1]);
      assertEquals(9, this.menu.screenState);
      // The host keeps sessionMode 0, the police side, and a Bluetooth match has no bots.
      assertTrue(Phone.showsMessage("police,nha kho,0 bots,300s"));
   }

   @Test
   public void clientLostBeforeTheStartLeavesTheHostOnState25() throws Exception {
      // The client connects and is gone again before the host presses anything.
      onClientDevice(() -> {
         // The client closes right after connecting, so the host's writes at 'bat dau' fail.
         connect().close();
         return null;
      }, () -> { });
      Phone.await(() -> BluetoothConnection.getInstance() != null, 10000);
      // 'bat dau' cannot send the match, so no match starts and the disconnect screen stays.
      press('5', '5');
      assertEquals(25, this.menu.screenState);
      assertNull(BluetoothConnection.getInstance());
      press('1');
      assertEquals(0, this.menu.screenState);
   }

   @Test
   public void dongClosesTheServiceBeforeAndAfterAClientJoined() throws Exception {
      // 'dong' withdraws the service while no client has joined.
      press('8', '5');
      assertEquals(0, this.menu.screenState);
      // The service was withdrawn, so the client's search finds no record.
      assertEquals(0, onClientDevice(() -> findServices().size(), () -> { }).intValue());

      // The main menu's arrow is still on "choi qua bluetool".
      press('5', '5', '5', '5');
      assertEquals(12, this.menu.screenState);
      Boolean closed = onClientDevice(() -> {
         // The host's 'dong' ends the client's link: its read finds the end of the stream or fails.
         try {
            return connect().openDataInputStream().read() == -1;
         } catch (IOException e) {
            return true;
         }
      }, () -> {
         Phone.await(() -> BluetoothConnection.getInstance() != null, 10000);
         // 'thu lai' first, then '8' moves to 'dong' and '5' chooses it.
         press('5', '8', '5');
      });
      assertEquals(0, this.menu.screenState);
      assertTrue("the client's link was closed", closed);
      assertNull(BluetoothConnection.getInstance());
   }

   /** Runs the client on its own emulated device while the phone does its part, and returns what the client got. */
   private static <T> T onClientDevice(Callable<T> client, Runnable phone) throws Exception {
      AtomicReference<Object> result = new AtomicReference<>();
      Thread thread = EmulatorTestsHelper.runNewEmulatorStack(() -> {
         try {
            result.set(client.call());
         } catch (Exception e) {
            result.set(e);
         }
      });
      phone.run();
      // Waits at most 20 s. If the client is still running then, result is unset and the value
      // returned is null.
      thread.join(20000);
      if (result.get() instanceof Exception) {
         // The client's exception is rethrown here, on the test thread.
         throw (Exception)result.get();
      }
      @SuppressWarnings("unchecked")
      T value = (T)result.get();
      return value;
   }

   private static StreamConnection connect() throws IOException, InterruptedException {
      List<ServiceRecord> records = findServices();
      // The phone publishes exactly one service while it hosts.
      assertEquals(1, records.size());
      return (StreamConnection)Connector.open(records.get(0).getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
   }

   /** The game's services on the phone, found as a client does, by a service search of the device. */
   private static List<ServiceRecord> findServices() throws IOException, InterruptedException {
      List<ServiceRecord> found = new ArrayList<>();
      Object done = new Object();
      DiscoveryListener listener = new DiscoveryListener() {
         public void deviceDiscovered(RemoteDevice device, javax.bluetooth.DeviceClass deviceClass) {
         }

         public void inquiryCompleted(int discType) {
         }

         public void servicesDiscovered(int transID, ServiceRecord[] records) {
            found.addAll(java.util.Arrays.asList(records));
         }

         public void serviceSearchCompleted(int transID, int respCode) {
            synchronized (done) {
               done.notify();
            }
         }
      };
      DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
      synchronized (done) {
         // The anonymous subclass reaches RemoteDevice's protected constructor, which builds a
         // device from an address.
         agent.searchServices(null, new UUID[]{BluetoothSession.SERVICE_UUID}, new RemoteDevice(phoneAddress) { }, listener);
         // Holding the lock across searchServices means the callback's notify cannot come before
         // this wait. The wait gives up after 10 s.
         done.wait(10000);
      }
      return found;
   }
}
