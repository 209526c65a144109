/*
 * Starts the XMPP notification service when a parameter under an XMPP connection's server entry is
 * written. The written path yields the server entry, whose ServerAddress and Port are read, and
 * its parent connection, whose Domain, Resource, Username and Password are read. These go into
 * UserCredentials for XMPPNotificationService.start. An already running service makes the hook
 * return SUCCESS without reading anything.
 */
package com.cydalor.axmobility.android.hooks;

import android.content.Context;

import com.cydalor.axmobility.Datamodel;
import com.cydalor.axmobility.android.cnr.XMPPNotificationService;
import com.cydalor.axmobility.android.utils.Log;
import com.cydalor.axmobility.android.utils.UserCredentials;
import com.cydalor.axmobility.android.utils.Utils;
import com.cydalor.axmobility.datamodel.HookResponse;
import com.cydalor.axmobility.datamodel.WriteHook;
import com.cydalor.axmobility.datamodel.WriteHookRequest;
import com.cydalor.axmobility.type.CWMPResultCode;

class XMPPConnectionServerHook implements WriteHook {
    private String tag;
    /**
     * Path pattern with {i} in place of the connection and server instance numbers.
     */
    private final String object ="Device.XMPP.Connection.{i}.Server.{i}.";
    
    @Override
    public String name(){
        return this.object;
    }    
    
    @Override
    public void cleanup(){

    }
    
    XMPPConnectionServerHook(String tag){
        this.tag = tag;      
    }
    
    /**
     * Cuts at the last "Server.", so "Device.XMPP.Connection.1.Server.2.Port" gives
     * "Device.XMPP.Connection.1."; a path without it throws, which hook reports as INTERNAL_ERROR.
     */
    private String getParentName (String childName) throws RuntimeException{
        final String needle = "Server.";
        int last_idx = childName.lastIndexOf(needle);
        if( last_idx == -1 ){
            throw new RuntimeException();
        }
        return childName.substring(0, last_idx);
    }
    
    @Override
    public HookResponse hook(WriteHookRequest request){
        Utils.printHookInfo(this.tag, getClass().getSimpleName(), request);
        String responseDescription = null;
        CWMPResultCode resultCode = CWMPResultCode.SUCCESS;
        
        if ( XMPPNotificationService.isRunning() ){
            String msg = "the XMPP service is already running";
            Log.i(this.tag, msg);
            return new HookResponse.Builder().withResultCode(resultCode).withDescription(msg).build();
        }
        
        try{
            Context context = (Context)request.getContext();
            
            String path = request.getPath();
            // Keeps everything up to and including the last dot, so
            // "Device.XMPP.Connection.1.Server.2.Port" becomes
            // "Device.XMPP.Connection.1.Server.2.".
            String server = path.substring(0, path.lastIndexOf('.') + 1);
            String host= (String)Datamodel.get(server + "ServerAddress");
            // A missing or non-Integer Port throws here and ends in the catch as INTERNAL_ERROR
            // before the service is started.
            int port = ((Integer)Datamodel.get(server + "Port")).intValue();
            path = this.getParentName(path);
            
            String domain = (String)Datamodel.get(path + "Domain");
            String resource = (String)Datamodel.get(path + "Resource");
            String username = (String)Datamodel.get(path + "Username");
            String password = (String)Datamodel.get(path + "Password");
            UserCredentials cred = new UserCredentials.Builder()
                    .withUsername(username)
                    .withPassword(password)
                    .withDomain(domain)
                    .withHost(host)
                    .withResource(resource)
                    .withPort(port)
                    .withKeepAlive(300000)
                    .build();
            XMPPNotificationService.start(context, this.tag, cred);
        } catch (Exception e) {
            responseDescription = e.toString();
            Log.e(this.tag, getClass().getSimpleName(), e);
            resultCode = CWMPResultCode.INTERNAL_ERROR;
        }
            
        return new HookResponse.Builder()
                .withResultCode(resultCode)
                .withDescription(responseDescription)
                .build();
    }
        
}
