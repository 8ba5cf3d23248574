/*
 * Plain holder for one link of a mapping rule: a target field, a mapping expression, an array size
 * kept as text, and a simple-mapping flag. YellowPageMarshaller writes each value as an attribute
 * of a Link element and reads it back the same way; only the flag is parsed, and a missing one
 * becomes false.
 */
package com.quaredex.yellowpage.marshaller;

/**
 * 링크
 */
public class Link {
    private String targetField;
    private String mappingExpression;
    private String arraySize;
    private boolean simpleMapping;

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    public String getMappingExpression() {
        return mappingExpression;
    }

    public void setMappingExpression(String mappingExpression) {
        this.mappingExpression = mappingExpression;
    }

    public String getArraySize() {
        return arraySize;
    }

    public void setArraySize(String arraySize) {
        this.arraySize = arraySize;
    }

    public boolean isSimpleMapping() {
        return simpleMapping;
    }

    public void setSimpleMapping(boolean simpleMapping) {
        this.simpleMapping = simpleMapping;
    }

}
