/*
 * Shows the service's start toast for a message with what 0 and ignores other messages. The
 * service is held only through a weak reference, so once it has been collected a queued message
 * shows nothing.
 */
package cx.ath.dish.mw;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

final class ToastHandler extends Handler {
	private final WeakReference serviceRef;

	public ToastHandler(WipeService service) {
		this.serviceRef = new WeakReference(service);
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case 0:
				WipeService service = (WipeService) serviceRef.get();
				if (service != null)
					Toast.makeText(service, WipeService.startToastText,
							Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
