/*
 * Runnable posted through the activity's handler by NoticeTimerTask; it calls updateFreeMemory on
 * that task's activity.
 */
package cx.ath.dish.mw;

final class NoticeRunnable implements Runnable {
	private NoticeTimerTask timerTask = null;



	NoticeRunnable(final NoticeTimerTask timerTask) {
		super();
		this.timerTask = timerTask;
	}



	@Override
	public final void run() {
		timerTask.activity.updateFreeMemory();
	}
}
