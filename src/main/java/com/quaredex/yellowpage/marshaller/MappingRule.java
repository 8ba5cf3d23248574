/*
 * Describes one mapping step: the record it fills, the ordered source record ids it reads from,
 * and the field links between them.
 */
package com.quaredex.yellowpage.marshaller;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 매핑 규칙
 */
public class MappingRule {
    /**
     * Read from the rule's form attribute, as readsPublish shows.
     */
    private String formId;
    private String to;
    /**
     * Several sources may be added; order and duplicates are kept.
     */
    private List<String> froms = new LinkedList<>();
    private List<Link> links = new LinkedList<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Collection<String> getFroms() {
        return froms;
    }

    public void addFrom(String from) {
        froms.add(from);
    }

    public Collection<Link> getLinks() {
        return links;
    }

    public void addLink(Link link) {
        links.add(link);
    }

}
