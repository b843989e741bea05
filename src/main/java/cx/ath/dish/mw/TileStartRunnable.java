/*
 * Runs after unlockAndRun has had the device unlocked, starting the given intent's activity and
 * collapsing the quick settings panel through the tile service.
 */
package cx.ath.dish.mw;

import android.content.Intent;

class TileStartRunnable implements Runnable {
    final WipeTileService wipeTileService;
    final Intent intent;

    TileStartRunnable(WipeTileService tileService, Intent intent) {
        this.wipeTileService = tileService;
        this.intent = intent;
    }

    @Override
    public void run() {
        wipeTileService.startActivityAndCollapse(intent);
    }
}
