package unnamed;

import java.io.IOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * The host's side of a Bluetooth match: publishes the game's service and waits, on its own thread,
 * for one client, whose link then becomes BluetoothConnection's instance.
 */
public class BluetoothSession implements Runnable {
   /** The game's service, published by the host and searched for by the client. */
   static final UUID SERVICE_UUID = new UUID("6d3f1a2c9b8e4f70a5c4e1d2b3a49781", false);
   private static BluetoothSession instance;
   private StreamConnectionNotifier notifier;

   public static BluetoothSession create() {
      // Each create replaces the instance, so getInstance and stop reach only the latest session.
      instance = new BluetoothSession();
      return instance;
   }

   public static BluetoothSession getInstance() {
      return instance;
   }

   /**
    * Opens the notifier here, so that stop() always finds it, and leaves the blocking wait for the
    * client to its own thread.
    */
   public void start() {
      try {
         // GIAC discoverability lets a client's general inquiry find this phone.
         LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
         // The UUID in the URL publishes the service record that clients search for; "game" is the
         // service's name.
         this.notifier = (StreamConnectionNotifier)Connector.open("btspp://localhost:" + SERVICE_UUID + ";name=game");
         new Thread(this).start();
      } catch (IOException e) {
         // The host screen keeps waiting; 'dong' still leaves it.
         e.printStackTrace();
      }
   }

   public void run() {
      try {
         // The new link keeps itself as BluetoothConnection's instance.
         new BluetoothConnection(this.notifier.acceptAndOpen());
      } catch (IOException e) {
         // stop() closed the notifier before a client came.
      }
   }

   /** Stops waiting for a client and withdraws the service. */
   public void stop() {
      // Null if start could not open the notifier.
      if (this.notifier != null) {
         try {
            this.notifier.close();
         } catch (IOException e) {
         }
      }
   }
}
