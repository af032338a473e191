package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

/**
 * The one link between host and client. start() hands the match settings over it: the host sends
 * them, the client reads them and starts its match.
 */
public class BluetoothConnection {
   private static BluetoothConnection instance;
   private StreamConnection link;
   private DataInputStream input;
   private DataOutputStream output;

   /** Opens the link's streams, then keeps it as the instance, so users never see it half open. */
   BluetoothConnection(StreamConnection link) throws IOException {
      this.link = link;
      this.input = link.openDataInputStream();
      this.output = link.openDataOutputStream();
      instance = this;
   }

   public static BluetoothConnection getInstance() {
      return instance;
   }

   public static void clearInstance() {
      // Cleared after a failed start, so the menu and the tests see no link.
      instance = null;
   }

   /**
    * Host (gameType 1): sends the selected map index and the time limit in seconds. Client: blocks
    * until they come, stores them and starts its match.
    */
   public void start() throws IOException {
      GameSettings settings = GameSettings.getInstance();
      // gameType 1 is the host. Any other value, such as the client's 2, reads.
      if (settings.gameType == 1) {
         this.output.writeInt(MapRegistry.getInstance().selectedIndex);
         this.output.writeInt(settings.timeLimit);
         // Flushed so that the client's blocking readInt receives both values now.
         this.output.flush();
      } else {
         // Both ints are read before either is stored, so a link lost between them changes neither
         // setting. readInt on a closed stream throws an IOException.
         int map = this.input.readInt();
         GameSettings.setTimeLimit(this.input.readInt());
         MapRegistry.getInstance().selectedIndex = map;
         // Runs on the caller's thread, which for the client is the connect thread.
         GameSession.startGame();
      }
   }

   public void close() {
      try {
         this.input.close();
         this.output.close();
         this.link.close();
      } catch (IOException e) {
      }
   }
}
