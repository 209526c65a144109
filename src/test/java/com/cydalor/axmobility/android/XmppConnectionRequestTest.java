package com.cydalor.axmobility.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cydalor.axmobility.AxEvents;
import com.cydalor.axmobility.android.cnr.XMPPNotificationService;
import com.cydalor.axmobility.android.taskmanager.TaskType;
import com.cydalor.axmobility.events.CycleEvents;
import com.cydalor.axmobility.jni.Core;
import com.cydalor.axmobility.type.CycleInfo;
import com.cydalor.axmobility.type.TR69Event;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The ACS sets up the XMPP connection in one write during a session; the service logs in to the
 * XMPP server on this machine (prosody on 127.0.0.1:15222, users cpe and acs, started by .ci/run)
 * and an ACS connection request sent to it starts a sync.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppConnectionRequestTest {

    private static final String CONNECTION = "Device.XMPP.Connection.1.";
    private static final int PORT = 15222;

    private final CountDownLatch requested = new CountDownLatch(1);
    private XMPPTCPConnection acs;
    private ServiceController<XMPPNotificationService> service;

    @After
    public void tearDown() throws Exception {
        if (acs != null) acs.disconnect();
        if (service != null) service.destroy();
        AxTest.reset();
    }

    @Test
    public void connectionRequestStartsASync() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2)); // up for a while: no reboot cycle
        CycleEvents cycle = new CycleEvents() {
            public void onStarted(CycleInfo info) {
                // the ACS sets up the whole connection in one SetParameterValues
                if (info.getTR69Event() == TR69Event.BOOT) Core.set(Map.of(CONNECTION + "Domain", "localhost",
                        CONNECTION + "Resource", "axm", CONNECTION + "Username", "cpe", CONNECTION + "Password", "cpe-secret",
                        CONNECTION + "Server.1.ServerAddress", "127.0.0.1", CONNECTION + "Server.1.Port", PORT,
                        CONNECTION + "Server.1.Enable", true, "Device.ManagementServer.ConnectionRequestUsername", "acs",
                        "Device.ManagementServer.ConnectionRequestPassword", "acs-secret"));
                if (info.getTR69Event() == TR69Event.CONNECTION_REQUEST) requested.countDown();
            }
            public void onCanceled(CycleInfo info) { }
            public void onFinished(CycleInfo info) { }
        };
        Application app = (Application) AxTest.startBehindKey(AxSettings.Builder().withTaskType(TaskType.SYNC)
                .withEvents(new AxEvents.Builder().withCycleEvents(cycle).build()));
        Intent started = null;
        for (int i = 0; i < 1200 && started == null; i++, Thread.sleep(50)) started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(XMPPNotificationService.class, started).create().startCommand(0, 1);

        acs = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
                .setHostAddress(InetAddress.getLoopbackAddress()).setPort(PORT)
                .setUsernameAndPassword("acs", "acs-secret").setSecurityMode(SecurityMode.ifpossible).build());
        acs.connect().login();
        IQ request = request("acs-secret");
        // until the service has logged in, the server answers that the CPE is not there
        for (int i = 0; ; i++, Thread.sleep(100)) {
            try {
                acs.createStanzaCollectorAndSend(request).nextResultOrThrow();
                break;
            } catch (XMPPException.XMPPErrorException e) {
                if (i == 600) throw e;
            }
        }
        assertTrue(requested.await(60, TimeUnit.SECONDS));
        // a request without the connection request password is refused
        try {
            acs.createStanzaCollectorAndSend(request("wrong")).nextResultOrThrow();
            fail("a request with a wrong password was accepted");
        } catch (XMPPException.XMPPErrorException e) {
            assertEquals(StanzaError.Condition.not_authorized, e.getStanzaError().getCondition());
        }
    }

    private static IQ request(String password) throws Exception {
        IQ request = new IQ("connectionRequest", "urn:broadband-forum-org:cwmp:xmppConnReq-1-0") {
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.rightAngleBracket();
                xml.element("username", "acs").element("password", password);
                return xml;
            }
        };
        request.setTo(JidCreate.from("cpe@localhost/axm"));
        return request;
    }
}
