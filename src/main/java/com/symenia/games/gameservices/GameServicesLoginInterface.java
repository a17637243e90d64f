package com.symenia.games.gameservices;

public interface GameServicesLoginInterface {
	void connected();

	void connectionFailed();

	void connectionSuspended();

	/** Called after connected(), once the player's achievements have been loaded. */
	void achievementsDataObtained();
}
