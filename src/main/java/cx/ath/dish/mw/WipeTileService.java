/*
 * Quick settings tile that opens the app's main activity when tapped, passing the start to
 * unlockAndRun so TileStartRunnable runs only after the device is unlocked. Each time the tile
 * starts listening it is set to the inactive state and redrawn.
 */
package cx.ath.dish.mw;

import android.content.ComponentName;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

public class WipeTileService extends TileService {
    @Override
    public void onClick() {
        super.onClick();
        Intent startIntent = new Intent(Intent.ACTION_VIEW);
        startIntent.setComponent(new ComponentName("cx.ath.dish.mw", "cx.ath.dish.mw.MWMain"));
        // A service starts activities only in a new task.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        unlockAndRun(new TileStartRunnable(this, startIntent));
    }

    @Override
    public void onStartListening() {
        Tile qsTile = getQsTile();
        qsTile.setState(Tile.STATE_INACTIVE);
        qsTile.updateTile();
    }
}
