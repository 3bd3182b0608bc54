// Stand-in for the Getui push SDK alias command result (com.igexin.sdk.message.BindAliasCmdMessage).
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public BindAliasCmdMessage() {
    }

    public BindAliasCmdMessage(String sn, String code, int action) {
        super(action);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() { return sn; }

    public void setSn(String sn) { this.sn = sn; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }
}
