package com.quaredex.yellowpage.marshaller;

import java.util.Set;

public interface MetaProperties {
    String getProperty(String propertyKey);

    void setProperty(String propertyKey, String string);

    Set<String> getPropertyKeySet();
}
