/*
 * Stand-in for an outside full-screen canvas helper that MenuScreen builds on: a full-screen
 * GameCanvas that hands the host's key presses to KEYPRESSED.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class FullCn extends GameCanvas {
   protected FullCn() {
      // Key events are not suppressed: the menu reads them through keyPressed.
      super(false);
      this.setFullScreenMode(true);
   }

   protected void keyPressed(int key) {
      this.KEYPRESSED(key);
   }

   public abstract void KEYPRESSED(int key);
}
