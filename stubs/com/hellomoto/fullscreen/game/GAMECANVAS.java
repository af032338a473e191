/*
 * Stand-in for a class of an outside full-screen helper: MenuScreen imports it and calls nothing
 * of it.
 */
package com.hellomoto.fullscreen.game;

public class GAMECANVAS {
}
