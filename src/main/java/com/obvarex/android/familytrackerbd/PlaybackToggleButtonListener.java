/*
 * Toggles manual pause of a TrackPlayer on each click. A zero pauseStartTime means playback is
 * running, so the first click records when the pause began, turns the clock red and drops queued
 * tick messages (code 11). The next click stores how long the pause lasted, clears the start time
 * and sends one tick at once to resume.
 */
package com.obvarex.android.familytrackerbd;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;

class PlaybackToggleButtonListener implements View.OnClickListener {
	final TrackPlayer player;

	PlaybackToggleButtonListener(TrackPlayer player) {
		this.player = player;
	}
	
	@Override
	public void onClick(View view) {
		if (player.pauseStartTime == 0) {
			//暂停前尚未记录过暂停起始时间
			player.pauseStartTime = SystemClock.uptimeMillis();
			player.timeView.setTextColor(Color.RED);
			//停止时钟，移除所有Handler已记录的消息
			player.playbackHandler.removeMessages(11);
		} else {
			//计算当前暂停持续了多久
			player.totalPausedTime = (SystemClock.uptimeMillis() - player.pauseStartTime);
			//重设pauseStartTime参数，表示当前手动暂停的暂停状态已结束
			player.pauseStartTime = 0;
			player.timeView.setTextColor(Color.WHITE);
			//手工调用一次更新以继续时钟，advancePlayback会设置下次更新时刻
			player.playbackHandler.sendEmptyMessage(11);
		}
	}
}
