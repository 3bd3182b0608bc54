// Stand-in for the Getui push SDK command result (com.igexin.sdk.message.GTCmdMessage).
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;

    public GTCmdMessage() {
    }

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() { return action; }

    public void setAction(int action) { this.action = action; }
}
