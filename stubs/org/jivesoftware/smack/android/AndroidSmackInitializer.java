// Stand-in for org.igniterealtime.smack:smack-android (not served by the registries here): the
// initializer that smack-core's configuration loads on Android, giving Smack its Base64 encoder and
// the platform's hostname verifier for TLS.
package org.jivesoftware.smack.android;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.initializer.SmackInitializer;
import org.jivesoftware.smack.util.stringencoder.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class AndroidSmackInitializer implements SmackInitializer {

    @Override
    public List<Exception> initialize() {
        SmackConfiguration.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        Base64.setEncoder(new Base64.Encoder() {
            public byte[] decode(String string) {
                return android.util.Base64.decode(string, android.util.Base64.NO_WRAP);
            }
            public String encodeToString(byte[] input) {
                return new String(encode(input), StandardCharsets.US_ASCII);
            }
            public String encodeToStringWithoutPadding(byte[] input) {
                return android.util.Base64.encodeToString(input, android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
            }
            public byte[] encode(byte[] input) {
                return android.util.Base64.encode(input, android.util.Base64.NO_WRAP);
            }
        });
        return Collections.emptyList();
    }
}
