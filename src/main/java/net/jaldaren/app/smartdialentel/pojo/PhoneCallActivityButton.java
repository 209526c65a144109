package net.jaldaren.app.smartdialentel.pojo;

import java.io.Serializable;

/**
 * A server-defined button of PhoneCallActivity, handed over as an intent extra.
 */
public class PhoneCallActivityButton implements Serializable {

    private String label;
    private String url;
    private String reportCode;
    private String icon;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReportCode() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
