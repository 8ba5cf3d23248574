/*
 * Top-level model that the marshaller reads and writes: header values, a result code and message,
 * and ordered lists of formats, receivers and senders. The tests show a model carrying a result
 * code written as a Result document and one without as a Publish document.
 */
package com.quaredex.yellowpage.marshaller;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 퍼블리싱 포맷
 */
public class PublishingFormat {
    /**
     * Plain strings; nothing here parses or checks their format.
     */
    private String timestamp;
    private String uuid;
    private String resultCode;
    private String resultMessage;

    private List<Format> formats = new LinkedList<>();
    private List<Receiver> receivers = new LinkedList<>();
    private List<Sender> senders = new LinkedList<>();

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * Each getter returns the backing list itself; the add methods append in call order and accept
     * duplicates.
     */
    public Collection<Format> getFormats() {
        return formats;
    }

    public void addFormat(Format format) {
        formats.add(format);
    }

    public Collection<Receiver> getReceivers() {
        return receivers;
    }

    public void addReceiver(Receiver receiver) {
        receivers.add(receiver);
    }

    public Collection<Sender> getSenders() {
        return senders;
    }

    public void addSender(Sender sender) {
        senders.add(sender);
    }

}
