/*
 * Handles selections on MWMain's wipe policy and wipe size spinners. The policy spinner's
 * description is rebuilt from the amount that Util.calcWipeAmount computes from MWMain's static
 * totalMemory and minKeepSize and the selected ratio. Both spinners turn the selected position
 * into a table value and store it in preferences.
 */
package cx.ath.dish.mw;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class PolicySelectedListener
	implements AdapterView.OnItemSelectedListener {
	private MWMain activity = null;



	PolicySelectedListener(MWMain activity) {
		super();
		this.activity = activity;
	}



	@Override
	public final void onItemSelected(
		final AdapterView parent,
		final View view,
		final int pos,
		final long id
	) {
		switch (parent.getId()) {
		case R.id.spn_wipe_policy:
			// Example: totalMemory 1024, minKeepSize 256 and a ratio of 45 show 345.
			final int wipeAmount =
				Util.calcWipeAmount(
					MWMain.totalMemory,
					MWMain.minKeepSize,
					MWMain.wipeRatioAt(pos)
				);

			((TextView)activity.findViewById(
				R.id.txt_wipe_policy_description
			)).setText(
				new StringBuilder(
					activity.getString(
						R.string.prefix_policy_description
					)
				).append(
					wipeAmount
				).append(
					activity.getString(
						R.string.postfix_policy_description
					)
				).toString()
			);

			// Preferences are written only once activity.resumed is true and the value differs, so
			// selections set while loading do not write back.
			if (activity.resumed) {
				final Context context =
					activity.getApplicationContext();
				final int ratio =
					MWMain.wipeRatioAt(pos);

				if (ratio != Util.getWipePolicyRatio(context))
					Util.setWipePolicyRatio(context, ratio);
			}
			break;

		case R.id.spn_wipe_size:
			// The size spinner follows the same rule, so loading the stored size into it causes no
			// write, and each real change is written synchronously by Util.setWipeSize.
			if (activity.resumed) {
				final Context context =
					activity.getApplicationContext();
				final int size =
					MWMain.wipeSizeAt(pos);

				if (size != Util.getWipeSize(context))
					Util.setWipeSize(context, size);
			}
			break;
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView parent) {
		// Clearing a selection does nothing, because the switch has no cases.
		switch (parent.getId()) {
		}
	}
}
