/*
 * String key-value properties, written and read by the marshaller as Property child elements.
 */
package com.quaredex.yellowpage.marshaller;

import java.util.Set;

public interface MetaProperties {
    String getProperty(String propertyKey);

    void setProperty(String propertyKey, String value);

    Set<String> getPropertyKeySet();
}
