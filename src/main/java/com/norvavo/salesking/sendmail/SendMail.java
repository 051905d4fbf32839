package com.norvavo.salesking.sendmail;

import android.content.Context;

/**
 * 寄信功能. The callers only construct it; no mail is sent anywhere in the app.
 */
public class SendMail {

    public SendMail(Context context) {
    }
}
