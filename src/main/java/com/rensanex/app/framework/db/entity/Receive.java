package com.rensanex.app.framework.db.entity;

/**
 * A row of receive_table, which nothing creates; only DBReceiveDao names it.
 */
public class Receive {

    private int id;
}
