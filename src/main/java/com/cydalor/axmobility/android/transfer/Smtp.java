package com.cydalor.axmobility.android.transfer;

import android.os.Looper;

import co.nedim.maildroidx.MaildroidX;
import co.nedim.maildroidx.MaildroidXType;

import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.utils.Cypher;

class Smtp {

    static boolean sendMailWithAttachment(String username, String password, String to, String body, String attachment) {
        try {
            Looper.prepare();

            if (username == null || username.isEmpty()) {
                username = Cypher.decrypt("").replace("\n", "");
            }

            if (password == null || password.isEmpty()) {
                password = Cypher.decrypt("").replace("\n", "");
            }

            new MaildroidX.Builder()
                    .smtp("smtp.gmail.com")
                    .smtpUsername(username)
                    .smtpPassword(password)
                    .port("465")
                    .type(MaildroidXType.PLAIN)
                    .to(to)
                    .from("no_reply@sender.example")
                    .subject(String.format("Sending file %s", attachment))
                    .body(body)
                    .attachment(attachment)
                    .onCompleteCallback(new MaildroidX.onCompleteCallback() {
                        @Override
                        public long getTimeout() {
                            return 0;
                        }

                        @Override
                        public void onFail(String errorMessage) {
                        }

                        @Override
                        public void onSuccess() {
                        }
                    }).mail();

            return true;
        } catch (Exception e) {
            Log.e("com.cydalor.axmobility", "Unable to send e-mail:" + e.getMessage());
        }
        return false;

    }
}
