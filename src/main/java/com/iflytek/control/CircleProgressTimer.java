/*
 * Drives a CircleProgress as a countdown. start resets the view, saves its maximum, swaps in a
 * tick-based maximum and schedules a TimerTask every intervalMs. Each tick is posted to
 * ProgressTimerHandler, which advances the view and calls stop once the maximum is reached. stop
 * restores the saved maximum and clears both progress values. The view is held weakly, so a
 * running timer does not keep it alive.
 */
package com.iflytek.control;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Timer;

class CircleProgressTimer {
    public ProgressTimerTask task;
    WeakReference<CircleProgress> progressRef;
    public Handler handler;
    public boolean running;
    public Timer timer;
    public int previousMax;
    public int intervalMs;
    public int elapsed;

    public CircleProgressTimer(CircleProgress circleProgress) {
	// 控件
	this.progressRef = new WeakReference<CircleProgress>(circleProgress);
	// 消息处理
	this.handler = new ProgressTimerHandler(this);
	// 运行中标志
	this.running = false;
	// 计时器
	this.timer = new Timer();
	// 原最大进度
	this.previousMax = 0;
	// 间隔毫秒
	this.intervalMs = 50;
	this.elapsed = 0;
    }

    /**
     * 停止
     */
    public synchronized void stop() {
	CircleProgress progress = progressRef.get();
	// 判断是否满足
	if (!running || progress == null)
	    return;
	running = false;
	// 恢复原有的最大进度
	progress.maxProgress = previousMax;
	progress.setMainProgress(0);
	progress.setSubProgress(0);
	// 取消任务
	if (task != null) {
	    task.cancel();
	    task = null;
	}
	// 取消计时器
	if (timer != null) {
	    timer.cancel();
	    timer = null;
	}
    }

    public synchronized void start(int seconds) {
	stop();
	CircleProgress progress = progressRef.get();
	if (seconds <= 0 || running || progress == null) {
	    return;
	}
	running = true;
	progress.setMainProgress(0);
	progress.setSubProgress(0);
	previousMax = progress.maxProgress;
	// With 50 ms ticks there are 20 per second, so 5 seconds gives a maximum of 100 ticks.
	progress.maxProgress = 1000 / intervalMs * seconds;//创建新的最高进度
	elapsed = 0;
	task = new ProgressTimerTask(this);
	// stop returns early when not running, so the constructor's timer is cancelled here.
	if (timer != null) {
	    timer.cancel();
	}
	timer = new Timer();
	timer.schedule(task, intervalMs, intervalMs);
    }
}
