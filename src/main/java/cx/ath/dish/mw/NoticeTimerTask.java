package cx.ath.dish.mw;

import java.util.TimerTask;

final class NoticeTimerTask extends TimerTask {
	MWMain activity = null;



	NoticeTimerTask(final MWMain activity) {
		super();
		this.activity = activity;
	}



	@Override
	public final void run() {
		// A TimerTask runs on the Timer's own thread. updateFreeMemory touches views, so it is
		// posted through activity.handler.
		activity.handler.post(
			new NoticeRunnable(this)
		);
	}
}
