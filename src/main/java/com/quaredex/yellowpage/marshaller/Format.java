/*
 * Represents a record layout: it inherits its field list from Group and adds the same identity,
 * privilege, version, audit and meta-domain values and ordered property map that Actor carries.
 * Being a Group subclass, a Format can be passed wherever a field container is expected.
 */
package com.quaredex.yellowpage.marshaller;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 포맷
 */
public class Format extends Group implements PublishItem, MetaProperties {
    private String id;
    private String name;
    private String description;
    private String privilege;
    private boolean priv;
    /**
     * An int; readsPublish shows the text 3 arriving here as the number 3.
     */
    private int version;
    private String lastUpdateUser;
    private String lastUpdateTimeStamp;
    private String metaDomain;
    /**
     * Kept in insertion order, which the test shows is also the order the Property elements are
     * written in.
     */
    private Map<String, String> properties = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    public boolean isPrivate() {
        return priv;
    }

    public void setPrivate(boolean priv) {
        this.priv = priv;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getLastUpdateUser() {
        return lastUpdateUser;
    }

    public void setLastUpdateUser(String lastUpdateUser) {
        this.lastUpdateUser = lastUpdateUser;
    }

    public String getLastUpdateTimeStamp() {
        return lastUpdateTimeStamp;
    }

    public void setLastUpdateTimeStamp(String lastUpdateTimeStamp) {
        this.lastUpdateTimeStamp = lastUpdateTimeStamp;
    }

    public String getMetaDomain() {
        return metaDomain;
    }

    public void setMetaDomain(String metaDomain) {
        this.metaDomain = metaDomain;
    }

    public String getProperty(String propertyKey) {
        return properties.get(propertyKey);
    }

    public void setProperty(String propertyKey, String value) {
        properties.put(propertyKey, value);
    }

    /**
     * A live view of the keys; removing one removes that property.
     */
    public Set<String> getPropertyKeySet() {
        return properties.keySet();
    }

}
