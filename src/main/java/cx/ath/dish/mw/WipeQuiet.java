/*
 * Activity without a UI that finishes immediately. When the wipe extra is true it starts
 * WipeService. Otherwise it returns a shortcut description whose intent reopens this activity with
 * wipe set, so launching that shortcut runs a wipe.
 */
package cx.ath.dish.mw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WipeQuiet extends Activity { public WipeQuiet() { super(); }

	@Override
	public void onCreate(Bundle data) {
		super.onCreate(data);

		Intent intent = getIntent();
		boolean wipe = false;
		if (intent != null) wipe = intent.getBooleanExtra("wipe", false);

		if (wipe) startService(new Intent(getApplicationContext(), WipeService.class));
		else {
			intent = new Intent(getApplicationContext(), WipeQuiet.class);
			intent.putExtra("wipe", true);
			Intent ret = new Intent();
			ret.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			ret.putExtra(
				Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(
					getApplicationContext(),
					R.drawable.ic_wipe_quiet
				)
			);
			ret.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_shortcut_name_quiet));

			setResult(RESULT_OK, ret);
		}

		finish();
	}
}
