/*
 * Connects a sender to one receiver, with optional request and response mappings. When marshalled,
 * only the receiver's id is written; on reading, that id is matched against the receivers already
 * parsed.
 */
package com.quaredex.yellowpage.marshaller;

/**
 * 라우트
 */
public class Route {
    private Mapping requestMapping;
    private Mapping responseMapping;

    private Receiver receiver;

    public Mapping getRequestMapping() {
        return requestMapping;
    }

    public void setRequestMapping(Mapping requestMapping) {
        this.requestMapping = requestMapping;
    }

    public Mapping getResponseMapping() {
        return responseMapping;
    }

    public void setResponseMapping(Mapping responseMapping) {
        this.responseMapping = responseMapping;
    }

    public Receiver getReceiver() {
        return receiver;
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

}
