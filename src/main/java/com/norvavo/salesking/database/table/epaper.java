/*
 * LitePal epaper entity holding only an id and a deletion flag.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class epaper extends DataSupport {
    private int epaper_id;
    private int epaper_is_del;
}
