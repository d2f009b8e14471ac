/*
 * The response types in this package extend this class, so reading their result code can also
 * raise the shared error broadcast.
 */
package com.bririrel.jsx.jsxrfloca.domain;

import android.content.Context;
import android.content.Intent;

import cn.com.zalrifen.utils.domains.JustForResultCode;
import cn.com.zalrifen.utils.receivers.PasswordOrUserNameErrorReceiver;

public class JustForResultCodeRFLoca extends JustForResultCode {

    @Override
    public int getResultCode(Context context) {
        int resultCode = super.getResultCode(context);
        // this result code triggers the password/user name error broadcast
        if (resultCode == 10000) {
            // The action string is the receiver class's canonical name; the code is returned to
            // the caller whether or not it matched.
            Intent intent = new Intent(PasswordOrUserNameErrorReceiver.class.getCanonicalName());
            context.sendBroadcast(intent);
        }
        return resultCode;
    }
}
