/*
 * Timer tick that posts one game-loop step onto the activity's UI thread.
 */
package com.brivobex.zerosix;

import java.util.TimerTask;

class GameTimerTask extends TimerTask {
	
	final GameActivity activity;
	
	GameTimerTask( GameActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread( new GameLoopTask( this ) );		
	}

}
