package com.iflytek.player;

/**
 * Which kind of player an item needs; PlayerProxy picks the first player whose canPlay accepts it.
 */
public enum PlayerType {
	TypePCM, TypeLocalMusic, TypeNetMusic, TypeTTS
}
