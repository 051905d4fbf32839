/*
 * LitePal entity holding a route's day, sequence and deletion flag, with no accessors.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class delivery_route extends DataSupport {
    private int delivery_route_id;
    private int delivery_route_day;
    private int delivery_route_seq;
    private int delivery_route_is_del;
}
