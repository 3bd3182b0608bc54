// Stand-in for the QQ Open SDK activity named in the manifest (com.tencent.tauth.AuthActivity).
package com.tencent.tauth;

public class AuthActivity extends android.app.Activity {
}
