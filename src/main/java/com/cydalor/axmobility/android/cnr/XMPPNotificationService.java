package com.cydalor.axmobility.android.cnr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.AxMobility;
import com.cydalor.axmobility.android.cpe.CPE;
import com.cydalor.axmobility.android.taskmanager.TaskManager;
import com.cydalor.axmobility.android.utils.Constants;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.UserCredentials;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.type.TR69Event;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.xmlpull.v1.XmlPullParser;

import java.net.InetAddress;

/**
 * TR-069 connection requests over XMPP (Annex K): a foreground service that logs in to the XMPP
 * server of Device.XMPP.Connection and starts a CONNECTION_REQUEST cycle for each request.
 */
public class XMPPNotificationService extends Service {

    private static final String ELEMENT = "connectionRequest";
    private static final String NAMESPACE = "urn:broadband-forum-org:cwmp:xmppConnReq-1-0";

    private static volatile boolean running;

    private HandlerThread thread;
    private XMPPTCPConnection connection;

    public static boolean isRunning() {
        return running;
    }

    public static void start(Context context, String tag, UserCredentials credentials) {
        context.startForegroundService(new Intent(context, XMPPNotificationService.class)
                .putExtra("tag", tag)
                .putExtra("credentials", credentials));
    }

    @Override
    public void onCreate() {
        Utils.startForegroundService(this, Constants.XMPP_SERVICE_CHANNEL_ID,
                Constants.XMPP_SERVICE_CHANNEL_ID_NAME, AxMobility.getTaskType());
        thread = new HandlerThread(Constants.XMPP_SERVICE_THREAD_NAME);
        thread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || running) {
            return START_NOT_STICKY;
        }
        running = true;
        final String tag = intent.getStringExtra("tag");
        final UserCredentials credentials = (UserCredentials) intent.getSerializableExtra("credentials");
        new Handler(thread.getLooper()).post(() -> connect(tag, credentials));
        return START_REDELIVER_INTENT;
    }

    private void connect(final String tag, final UserCredentials credentials) {
        try {
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(credentials.getUsername(), credentials.getPassword())
                    .setXmppDomain(credentials.getDomain())
                    .setHostAddress(InetAddress.getByName(credentials.getHost()))
                    .setPort(credentials.getPort())
                    .setResource(credentials.getResource())
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                    .build();
            ProviderManager.addIQProvider(ELEMENT, NAMESPACE, new ConnectionRequestProvider());
            connection = new XMPPTCPConnection(config);
            connection.registerIQRequestHandler(new ConnectionRequestHandler(tag));
            connection.connect().login();
            Log.i(tag, "XMPP logged in as " + connection.getUser());
        } catch (Exception e) {
            Log.e(tag, "XMPP connection failed", e);
            running = false;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        if (connection != null) {
            connection.disconnect();
        }
        thread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The connection request IQ of TR-069 Annex K. */
    private static class ConnectionRequest extends IQ {
        private final String username;
        private final String password;

        ConnectionRequest(String username, String password) {
            super(ELEMENT, NAMESPACE);
            this.username = username;
            this.password = password;
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            xml.setEmptyElement();
            return xml;
        }
    }

    private static class ConnectionRequestProvider extends IQProvider<ConnectionRequest> {
        @Override
        public ConnectionRequest parse(XmlPullParser parser, int initialDepth) throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {
            String username = null;
            String password = null;
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "username".equals(parser.getName())) {
                    username = parser.nextText();
                } else if (parser.getEventType() == XmlPullParser.START_TAG && "password".equals(parser.getName())) {
                    password = parser.nextText();
                }
            }
            return new ConnectionRequest(username, password);
        }
    }

    private class ConnectionRequestHandler extends AbstractIqRequestHandler {
        private final String tag;

        ConnectionRequestHandler(String tag) {
            super(ELEMENT, NAMESPACE, IQ.Type.get, Mode.async);
            this.tag = tag;
        }

        @Override
        public IQ handleIQRequest(IQ request) {
            Log.i(tag, "XMPP connection request from " + request.getFrom());
            // Only a request that carries the connection request username and password is honoured
            ConnectionRequest connectionRequest = (ConnectionRequest) request;
            Object username = null;
            Object password = null;
            try {
                username = Datamodel.get("Device.ManagementServer.ConnectionRequestUsername");
                password = Datamodel.get("Device.ManagementServer.ConnectionRequestPassword");
            } catch (Exception e) {
                // credentials that are not set leave every request refused
            }
            if (username == null || !username.equals(connectionRequest.username)
                    || password == null || !password.equals(connectionRequest.password)) {
                return IQ.createErrorResponse(request, StanzaError.Condition.not_authorized);
            }
            Context context = getApplicationContext();
            TaskManager.startWithCommand(AxMobility.getTaskType(), context, TR69Event.CONNECTION_REQUEST,
                    tag, CPE.loadCPE(context).getWorkerTag(), null);
            return IQ.createResultIQ(request);
        }
    }
}
