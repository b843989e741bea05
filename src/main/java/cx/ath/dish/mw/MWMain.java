/*
 * Main screen of a memory wiper. It loads the wipe size and ratio tables from resources, shows
 * free memory refreshed by a one-second timer, and drives a loader that runs the wipe. The button
 * state comes from wipeNow, buttonEnabled, wiping and wipeStep; three of these are saved in
 * onSaveInstanceState and restored in onCreate. The listener objects receive this activity and
 * work with its package-private fields, while statReceiver gets wiper status broadcasts. onCreate
 * also decides whether to show an ad, may start MWMon, and sets ExtraReceiver's enabled state to
 * match the stored preference.
 */
package cx.ath.dish.mw;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.b_2;
import com.google.ads.d_2;

import java.util.Timer;

public class MWMain extends FragmentActivity {

    /**
     * Filled from resources in onCreate; the static lookups below fall back to defaults while
     * these are still null.
     */
    static int[] wipeSizeValues = null;
    static int[] wipeRatioValues = null;

    /**
     * onCreate sets this only when eAd holds, and calcWipeAmount reads it; a value of 0 or no more
     * than minKeepSize makes onCreate finish the activity.
     */
    static long totalMemory = 0;
    static long minKeepSize = 0;

    Handler handler;

    /**
     * False while onResume applies the spinner selections and true afterwards, so code reading it
     * can tell that phase apart.
     */
    boolean resumed = false;

    /**
     * Starts at 0. A value of 2 switches the button label to finish, and a value of 1 makes
     * onCreate broadcast the wipe_with_boot action.
     */
    int wipeStep = 0;
    boolean buttonEnabled = true;

    long wipeSize = 0;
    /**
     * Taken from the launching intent's WipeNow extra; while it is true the button stays disabled.
     */
    private boolean wipeNow = false;
    boolean wiping = false;

    //用于广告
    private com.google.ads.h adView = null;

    //用于加载器的回调
    LoaderManager.LoaderCallbacks loaderCallbacks = new WipeLoaderCallbacks(this);

    //用于我们的按钮
    private View.OnClickListener clickListener = new WipeClickListener(this);

    //处理下拉框的选择事件
    private android.widget.AdapterView.OnItemSelectedListener itemSelectedListener = new PolicySelectedListener(this);

    //接收清理状态的广播
    private BroadcastReceiver statReceiver = new WipeActionReceiver(this);

    //下标越界时返回默认值 128
    static int wipeSizeAt(int index) {
        // Example: with a 5-element table, index 5 or -1 returns 128 instead of throwing.
        if (wipeSizeValues != null && index >= 0 && index < wipeSizeValues.length) {
            return wipeSizeValues[index];
        }
        return 128;
    }

    //参数未使用，总是禁用按钮
    void disableButton(boolean flag) {
        buttonEnabled = false;
    }

    //下标越界时返回默认值 45
    static int wipeRatioAt(int index) {
        if (wipeRatioValues != null && index >= 0 && index < wipeRatioValues.length) {
            return wipeRatioValues[index];
        }
        return 45;
    }

    /**
     * @param value wipeSizeValues 中取出的值
     * @return 返回这个值的下标，找不到时返回 0
     */
    private static int indexOfWipeSize(int value) {
        // The loop returns the first match, so duplicate values resolve to the earliest index. A
        // value missing from the table also yields 0, which selects the first spinner entry just
        // as a real match at index 0 would.
        if (wipeSizeValues != null) {
            int index = 0;

            for (int i = 0; i < wipeSizeValues.length; i += 1) {
                if (wipeSizeValues[i] == value) {
                    index = i;
                    break;
                }
            }

            return index;
        } else {
            return 0;
        }
    }

    final void updateButton() {

        Button b = (Button) MWMain.this.findViewById(R.id.btn_wipe);
        // Enabled only when no launch-time wipe is pending, the flag allows it and no wipe is
        // running; for example, wiping = true disables it whatever the other two are.
        b.setEnabled(!wipeNow && buttonEnabled && !wiping);

        if (wipeStep == 2) {
            b.setText(getString(R.string.finish));
        } else {
            b.setText(getString(R.string.run));
        }
    }

    //计算需要清理的大小，大于 0 时重新启动加载器
    void restartWipeLoader() {
        // When the computed size is zero or negative, wipeSize keeps its previous value and no
        // loader is started.
        long size = Util.calcWipeAmount(MWMain.totalMemory, MWMain.minKeepSize, Util.getWipePolicyRatio(getApplicationContext()));
        if (size > 0) {
            wipeSize = size;
            Bundle args = new Bundle();
            args.putLong("WipeSize", size);
            // Uses loader id 1 with the size under key WipeSize; restartLoader drops any existing
            // loader with that id and starts a new one with these arguments.
            getSupportLoaderManager().restartLoader(1, args, loaderCallbacks);
        }
    }

