/*
 * Exercises the Common function constants. inspectNaNInfinity returns its value unchanged and logs
 * NaN and infinite values with their label. replacementNaNInfinity substitutes a fallback for such
 * values. sampleStandardDeviation divides by n − 1. inspectDataset writes its log line and shows
 * rows only at DEBUG.
 */
package com.callevel.recommender.common.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.callevel.recommender.common.Capture;
import com.callevel.recommender.common.SparkSessionSingleton;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.junit.jupiter.api.Test;

class CommonTest {

    @Test
    void inspectNaNInfinityPassesValuesOnAndLogsInvalidOnes() throws Exception {
        String log = Capture.log(Common.class, () -> {
            assertEquals(2.5, Common.inspectNaNInfinity.apply("valid", 2.5));
            assertTrue(Double.isNaN(Common.inspectNaNInfinity.apply("nan", Double.NaN)));
            assertEquals(Double.NEGATIVE_INFINITY, Common.inspectNaNInfinity.apply("infinity", Double.NEGATIVE_INFINITY));
        });

        assertTrue(log.contains("Found an invalid value NaN in nan"));
        assertTrue(log.contains("Found an invalid value -Infinity in infinity"));
        assertFalse(log.contains("in valid"));
    }

    @Test
    void replacementNaNInfinityReplacesOnlyInvalidValues() {
        // Curried: the label is applied first, then the value and its fallback.
        assertEquals(0.0, Common.replacementNaNInfinity.apply("test").apply(Double.NaN, 0.0));
        assertEquals(0.0, Common.replacementNaNInfinity.apply("test").apply(Double.NEGATIVE_INFINITY, 0.0));
        assertEquals(3.5, Common.replacementNaNInfinity.apply("test").apply(3.5, 0.0));
    }

    @Test
    void sampleStandardDeviationIsNaNBelowTwoValues() {
        // Mean 5, squared deviations sum to 32, divided by 8 − 1 = 7, so about 2.138; dividing by
        // 8 would give exactly 2.
        assertEquals(Math.sqrt(32.0 / 7), Common.sampleStandardDeviation.apply(new double[]{2, 4, 4, 4, 5, 5, 7, 9}), 1e-12);
        assertTrue(Double.isNaN(Common.sampleStandardDeviation.apply(new double[]{})));
        assertTrue(Double.isNaN(Common.sampleStandardDeviation.apply(new double[]{3})));
    }

    @Test
    void inspectDatasetShowsRowsOnlyAtDebug() throws Exception {
        Dataset<Row> ratings = SparkSessionSingleton.getInstance().sql("SELECT * FROM VALUES (7, 70, 1.5D) AS t(user, item, rating)");
        try {
            // TRACE is included to prove the rows appear at DEBUG alone, not at every level at
            // least as verbose.
            for (Level level : new Level[]{Level.INFO, Level.DEBUG, Level.TRACE}) {
                Configurator.setLevel(Common.class.getName(), level);
                // One-element array because the lambda can only capture effectively final locals,
                // so the console text leaves through it.
                String[] shown = new String[1];
                // Console capture nested inside log capture, so one call collects both the logger
                // message and the Dataset.show output.
                String log = Capture.log(Common.class,
                        () -> shown[0] = Capture.console(() -> Common.inspectDataset.apply(ratings).accept("CommonTest", "ratings")));

                assertEquals(level == Level.DEBUG, log.contains("CommonTest::ratings::1"), level.name());
                assertEquals(level == Level.DEBUG, shown[0].contains("|7   |70  |1.5   |"), level.name());
            }
        } finally {
            // Restored in finally so later tests in the same JVM do not inherit TRACE.
            Configurator.setLevel(Common.class.getName(), Level.INFO);
        }
    }
}
