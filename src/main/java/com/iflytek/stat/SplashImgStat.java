/*
 * Records a splash image click as a "splashimg" event, written as evttime, type and id.
 */
package com.iflytek.stat;

/**
 * A splash image was clicked.
 */
public class SplashImgStat extends StatEvent {

    private static final long serialVersionUID = 1L;

    final String type;
    final String id;

    public SplashImgStat(String type, String id) {
        super("splashimg");
        this.type = type;
        this.id = id;
    }

    @Override
    String[] fields() {
        return new String[] {"type", type, "id", id};
    }
}
