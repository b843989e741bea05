/*
 * Forwards clicks on btn_wipe to restartWipeLoader on the activity; clicks on any other view are
 * ignored.
 */
package cx.ath.dish.mw;

import android.view.View;

final class WipeClickListener implements View.OnClickListener {
	private MWMain mActivity = null;



	WipeClickListener(MWMain activity) {
		super();
		this.mActivity = activity;
	}



	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
			case R.id.btn_wipe:
				mActivity.restartWipeLoader();
				break;
		}
	}
}
