/*
 * Records a DIY ring being made or cancelled as a "diy" event, written as evttime followed by
 * seven name/value pairs taken unchanged from the constructor.
 */
package com.iflytek.stat;

/**
 * A DIY ring was made or cancelled, with the template and style it used.
 */
public class DiyStat extends StatEvent {

    private static final long serialVersionUID = 1L;

    final String isCancel;
    final String templateId;
    final String templateName;
    final String styleId;
    final String styleName;
    final String ringId;
    final String ringName;

    public DiyStat(String isCancel, String templateId, String templateName, String styleId,
            String styleName, String ringId, String ringName) {
        super("diy");
        this.isCancel = isCancel;
        this.templateId = templateId;
        this.templateName = templateName;
        this.styleId = styleId;
        this.styleName = styleName;
        this.ringId = ringId;
        this.ringName = ringName;
    }

    @Override
    String[] fields() {
        // isCancel is held as a string and written as given; the pairs keep the constructor's
        // order, with template before style before ring.
        return new String[] {"iscancel", isCancel, "templateid", templateId, "templatename", templateName,
                "styleid", styleId, "stylename", styleName, "ringid", ringId, "ringname", ringName};
    }
}
