// Stand-in for LitePal 1.x (org.litepal.LitePal): the init entry point, called from the app's Application.
package org.litepal;

import android.content.Context;

import org.litepal.tablemanager.Connector;

public class LitePal {

    /** Keeps the context whose assets hold litepal.xml and whose files hold the database. */
    public static void initialize(Context context) {
        Connector.init(context.getApplicationContext());
    }
}
