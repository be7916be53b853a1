/*
 * Opens a map app through a geo: URI that centres on a coordinate and labels the pin with the
 * position text.
 */
package com.veldania.souyue.ent.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UIHelper {

    /**
     * 在地图上显示 (lat, lng) 处的位置，以 position 为标注
     */
    public static void goToMapLocation(Context context, String name, String address, double lng, double lat,
            String position, String title) {
        // Only lat, lng and position go into the URI; name, address and title are ignored.
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(position) + ")");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
