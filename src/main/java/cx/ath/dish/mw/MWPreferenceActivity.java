/*
 * Preference screen for the wiper. onCreate fills static fields with the ratio table, total
 * memory, the minimum keep size and a threshold format. It attaches one shared listener per widget
 * kind and enables or disables BootReceiver to match b_2.a. onResume loads stored values into the
 * widgets, keeping resumed false until the last one is set. A one-time notice dialog is tracked by
 * noticeShown, which onDialogConfirmed sets and the saved instance state carries across
 * recreation.
 */
package cx.ath.dish.mw;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.b_2;

public class MWPreferenceActivity extends FragmentActivity
	implements ConfirmCallback {
	
	/**
	 * False while onCreate and onResume write stored values into the widgets; it becomes true only
	 * as the last step of onResume.
	 */
	boolean resumed = false;

	/**
	 * True once the notice dialog is confirmed. It is saved under "mFlagNoticed", so a recreated
	 * activity does not show the notice again.
	 */
	private boolean noticeShown = false;

	private CompoundButton.OnCheckedChangeListener checkedListener;
	private AdapterView.OnItemSelectedListener itemSelectedListener;
	private View.OnClickListener clickListener;

	/**
	 * Package-visible statics that stay zero until onCreate runs: total memory scaled to
	 * megabytes, and the min_keep_size resource.
	 */
	static long totalMemory = 0;
	static long minKeepSize = 0;

	/**
	 * Ratio table read from arr_int_wipe_ratio and indexed by spinner position; it is null until
	 * the first onCreate.
	 */
	static int[] wipeRatios = null;

	static String thresholdFormat;



	/**
	 * Each listener gets this activity and is shared by every widget of its kind.
	 */
	public MWPreferenceActivity() { super();
		checkedListener = new CheckedChangeListener(this);
		itemSelectedListener = new SpinnerSelectionListener(this);
		clickListener = new AdsClickListener(this);
	}



	// Falls back to 45 when the position is outside the ratio table
	static int getWipeRatio(int position) {
		// The null check comes first, so a call before onCreate loads the table returns 45 instead
		// of throwing. With a table of length 3, positions 3 and -1 also give 45.
		return wipeRatios != null && position >= 0 && position < wipeRatios.length
			? wipeRatios[position]
			: 45;
	}

	/**
	 * Sends the AUTO_WIPE_CONFIG_CHANGED broadcast, limited to this app's package, only while
	 * b_2.a(context) is true; otherwise nothing is sent.
	 */
	static void notifyAutoWipeConfigChanged(Context context) {
		if (b_2.a(context)) {
			Intent intent = new Intent();
			intent.setAction("cx.ath.dish.mw.AUTO_WIPE_CONFIG_CHANGED");
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}



	/**
	 * Once the notice has been shown, this only clears noticeShown when b_2.a turns false, which
	 * lets the notice appear again later. Otherwise it shows the dialog when the app is on
	 * external storage, b_2.a is true and no fragment tagged tagNotice exists yet. The tag check
	 * stops a second copy being added after the fragment manager restores one.
	 */
	final void showNotice() {
		Context context = getApplicationContext();

		if (noticeShown) {
			if (!b_2.a(context)) noticeShown = false;
		} else {
			if (
				Util.isOnExternalStorage(context)
				&& b_2.a(context)
				&& getSupportFragmentManager().
					findFragmentByTag("tagNotice")
					== null
			) {
				DialogFragment dlgFrag =
					new ConfirmDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", getString(R.string.notice_title));
				bundle.putString("message", getString(R.string.notice_message));
				bundle.putString("ok", getString(R.string.notice_ok));
				dlgFrag.setArguments(bundle);
				// Not cancelable, so neither back press nor a touch outside the dialog dismisses
				// it.
				dlgFrag.setCancelable(false);
				dlgFrag.show(getSupportFragmentManager(), "tagNotice");
			}
		}
	}



	/**
	 * Chooses between two strings based on b_2.f. It runs in onCreate and again when request code
	 * 1 returns, so the text follows any change made there.
	 */
	private void updateAdsDescription() {
		TextView adsDesc =
			(TextView)findViewById(R.id.txt_preference_ads_description);
		adsDesc.setText(
			b_2.f(getApplicationContext())
				? R.string.dummy_ae_1c
				: R.string.preference_donation_msg1
		);
	}

	@Override
	final public void onDialogConfirmed(String tag) {
		// Only the notice dialog's tag counts; confirmations from other dialogs leave noticeShown
		// unchanged.
		if ("tagNotice".equals(tag))
			noticeShown = true;
	}

	@Override
	protected void onActivityResult(
		int req, int res, Intent data
	) { super.onActivityResult(req, res, data);
		// Request code 1 is the only one handled; all others just go to the superclass.
		switch (req) {
		case 1: updateAdsDescription(); break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);

		updateAdsDescription();
		findViewById(R.id.txt_preference_ads_description)
			.setOnClickListener(clickListener);

		// Set first, so the caller gets RESULT_OK when this activity closes.
		setResult(RESULT_OK);

		resumed = false;
		wipeRatios =
			getResources().getIntArray(R.array.arr_int_wipe_ratio);

		// getTotalMemory returns 0 when both native probes fail, so this can be 0. The division
		// scales the raw value: 2147483648 becomes 2048.
		totalMemory = Util.getTotalMemory() / (1024 * 1024);
		minKeepSize = getResources().getInteger(R.integer.min_keep_size);

		thresholdFormat =
			getString(R.string.preference_auto_wipe_policy_threshold_format);



		((CheckBox)findViewById(R.id.chk_toast_shortcut))
			.setOnCheckedChangeListener(checkedListener);
		((CheckBox)findViewById(R.id.chk_toast_auto_wipe))
			.setOnCheckedChangeListener(checkedListener);

		((ToggleButton)findViewById(R.id.tgl_auto_wipe))
			.setOnCheckedChangeListener(checkedListener);
		((Spinner)findViewById(R.id.spn_auto_wipe_policy))
			.setOnItemSelectedListener(itemSelectedListener);

		((CheckBox)findViewById(R.id.chk_screen_on))
			.setOnCheckedChangeListener(checkedListener);
		((CheckBox)findViewById(R.id.chk_screen_off))
			.setOnCheckedChangeListener(checkedListener);
		((CheckBox)findViewById(R.id.chk_user_present))
			.setOnCheckedChangeListener(checkedListener);
		((Spinner)findViewById(R.id.spn_auto_wipe_notification_type))
			.setOnItemSelectedListener(itemSelectedListener);



		View areaNotifType =
			findViewById(R.id.area_auto_wipe_notification_type);
		// The notification-type row is hidden below JELLY_BEAN_MR2 (API 18).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			areaNotifType.setVisibility(View.GONE);
		else
			areaNotifType.setVisibility(View.VISIBLE);



		// BootReceiver is enabled when b_2.a is true and disabled otherwise. The current state is
		// read first so the setting is changed only when needed, and DONT_KILL_APP keeps this
		// process running. When disabling, only an explicit ENABLED state is switched; a default
		// state is left as it is.
		Context context = getApplicationContext();
		ComponentName cmpName =
			new ComponentName(
				getApplicationContext(), BootReceiver.class
			);
		int state =
			getPackageManager().getComponentEnabledSetting(
				cmpName
			);

		if (b_2.a(context)) {
			if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
				getPackageManager().setComponentEnabledSetting(
					cmpName,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP
				);
		} else {
			if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
				getPackageManager().setComponentEnabledSetting(
					cmpName,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP
				);
		}



		// Restored before showNotice runs, so a notice already confirmed is not shown again after
		// recreation.
		if (savedInstanceState != null)
			noticeShown = savedInstanceState.getBoolean("mFlagNoticed", false);

		showNotice();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Context context = getApplicationContext();
		// Cleared before the widgets are set, because setChecked and setSelection can fire the
		// shared listeners while stored values are loaded.
		resumed = false;

		((CheckBox)findViewById(R.id.chk_toast_shortcut))
			.setChecked(Util.isToastShortcut(context));
		((CheckBox)findViewById(R.id.chk_toast_auto_wipe))
			.setChecked(b_2.c(context));

		((ToggleButton)findViewById(R.id.tgl_auto_wipe))
			.setChecked(b_2.a(context));

		Spinner autoWipePolicySpinner =
			(Spinner)findViewById(R.id.spn_auto_wipe_policy);
		// Maps the stored ratio back to a spinner position by linear search. If no entry matches,
		// or the table is null, position 0 is used. For example, a stored 45 with table {30, 45,
		// 60} selects position 1.
		int autoWipeRatio = b_2.b(context);
		int selection = 0;

		if (wipeRatios != null) {
			for (int i = 0, len = wipeRatios.length; i < len; i++) {
				if (wipeRatios[i] == autoWipeRatio) {
					selection = i;
					break;
				}
			}
		}

		autoWipePolicySpinner.setSelection(selection);

		((CheckBox)findViewById(R.id.chk_screen_on))
			.setChecked(
				b_2.b(context, 1)
			);
		((CheckBox)findViewById(R.id.chk_screen_off))
			.setChecked(
				b_2.b(context, 0)
			);
		((CheckBox)findViewById(R.id.chk_user_present))
			.setChecked(
				b_2.b(context, 2)
			);
		((Spinner)findViewById(R.id.spn_auto_wipe_notification_type))
			.setSelection(b_2.d(context));

		// Set only after every widget holds its stored value.
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Uses the same key as the getBoolean call in onCreate.
		savedInstanceState.putBoolean("mFlagNoticed", noticeShown);
	}
}
