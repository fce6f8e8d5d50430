package com.rensanex.app.framework.db.entity;

import java.io.Serializable;

/**
 * A province, city or district of the regions table; parent_code is the row_code of the level above.
 */
public class LocationInfo implements Serializable {

    private String row_code;

    private String parent_code;

    private String name;

    private String region_type;

    public String getName() {
        return name;
    }

    public String getRow_code() {
        return row_code;
    }
}
