/*
 * Menu handler that also holds a Player, set after construction, for subclasses to use in their
 * menu callbacks.
 */
package com.calletro.util.ui;

import com.calletro.player.Player;

public abstract class PlayerMenuHandler extends MenuHandler {
	protected transient Player player;
	
	public PlayerMenuHandler() {}
	
	
	public Player getPlayer() {
		return player;
	}
	
	public void setPlayer(Player player) {
		this.player = player;
	}
	
}
