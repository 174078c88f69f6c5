/*
 * Picks one concrete player per item and forwards every control call to it. A NetProxyPlayer,
 * created only when the constructor asks for it, is used when the item wants a proxy and accepts
 * the item's type. Otherwise the first registered player whose canPlay matches wins, so
 * registration order decides ties. Context, listener and play range are stored here and pushed
 * into the chosen player on each play(), so init, setListener and setPlayRange should come before
 * play. Forwarding calls catch exceptions and fall back to false, 0 or UNINIT.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class PlayerProxy extends AbstractPlayerProxy {

	private List<AbstractPlayer> players;
	private NetProxyPlayer proxyHelper;
	private AbstractPlayer current;
	private Context context;
	private PlayerListener listener;
	/**
	 * -1 means no range; a range is passed on only when start is at least 0 and end is above 0.
	 */
	private int rangeStart = -1;
	private int rangeEnd = -1;

	/**
	 * 注册所有播放器。
	 * 
	 * @param useProxyHelper
	 *            使用代理
	 */
	public PlayerProxy(boolean useProxyHelper) {
		players = new ArrayList<>();
		proxyHelper = null;
		current = null;
		registerPlayers(players, useProxyHelper);
	}

	@Override
	public void init(Context context) {
		this.context = context;
	}

	@Override
	public void setPlayRange(int startTime, int endTime) {
		rangeStart = startTime;
		rangeEnd = endTime;

	}

	private AbstractPlayer pickPlayer(PlayerType type) {
		AbstractPlayer player;
		for (int i = 0, count = players.size(); i < count; i++) {
			player = players.get(i);
			if (player.canPlay(type)) {
				// The stored context is null if init() was never called.
				player.init(context);
				player.setListener(listener);
				if (rangeStart >= 0 && rangeEnd > 0) {
					player.setPlayRange(rangeStart, rangeEnd);
				}
				return player;
			}
		}
		return null;
	}

	@Override
	public int play(PlayableItem item) {

		int ret = -1;
		if (item != null) {
			// 我们根据需要创建合适的播放器
			AbstractPlayer previousPlayer = null;
			try {
				// current is cleared first, so an exception below leaves no player selected. The
				// previous player is released only when a different one takes over, so a reused
				// player keeps its state for the next play.
				previousPlayer = current;
				current = null;
				if (proxyHelper != null) {
					if (item.useProxy() && proxyHelper.canPlay(item.getPlayerType())) {
						proxyHelper.init(context);
						proxyHelper.setListener(listener);
						if (rangeStart >= 0 && rangeEnd > 0) {
							proxyHelper.setPlayRange(rangeStart, rangeEnd);
						}

						current = proxyHelper;
					}
				}
				if (current == null) {
					current = pickPlayer(item.getPlayerType());
				}

				if (previousPlayer != null) {
					if (current != previousPlayer) {
						previousPlayer.release();
					}
				}
				if (current != null) {
					// ret stays -1 when no player accepts the item's type.
					ret = current.play(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public void setListener(PlayerListener listener) {
		this.listener = listener;
		try {
			if (current != null) {
				current.setListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isBuffering() {
		if (current != null) {
			return current.isBuffering();
		}
		return false;
	}

	/**
	 * Checks only the registered list, not the proxy helper.
	 */
	@Override
	public boolean canPlay(PlayerType type) {
		boolean ret = false;
		AbstractPlayer player;
		for (int i = 0, count = players.size(); i < count; i++) {
			player = players.get(i);
			if (player.canPlay(type)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public void release() {
		try {
			if (current != null) {
				current.release();
				current = null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean pause() {
		try {
			if (current != null) {
				return current.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean resume() {
		try {
			if (current != null) {
				return current.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Always returns 0, whatever the player returned.
	 */
	@Override
	public int stop() {
		try {
			if (current != null) {
				current.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public PlayState getState() {
		try {
			// Copied to a local so a concurrent release() nulling current cannot change the object
			// between the check and the call.
			AbstractPlayer player = current;
			if (player != null) {
				return player.getState();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return PlayState.UNINIT;
	}

	@Override
	public int getDuration() {
		try {
			if (current != null) {
				return current.getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public int getPosition() {
		try {
			if (current != null) {
				return current.getPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Protected so a subclass can register other players. new Handler() binds to the calling
	 * thread's Looper, so constructing with the proxy enabled needs a thread that has one.
	 */
	protected void registerPlayers(List<AbstractPlayer> players, boolean useUrlForwarder) {
		if (useUrlForwarder) {
			// 使用代理
			proxyHelper = new NetProxyPlayer(new Handler());
		}
		players.add(new DefaultPlayer());
		players.add(new PcmPlayer());
		players.add(new FallbackPlayer());
	}

}
