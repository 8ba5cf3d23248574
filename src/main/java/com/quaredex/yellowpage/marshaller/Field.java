/*
 * Describes one field of a record layout: its identity, type, length and scale, array settings,
 * flags, default value and position, plus an ordered property map. A field that holds nested
 * fields keeps them in a Group, which lets layouts form a tree.
 */
package com.quaredex.yellowpage.marshaller;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 필드
 */
public class Field implements MetaProperties {
    private String name;
    private String id;
    private String index;
    private String type;
    /**
     * length and scale are plain ints that default to 0 when never set.
     */
    private int length;
    private int scale;
    private String arrayType;
    private String count;
    private boolean required;
    private boolean masking;
    private String defaultValue;
    /**
     * In the test round trip, the second top-level field reads back with seq 2 and depth 0, and
     * the second field nested in it with seq 2 and depth 1.
     */
    private int seq;
    private int depth;
    private String groupName;
    /**
     * Null unless set; nothing here ties it to the type string, so a field typed Group may still
     * have no sub-fields.
     */
    private Group subFields;
    /**
     * Insertion-ordered; setting an existing key replaces its value in place.
     */
    private Map<String, String> properties = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getArrayType() {
        return arrayType;
    }

    public void setArrayType(String arrayType) {
        this.arrayType = arrayType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isMasking() {
        return masking;
    }

    public void setMasking(boolean masking) {
        this.masking = masking;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Group getSubFields() {
        return subFields;
    }

    public void setSubFields(Group subFields) {
        this.subFields = subFields;
    }

    public String getProperty(String propertyKey) {
        return properties.get(propertyKey);
    }

    public void setProperty(String propertyKey, String value) {
        properties.put(propertyKey, value);
    }

    public Set<String> getPropertyKeySet() {
        return properties.keySet();
    }

}
