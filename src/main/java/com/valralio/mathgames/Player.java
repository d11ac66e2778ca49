package com.valralio.mathgames;

/**
 * One stored row of a game type's table, as PlayerData.getInfo reads it.
 */
public class Player {
	String level;
	String time;

	public void setlevel(String level) {
		this.level = level;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
