/*
 * Performs a memory wipe on a background thread as a support-library loader and returns the number
 * of wipe passes, or -1 if anything throws. The result is cached, so restarting the loader
 * redelivers it instead of wiping again, and stopping or resetting the loader cancels a running
 * load.
 */
package cx.ath.dish.mw;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.ads.b_2;

public final class WipeLoader extends AsyncTaskLoader<Integer> {

	private Context context;
	private int remainingMb;
	private Integer result = null;

	public WipeLoader(Context context, int amount) {
		super(context);
		this.context = context;
		remainingMb = amount;
	}

	private Integer wipeMemory() {
		int progress = 0;
		try {
			if (b_2.e(context)) {
				try {
					Util.sync();
				} catch (Exception e) {
				}
			}
			Util.init();
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			// Available memory in whole megabytes; the target is raised to at least this value, so
			// the wipe covers all memory currently reported available.
			int avail = (int) (mi.availMem / (1024 * 1024));
			if (remainingMb < avail)
				remainingMb = avail;
			int size = Util.getWipeSize(context);
			int amount;
			// Each pass wipes at most size MB, for example size 64 and 150 remaining wipes 64, 64
			// and then 22, returning 3; an exception in any pass skips release and yields -1.
			for (progress = 0; remainingMb > 0; progress++) {
				if (size < remainingMb)
					amount = size;
				else
					amount = remainingMb;
				Util.wipe(amount);
				remainingMb -= amount;
			}
			Util.release();

		} catch (Exception e) {
			progress = -1;
		}
		return progress;
	}

	@Override
	public final void deliverResult(Integer data) {
		// After a reset, non-null data is only cached and never delivered; otherwise it is cached
		// and passed on only while the loader is started.
		if (isReset()) {
			if (data != null)
				result = data;
			return;
		}
		result = data;
		if (isStarted())
			super.deliverResult(data);
	}

	@Override
	public final Integer loadInBackground() {
		return wipeMemory();
	}

	@Override
	protected final void onReset() {
		super.onReset();
		onStopLoading();
	}

	@Override
	protected final void onStartLoading() {
		// A cached result is handed out at once, and a new load is forced only when none exists
		// yet or the content changed.
		if (result != null)
			super.deliverResult(result);
		if (takeContentChanged() || result == null)
			forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		super.onStopLoading();
		cancelLoad();
	}

}