    /**
     * Uses the same first-match lookup as indexOfWipeSize, over the ratio table, and also returns
     * 0 when nothing matches.
     */
    private static int indexOfWipePolicy(int value) {
        if (wipeRatioValues != null) {
            int index = 0;

            for (int i = 0; i < wipeRatioValues.length; i += 1) {
                if (wipeRatioValues[i] == value) {
                    index = i;
                    break;
                }
            }

            return index;
        } else {
            return 0;
        }
    }

    final void updateFreeMemory() {
        // onResume must have run first, because activityManager and memoryInfo are only created
        // there.
        activityManager.getMemoryInfo(memoryInfo);

        // Integer division down to whole megabytes, e.g. 536870912 bytes becomes 512.
        long mb = (memoryInfo.availMem / (1024 * 1024));

        try {
            TextView tv = (TextView) MWMain.this.findViewById(R.id.txt_mb_free);
            tv.setText(mb + "");
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the preferences screen started from the options menu; on return the ad
        // area is hidden if b_2.f now returns true.
        switch (requestCode) {
            case 2:
                if (b_2.f(this.getApplicationContext())) {
                    LinearLayout adArea = (LinearLayout) findViewById(R.id.area_admob);
                    if (adArea.getVisibility() != View.GONE) {
                        adArea.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        PackageManager pm = getPackageManager();
        Resources resources = getResources();

        // The tables go into static fields so the static helpers can use them; each onCreate
        // overwrites them.
        MWMain.wipeSizeValues = resources.getIntArray(R.array.arr_int_wipe_size);
        MWMain.wipeRatioValues = resources.getIntArray(R.array.arr_int_wipe_ratio);
        MWMain.minKeepSize = resources.getInteger(R.integer.min_keep_size);

        //校验包名以及网络权限
        boolean canMonitor = getPackageName().hashCode() + 11 - 6 == -303140815;
        // The checks are chained with &&, so a failed package check skips both permission lookups,
        // and all three must pass before eAd can be true.
        canMonitor = canMonitor && pm.checkPermission(Manifest.permission.INTERNET, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        canMonitor = canMonitor && pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        LinearLayout adArea = (LinearLayout) findViewById(R.id.area_admob);
        // eAd also needs the ad area to be visible in the inflated layout.
        boolean eAd = canMonitor && adArea.getVisibility() == View.VISIBLE;

        boolean enableButton = true;

        try {

            if (eAd) {
                totalMemory = Util.getTotalMemory() / (1024 * 1024);
            }

            // finish() only schedules the close, so the rest of onCreate still runs. When eAd is
            // false, totalMemory is not refreshed above, so its earlier static value (0 on a first
            // launch) decides this test.
            if (totalMemory <= 0 || totalMemory <= minKeepSize) {
                Toast.makeText(getApplicationContext(), getString(R.string.dlg_msg_abort), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            // If reading total memory throws, the button is disabled and enableButton becomes
            // false; that also skips the state restore and the wipe_with_boot broadcast below.
            Button wipeButton = (Button) findViewById(R.id.btn_wipe);
            buttonEnabled = false;
            wipeButton.setEnabled(buttonEnabled);
            enableButton = false;
        }

        Intent i = getIntent();

        if (i != null) {
            wipeNow = i.getBooleanExtra("WipeNow", false);
            // A saved instance state, when present, replaces this value below.
            wipeSize = Util.calcWipeAmount(MWMain.totalMemory, MWMain.minKeepSize, Util.getWipePolicyRatio(getApplicationContext()));
        }

        // Saved values are only applied if the memory read above did not throw.
        if (enableButton && ((savedInstanceState != null) || wipeNow)) {
            if (savedInstanceState != null) {
                buttonEnabled = savedInstanceState.getBoolean("flg_btn_enable", buttonEnabled);
                wipeStep = savedInstanceState.getInt("wipe_step", wipeStep);
                wipeSize = savedInstanceState.getLong("backup_wipe_size", wipeSize);
            }
        }

        Spinner spnWipeSize = (Spinner) findViewById(R.id.spn_wipe_size);
        spnWipeSize.setOnItemSelectedListener(itemSelectedListener);

        Spinner spnWipePolicy = (Spinner) findViewById(R.id.spn_wipe_policy);
        spnWipePolicy.setOnItemSelectedListener(itemSelectedListener);

        findViewById(R.id.btn_wipe).setOnClickListener(clickListener);
        // Called after the listeners are attached and the state is restored, so the label and
        // enabled state reflect wipeStep and the flags.
        updateButton();

        //生成过滤器，接收清理状态的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cx.ath.dish.mw.WIPER_RUNNING");
        intentFilter.addAction("cx.ath.dish.mw.WIPER_FINISHED");
        // The receiver also listens for this app's own wipe_with_boot action, which this method
        // may send further down.
        intentFilter.addAction("cx.ath.dish.mw.private.action.wipe_with_boot");

        //注册广播接收
        registerReceiver(statReceiver, intentFilter);

        // An ad view is only created when b_2.f returns false; any exception while creating or
        // loading it is ignored, and the area stays empty.
        if (!b_2.f(this)) {
            //需要显示广告时才去加载广告
            adArea.setLayoutParams(new LinearLayout.LayoutParams(com.google.ads.g.a.a(this), com.google.ads.g.a.b(this)));
            try {
                adView = new com.google.ads.h(MWMain.this, com.google.ads.g.a, "YOUR_AD_UNIT_ID");
                adArea.addView(adView);
                adView.a(new d_2());
            } catch (Exception e) {

            }
        } else {
            adArea.setVisibility(View.GONE);
        }

        if (enableButton) {
            // Example: wipeNow with wipeStep 0 sends the broadcast, wipeNow with wipeStep 2 sends
            // nothing, and wipeStep 1 sends it even without wipeNow.
            if (wipeStep == 1 || (wipeNow && wipeStep != 2)) {
                Intent broadcast = new Intent();
                broadcast.setAction("cx.ath.dish.mw.private.action.wipe_with_boot");
                // setPackage limits delivery to receivers inside this app.
                broadcast.setPackage(getPackageName());
                sendBroadcast(broadcast);
            }
        }

        if (b_2.a(this)) {
            startService(new Intent(this, MWMon.class));
        }

        // Brings ExtraReceiver's enabled state into line with the stored preference, and calls
        // setComponentEnabledSetting only when the two differ; DONT_KILL_APP keeps the running
        // process alive.
        ComponentName componentName = new ComponentName(this.getApplicationContext(), ExtraReceiver.class);
        PackageManager packageManager = getPackageManager();
        int enabledSetting = packageManager.getComponentEnabledSetting(componentName);
        if (Util.isAcceptBroadcast(this)) {
            if (enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        } else {
            if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // The try guards against unregisterReceiver throwing IllegalArgumentException when the
            // receiver is not registered.
            unregisterReceiver(statReceiver);
        } catch (Exception e) {

        }

        try {
            if (adView != null) {
                adView.removeAllViews();
                adView.a();
            }
        } catch (Exception e) {

        }

        // A temporary WebView exists only to call clearCache(true), which clears the app-wide
        // WebView cache including disk files. If construction fails, wipeView stays null and the
        // exception from the second call is ignored.
        WebView wipeView = null;
        try {
            wipeView = new WebView(this);
        } catch (Exception e) {
        }

        try {
            wipeView.clearCache(true);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;

        switch (item.getItemId()) {
            case R.id.menu_accept_external: {
                Context context = getApplicationContext();
                // isChecked is the state before this click, so the preference and the component
                // are both set to its negation.
                boolean isChecked = item.isChecked();

                Util.setAcceptBroadcast(context, !isChecked);

                getPackageManager()
                        .setComponentEnabledSetting(new ComponentName(context, ExtraReceiver.class),
                                !isChecked ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    Toast.makeText(context, getString(!isChecked ? R.string.toast_msg_accept : R.string.toast_msg_reject), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.menu_advanced_settings: {
                Context context = getApplicationContext();

                Intent launch = new Intent(context, MWPreferenceActivity.class);
                // The result comes back to onActivityResult under request code 2.
                startActivityForResult(launch, 2);
            }
            break;
            case R.id.menu_exit: {
                finish();
            }
            break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // The catch also covers a null timer when onResume failed to create one. Cancelling
            // stops the one-second task while paused, and onResume creates a fresh Timer.
            timer.cancel();
            timer = null;
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Context context = MWMain.this.getApplicationContext();

        // The checkmark is set from the stored preference each time the menu is prepared.
        menu.findItem(R.id.menu_accept_external).setChecked(Util.isAcceptBroadcast(context));
        return super.onPrepareOptionsMenu(menu);
    }

    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo memoryInfo;

    private Timer timer;

    @Override
    public void onResume() {
        super.onResume();

        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
        resumed = false;

        Context context = getApplicationContext();

        int defValue = Util.getWipeSize(context);

        Spinner spnWipeSize = (Spinner) MWMain.this.findViewById(R.id.spn_wipe_size);
        // The selection comes from the stored preference; a value missing from the table selects
        // index 0.
        spnWipeSize.setSelection(indexOfWipeSize(defValue));

        defValue = Util.getWipePolicyRatio(context);

        Spinner spnWipePolicy = (Spinner) MWMain.this.findViewById(R.id.spn_wipe_policy);
        spnWipePolicy.setSelection(indexOfWipePolicy(defValue));

        resumed = true;

        updateFreeMemory();
        //每隔 1 秒执行一次定时任务
        try {
            handler = new Handler();
            // A daemon Timer thread, so it does not keep the process alive; the Handler is bound
            // to the main looper because onResume runs on the main thread.
            timer = new Timer(true);
            timer.schedule(new NoticeTimerTask(MWMain.this), 1000L, 1000L);
        } catch (Exception e) {

        }

        //请求发送当前的清理状态
        Intent request = new Intent();
        request.setAction("cx.ath.dish.mw.WIPER_REQ_STAT");
        // This broadcast has no package set; a reply with any of the filtered actions reaches
        // statReceiver, which onCreate registered.
        sendBroadcast(request);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones onCreate reads back.
        outState.putInt("wipe_step", wipeStep);
        outState.putBoolean("flg_btn_enable", buttonEnabled);
        outState.putLong("backup_wipe_size", wipeSize);
    }

}
