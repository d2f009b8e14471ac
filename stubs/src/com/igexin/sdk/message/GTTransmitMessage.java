// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTTransmitMessage (not served on Maven
// Central): a transmitted push message; the payload is the JPshDomain JSON.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final String messageId;
    private final String payloadId;
    private final byte[] payload;
    private final String taskId;

    public GTTransmitMessage(String messageId, String payloadId, byte[] payload, String taskId) {
        this.messageId = messageId;
        this.payloadId = payloadId;
        this.payload = payload;
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getTaskId() {
        return taskId;
    }
}
