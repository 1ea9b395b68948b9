/*
 * Stand-in for the cloud-game runtime's message channel client (com.bytedance.vemsgchannel.api, not served on
 * any registry here). The game runs in the cloud only when the host says so with the system property
 * vemsgchannel.cloud=true. Messages sent to the client are logged and kept in sentMessages; the host plays the
 * cloud client with receiveFromClient.
 */
package com.bytedance.vemsgchannel.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VeMessageChannelClient {

    private static final VeMessageChannelClient instance = new VeMessageChannelClient();

    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    private IMessageHandler handler;

    public static VeMessageChannelClient getInstance() {
        return instance;
    }

    /** Registers the handler; the channel is up at once, so onInitSuccess follows. */
    public void init(Activity activity, String clientId, String token, IMessageHandler handler) {
        this.handler = handler;
        System.out.println("VeMessageChannel: init " + clientId);
        handler.onInitSuccess();
    }

    public boolean isCloudRuntime() {
        return Boolean.getBoolean("vemsgchannel.cloud");
    }

    public void sendMessageToClient(String text, boolean needAck) {
        sentMessages.add(text);
        System.out.println("VeMessageChannel: -> client " + text);
    }

    /** What the cloud client does: hands a message to the registered handler. */
    public void receiveFromClient(String userId, String text) {
        VeMessage message = new VeMessage();
        message.text = text;
        System.out.println("VeMessageChannel: <- client " + userId + " " + text);
        handler.onReceivedMessage(userId, message);
    }
}
