package com.example.saavy.a115shahrvandi.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

/**
 * Takes the digits of an incoming SMS and hands them to the verification screen as the local
 * broadcast "otp", extra "message".
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder text = new StringBuilder();
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            text.append(sms.getMessageBody());
        }
        String code = text.toString().replaceAll("[^0-9]", "");
        if (!code.isEmpty()) {
            Intent otp = new Intent("otp");
            otp.putExtra("message", code);
            LocalBroadcastManager.getInstance(context).sendBroadcast(otp);
        }
    }
}
