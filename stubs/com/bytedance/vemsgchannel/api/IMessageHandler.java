/*
 * Stand-in for the cloud-game runtime's message channel (com.bytedance.vemsgchannel.api, not served on any
 * registry here): the callbacks the channel client makes to the game.
 */
package com.bytedance.vemsgchannel.api;

public interface IMessageHandler {

    void onInitSuccess();

    void onFailed(int errorCode, String message);

    void onSendResult(int resultCode, String messageId);

    void onReceivedMessage(String userId, VeMessage veMessage);

    void onConnectionStateChanged(int state);
}
