// Stand-in for the QQ Open SDK activity named in the manifest (com.tencent.connect.common.AssistActivity).
package com.tencent.connect.common;

public class AssistActivity extends android.app.Activity {
}
