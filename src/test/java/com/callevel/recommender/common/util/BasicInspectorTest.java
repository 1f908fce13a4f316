/*
 * Tests BasicInspector's helpers by extending it, so they and its spark field are reached
 * unqualified. The helpers checked are inclusive integer and double ranges, elapsed-time logging,
 * CSV and MariaDB export, and pivot display. Most tests share one small ratings dataset from the
 * shared session. Only the Spark timing test has a fixed place, last, because it stops that
 * session.
 */
package com.callevel.recommender.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.callevel.recommender.common.Capture;
import com.callevel.recommender.common.SparkSessionSingleton;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.functions;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;

@TestMethodOrder(OrderAnnotation.class)
class BasicInspectorTest extends BasicInspector {

    private final SparkSession session = SparkSessionSingleton.getInstance();

    /**
     * JUnit creates a new instance per test method, so this query runs again for each test;
     * 3.14159265 makes rounding visible.
     */
    private final Dataset<Row> ratings = session.sql(
            "SELECT * FROM VALUES (1, 10, 3.14159265D), (1, 11, 2.0D), (2, 10, 5.0D) AS t(user, item, rating)");

    @Test
    void rangesStartAtStartAndEndAtEnd() {
        // The end value is included: 5 to 50 by 5 gives ten values ending at 50.
        assertEquals(Arrays.asList(5, 10, 15, 20, 25, 30, 35, 40, 45, 50), iterateIntStream(5, 50, 5));

        // Six values from 0.5 to 1.0; the last is compared with a tolerance since 0.1 has no exact
        // binary double.
        List<Double> range = iterateDoubleStream(0.5, 1.0, 0.1);
        assertEquals(6, range.size());
        assertEquals(1.0, range.get(5), 1e-9);
    }

    @Test
    void elapsedTimeRunsAndLogsTheSnippet() throws Exception {
        boolean[] ran = new boolean[1];
        // logging as it is before a Spark session starts: the shipped configuration alone
        ((LoggerContext) LogManager.getContext(false)).setConfigLocation(null);
        // The flag shows the snippet itself ran, not only the timing around it.
        String log = Capture.log(BasicInspector.class, () -> snippetElapsedTime(() -> ran[0] = true, "timing"));

        assertTrue(ran[0]);
        // "PT" starts an ISO-8601 Duration string; the captured log is the failure message so it
        // is visible when this fails.
        assertTrue(log.contains("[timing] Elapsed Time:PT"), log);
    }

    @Test
    void saveToCSVWritesOneFileWithHeaderAndGroup() {
        saveToCSV(ratings, "test", "target/csv-test");

        String[] parts = new File("target/csv-test").list((dir, name) -> name.endsWith(".csv"));
        // Exactly one CSV part, so the output was written from a single partition.
        assertEquals(1, parts.length);
        Dataset<Row> saved = session.read().option("header", "true").csv("target/csv-test");
        // An extra group column is appended after the dataset's own columns, carrying the label.
        assertEquals(Arrays.asList("user", "item", "rating", "group"), Arrays.asList(saved.columns()));
        assertEquals(3, saved.where("group = 'test'").count());
    }

    @Test
    void pivotsRoundTheirValues() {
        // With 2 as the third argument, 3.14159265 shows as 3.14, whole numbers keep ".0", and the
        // absent user 2 / item 11 cell shows NULL.
        String pivot = showPivot(10, 20, 2, ratings, "user", "item", "rating");
        assertTrue(pivot.contains("|   1|3.14| 2.0|"), pivot);
        assertTrue(pivot.contains("|   2| 5.0|NULL|"), pivot);

        // This overload prints through Dataset.show instead of returning text, and its value
        // appears as 3.1415927, not at two places.
        String shown = Capture.console(() -> showPivot("tag", ratings, "user", "item", "rating",
                functions.col("user"), functions.col("item"), functions.col("rating")));
        assertTrue(shown.contains("|   1|3.1415927| 2.0|"), shown);
    }

    @Test
    void saveToMariaDBCreatesThenAppends() throws Exception {
        PropertiesConfiguration config = SparkSessionSingleton.getConfiguration();
        // Uses the db.* properties of the shared configuration, so a reachable database is
        // required.
        try (Connection connection = DriverManager.getConnection(config.getString("db.jdbc.url"),
                config.getString("db.user"), config.getString("db.password"));
             Statement statement = connection.createStatement()) {
            // Dropped first so the opening save has to create the table.
            statement.execute("DROP TABLE IF EXISTS test_ratings");

            // The label lands in a classified column beside the dataset's own columns.
            saveToMariaDB(ratings, "test_ratings", "test");
            ResultSet rows = statement.executeQuery("SELECT user, item, rating, classified FROM test_ratings ORDER BY user, item");
            rows.next();
            assertEquals("1 10 3.14159265 test", rows.getInt(1) + " " + rows.getInt(2) + " " + rows.getDouble(3) + " " + rows.getString(4));

            saveToMariaDB(ratings, "test_ratings", "again");
            // A second save appends: both labels hold three rows each, "again" sorting before
            // "test".
            rows = statement.executeQuery("SELECT classified, COUNT(*) FROM test_ratings GROUP BY classified ORDER BY classified");
            rows.next();
            assertEquals("again 3", rows.getString(1) + " " + rows.getInt(2));
            rows.next();
            assertEquals("test 3", rows.getString(1) + " " + rows.getInt(2));
        }
    }

    /**
     * Unannotated methods take JUnit's default order of Integer.MAX_VALUE / 2, so this runs after
     * all of them, since stopping the session would break them.
     */
    @Test
    @Order(Integer.MAX_VALUE)
    void sparkSnippetElapsedTimeGivesSnippetASessionThenStopsIt() throws Exception {
        long[] count = new long[1];
        sparkSnippetElapsedTime(() -> count[0] = spark.range(4).count(), "spark");

        assertEquals(4, count[0]);
        assertTrue(spark.sparkContext().isStopped());
    }
}
