/*
 * Checks ColumnTypes lookups in both directions: a name with surrounding spaces resolves to its
 * constant, a constant resolves back to its name, and an unknown name raises CommonException whose
 * message includes that name.
 */
package com.callevel.recommender.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.callevel.recommender.common.exception.CommonException;

import org.junit.jupiter.api.Test;

class ColumnTypesTest {

    @Test
    void findsTypeByTrimmedNameAndNameByType() throws CommonException {
        assertEquals(ColumnTypes.RATING, ColumnTypes.getColumnType(" rating "));
        assertEquals("item", ColumnTypes.getColumnType(ColumnTypes.ITEM));
    }

    @Test
    void unknownNameThrowsNamingIt() {
        CommonException e = assertThrows(CommonException.class, () -> ColumnTypes.getColumnType("score"));
        assertTrue(e.getMessage().contains("score"));
    }
}
