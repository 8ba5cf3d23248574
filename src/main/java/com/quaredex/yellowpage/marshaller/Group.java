/*
 * Holds an ordered list of fields; the marshaller writes them as Field elements whose seq follows
 * this list's order.
 */
package com.quaredex.yellowpage.marshaller;

import java.util.LinkedList;
import java.util.List;

/**
 * 그룹
 */
public class Group {
    private List<Field> fieldList = new LinkedList<>();

    public List<Field> getFieldList() {
        return fieldList;
    }

    public void addField(Field field) {
        fieldList.add(field);
    }

}
