// Stand-in for MaildroidX (co.nedim.maildroidx, not served by Maven Central): the members the SDK
// calls, handing the mail on to Jakarta Mail (Eclipse Angus) over SMTP with implicit TLS.
package co.nedim.maildroidx;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.util.Properties;

public class MaildroidX {

    public interface onCompleteCallback {
        long getTimeout();

        void onFail(String errorMessage);

        void onSuccess();
    }

    public static class Builder {
        private String smtp, username, password, port, to, from, subject, body, attachment;
        private MaildroidXType type = MaildroidXType.PLAIN;
        private onCompleteCallback callback;

        public Builder smtp(String smtp) { this.smtp = smtp; return this; }
        public Builder smtpUsername(String username) { this.username = username; return this; }
        public Builder smtpPassword(String password) { this.password = password; return this; }
        public Builder port(String port) { this.port = port; return this; }
        public Builder type(MaildroidXType type) { this.type = type; return this; }
        public Builder to(String to) { this.to = to; return this; }
        public Builder from(String from) { this.from = from; return this; }
        public Builder subject(String subject) { this.subject = subject; return this; }
        public Builder body(String body) { this.body = body; return this; }
        public Builder attachment(String attachment) { this.attachment = attachment; return this; }
        public Builder onCompleteCallback(onCompleteCallback callback) { this.callback = callback; return this; }

        /** Sends the mail on a thread of its own and reports to the callback. */
        public void mail() {
            new Thread(() -> {
                try {
                    send();
                    if (callback != null) callback.onSuccess();
                } catch (Exception e) {
                    if (callback != null) callback.onFail(e.getMessage());
                }
            }).start();
        }

        private void send() throws Exception {
            Properties props = new Properties();
            props.put("mail.smtp.host", smtp);
            props.put("mail.smtp.port", port);
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.ssl.enable", "true");
            Session session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(username, password);
                }
            });
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            message.setSubject(subject);
            MimeBodyPart text = new MimeBodyPart();
            text.setContent(body, type == MaildroidXType.HTML ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
            MimeMultipart multipart = new MimeMultipart(text);
            if (attachment != null) {
                MimeBodyPart file = new MimeBodyPart();
                file.setDataHandler(new DataHandler(new FileDataSource(attachment)));
                file.setFileName(new File(attachment).getName());
                multipart.addBodyPart(file);
            }
            message.setContent(multipart);
            Transport.send(message);
        }
    }
}
