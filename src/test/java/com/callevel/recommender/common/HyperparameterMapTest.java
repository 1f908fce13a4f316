/*
 * Checks that the builder's map iterates in the enum's declaration order, not insertion order, and
 * rejects changes.
 */
package com.callevel.recommender.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class HyperparameterMapTest {

    enum Als { RANK, MAX_ITER }

    enum Other { RANK }

    @Test
    void buildsUnmodifiableMapKeyedByFirstKeysEnum() {
        Map map = HyperparameterMap.builder().with(Als.MAX_ITER, "10").with(Als.RANK, "5").build();

        assertEquals("{RANK=5, MAX_ITER=10}", map.toString());
        assertThrows(UnsupportedOperationException.class, () -> map.put(Als.RANK, "6"));
        // The first key fixes the enum type, so a key from another enum fails in with(), before
        // build() is reached.
        assertThrows(ClassCastException.class, () -> HyperparameterMap.builder().with(Als.RANK, "5").with(Other.RANK, "6"));
    }
}
