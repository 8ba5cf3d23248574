/*
 * Descriptive attributes shared by formats and actors. The marshaller writes each one as an XML
 * attribute, and on reading it requires version to parse as an integer.
 */
package com.quaredex.yellowpage.marshaller;

/**
 * PublishItem 인터페이스
 */
public interface PublishItem {
    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    String getPrivilege();

    void setPrivilege(String privilege);

    boolean isPrivate();

    void setPrivate(boolean priv);

    int getVersion();

    void setVersion(int version);

    String getLastUpdateUser();

    void setLastUpdateUser(String lastUpdateUser);

    String getLastUpdateTimeStamp();

    void setLastUpdateTimeStamp(String lastUpdateTimeStamp);
}
