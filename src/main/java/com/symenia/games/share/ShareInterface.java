package com.symenia.games.share;

public interface ShareInterface {
	/** Offers p_text to the apps that can share it, under the title p_title. */
	void shareUrl(String p_text, String p_title);
}
