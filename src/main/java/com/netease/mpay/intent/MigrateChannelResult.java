package com.netease.mpay.intent;

/**
 * The server moved the account to another login channel: the opener lets the user switch.
 */
public class MigrateChannelResult extends ActivityIntent {
    /**
     * create rebuilds it with no fields; setResult calls no game method for it.
     */
    static final String TYPE = "migrate_channel";

    @Override
    protected String type() {
        return TYPE;
    }
}
