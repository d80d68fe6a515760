/*
 * Acts as a resettable timeout: work() schedules a delayed message, each pay() counts one call and
 * restarts the delay, and kill() cancels it. If the delay runs out without a reset, the handler
 * given to the constructor receives I_KILL_YOU with the pay count in arg1, arg2 and obj.
 */
package com.privenex.polarismeeting.common.util;

import android.os.Handler;
import android.os.Message;

public class AngryWorker
{
	private Handler CEO = null;
	private long mTime = 0;
	private int mAsset = 0;
	private boolean die = false;
	public static final int I_KILL_YOU = 99444635;

	/**
	 * new Handler() binds to the constructing thread's Looper, so the timeout runs there.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Debug.log("Angry Worker","I Kill You !!!!");
			Message message = new Message();
			message.what = I_KILL_YOU;
			message.arg1 = mAsset;
			message.arg2 = mAsset;
			message.obj = mAsset;
			CEO.sendMessage(message);
		}
	};

	public AngryWorker(Handler handler, long time)
	{
		CEO = handler;
		mTime = time;
	}

	public void work()
	{
		mHandler.sendEmptyMessageDelayed(I_KILL_YOU, mTime);
	}

	public boolean pay()
	{
		if (die)
		{
			mHandler.removeMessages(I_KILL_YOU);
			return false;
		}
		else
		{
			mAsset++;
			mHandler.removeMessages(I_KILL_YOU);
			mHandler.sendEmptyMessageDelayed(I_KILL_YOU, mTime);
			return true;
		}
	}

	public void kill()
	{
		die = true;
		mHandler.removeMessages(I_KILL_YOU);

	}

	public boolean isAlive()
	{
		return !die;
	}
}
