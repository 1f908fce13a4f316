/*
 * Maps the three column labels user, item and rating to enum constants and back; a label that
 * matches no constant is logged and rejected with CommonException.
 */
package com.callevel.recommender.common;

import com.callevel.recommender.common.exception.CommonException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ColumnTypes {

    USER("user"),
    ITEM("item"),
    RATING("rating");

    private static final Logger log = LoggerFactory.getLogger(ColumnTypes.class);

    private final String identifier;

    ColumnTypes(String identifier) {
        this.identifier = identifier;
    }

    public String value() {
        return identifier;
    }

    /**
     * Compares the trimmed input with each identifier exactly and case-sensitively, so " item "
     * matches ITEM but "Item" does not; a null type throws NullPointerException from trim().
     */
    public static ColumnTypes getColumnType(String type) throws CommonException {
        for (ColumnTypes e : values()) {
            if (e.value().equals(type.trim())) return e;
        }

        log.error("key not found: {}", type);
        throw new CommonException("key not found: " + type);
    }

    public static String getColumnType(ColumnTypes columnType) throws CommonException {
        for (ColumnTypes e : values()) {
            if (e.equals(columnType)) return e.value();
        }

        throw new CommonException("key " + columnType.value() + " not found: " + Arrays.toString(values()));
    }
}
