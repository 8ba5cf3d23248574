/*
 * Groups an ordered list of mapping rules under an id, name and description; a Route holds one as
 * its request mapping and one as its response mapping.
 */
package com.quaredex.yellowpage.marshaller;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 매핑
 */
public class Mapping {
    private String id;
    private String name;
    private String description;
    private List<MappingRule> mappingRules = new LinkedList<>();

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

    /**
     * Returns the backing list, so changes through it affect this mapping.
     */
    public Collection<MappingRule> getMappingRules() {
        return mappingRules;
    }

    public void addMappingRule(MappingRule mappingRule) {
        mappingRules.add(mappingRule);
    }

}
