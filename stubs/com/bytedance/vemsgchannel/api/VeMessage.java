/*
 * Stand-in for the cloud-game runtime's message channel (com.bytedance.vemsgchannel.api, not served on any
 * registry here): a message from the cloud client.
 */
package com.bytedance.vemsgchannel.api;

public class VeMessage {
    public String text;
}
