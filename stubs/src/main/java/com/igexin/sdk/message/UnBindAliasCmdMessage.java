// Stand-in for the Getui push SDK alias command result (com.igexin.sdk.message.UnBindAliasCmdMessage).
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends BindAliasCmdMessage {
    public UnBindAliasCmdMessage(String sn, String code, int action) {
        super(sn, code, action);
    }
}
