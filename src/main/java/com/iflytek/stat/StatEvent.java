package com.iflytek.stat;

import com.iflytek.ui.helper.AnalyseEventManager;

/**
 * A statistics event: an element name, the time it happened and its own fields, which StatBatch
 * writes into the upload.
 */
abstract class StatEvent extends AnalyseEventManager.BaseEvtData {

    private static final long serialVersionUID = 1L;

    final String name;
    final long evtTime = System.currentTimeMillis();

    StatEvent(String name) {
        this.name = name;
    }

    /**
     * Field names and values, alternating, in the order they are written.
     */
    abstract String[] fields();
}
