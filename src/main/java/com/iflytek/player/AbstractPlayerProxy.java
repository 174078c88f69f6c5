package com.iflytek.player;

/**
 * A player that hands every call on to other players.
 */
public abstract class AbstractPlayerProxy extends AbstractPlayer {
}
