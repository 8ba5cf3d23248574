/*
 * An actor that senders' routes point to; getResponseFormat returns the first response format the
 * collection yields, or null when there is none.
 */
package com.quaredex.yellowpage.marshaller;

import java.util.Collection;

/**
 * 수신자
 */
public class Receiver extends Actor {

    public Receiver() {
        this(null);
    }

    public Receiver(String id) {
        super(id);
    }

    public Format getResponseFormat() {
        Collection<Format> responses = getResponseFormats();
        return responses.isEmpty() ? null : responses.iterator().next();
    }
}
