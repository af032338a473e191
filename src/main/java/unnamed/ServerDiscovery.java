package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The client's side of a Bluetooth match: finds the hosts that publish the game's service and
 * joins the one chosen. Both run on their own threads and move the menu on when they end.
 */
public class ServerDiscovery implements DiscoveryListener, Runnable {
   private static ServerDiscovery instance;
   /** ServiceRecords of the game found by the last search. */
   public Vector services = new Vector();
   private Vector devices = new Vector();

   public static ServerDiscovery getInstance() {
      if (instance == null) {
         instance = new ServerDiscovery();
      }

      return instance;
   }

   public void startSearch() {
      // Cleared on the caller's thread before the search starts, so the result list never holds
      // hosts from the previous search.
      this.services.removeAllElements();
      new Thread(this).start();
   }

   /**
    * Inquires devices, then searches each for the game's service, one request at a time: each call
    * is made holding the lock that its completion callback notifies, so no wake-up is missed.
    */
   public void run() {
      try {
         DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
         // Emptied on the search thread before the inquiry refills it through deviceDiscovered.
         this.devices.removeAllElements();
         synchronized (this) {
            agent.startInquiry(DiscoveryAgent.GIAC, this);
            // There is no timeout: this thread waits until inquiryCompleted notifies it.
            this.wait();
         }

         UUID[] uuids = new UUID[]{BluetoothSession.SERVICE_UUID};

         for (int i = 0; i < this.devices.size(); i++) {
            synchronized (this) {
               // A null attribute set asks only for the default attributes, which include the
               // protocol list that getConnectionURL needs.
               agent.searchServices(null, uuids, (RemoteDevice)this.devices.elementAt(i), this);
               this.wait();
            }
         }

         // State 22 lists the hosts found, even when there are none. State 14 is shown when the
         // Bluetooth stack fails or the thread is interrupted.
         this.show(22);
      } catch (BluetoothStateException e) {
         this.show(14);
      } catch (InterruptedException e) {
         this.show(14);
      }
   }

   /**
    * Opens the chosen service on its own thread and waits there for the host's start; a service
    * that cannot be opened shows state 14, a link lost before the start state 25.
    */
   public void connect(final int index) {
      new Thread() {
         public void run() {
            BluetoothConnection connection;
            try {
               // index is the row chosen in state 22's list and must be below services.size().
               ServiceRecord record = (ServiceRecord)ServerDiscovery.this.services.elementAt(index);
               connection = new BluetoothConnection((StreamConnection)Connector.open(record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false)));
            } catch (IOException e) {
               ServerDiscovery.this.show(14);
               return;
            }

            // State 24 shows the open link while start blocks waiting for the host's settings.
            ServerDiscovery.this.show(24);

            try {
               connection.start();
            } catch (IOException e) {
               // Closed and cleared before state 25 is shown, so nothing reaches this dead link
               // afterwards.
               connection.close();
               BluetoothConnection.clearInstance();
               ServerDiscovery.this.show(25);
            }
         }
      }.start();
   }

   private void show(int state) {
      BaseScreen.screen.screenState = state;
      BaseScreen.screen.drawState();
   }

   public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
      this.devices.addElement(device);
   }

   public synchronized void inquiryCompleted(int discType) {
      this.notify();
   }

   public void servicesDiscovered(int transID, ServiceRecord[] records) {
      // Records from every device gather here, in the order the searches run.
      for (int i = 0; i < records.length; i++) {
         this.services.addElement(records[i]);
      }
   }

   public synchronized void serviceSearchCompleted(int transID, int respCode) {
      this.notify();
   }
}
