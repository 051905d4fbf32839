/*
 * Maps a project row; the only value code outside can read is project_product, stored as one plain
 * string.
 */
package com.norvavo.salesking.database.table;

import org.litepal.crud.DataSupport;

public class project extends DataSupport {
    private int project_id;
    private String project_product;
    private String project_name;
    private int project_is_del;

    public String getProject_product() {
        return project_product;
    }
}
