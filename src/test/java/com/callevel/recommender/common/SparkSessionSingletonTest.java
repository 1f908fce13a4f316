/*
 * Pins the shared session's setup: app name, a local master on all cores, eight shuffle
 * partitions, and the same SparkContext from every accessor. It also checks that the properties
 * configuration is loaded once and then reused, and that saveTempDir writes a dataset as one JSON
 * part under tmp/datasource that reads back with the same rows.
 */
package com.callevel.recommender.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.spark.SparkConf;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.junit.jupiter.api.Test;

class SparkSessionSingletonTest {

    @Test
    void sessionIsLocalCallevelAndShared() {
        SparkSession spark = SparkSessionSingleton.getInstance();

        assertEquals("Callevel", spark.sparkContext().appName());
        assertEquals("local[*]", spark.sparkContext().master());
        assertEquals("8", spark.conf().get("spark.sql.shuffle.partitions"));
        // Passing a fresh SparkConf still yields the existing context rather than starting a
        // second one.
        assertSame(spark.sparkContext(), SparkSessionSingleton.getInstance(new SparkConf()).sparkContext());
        assertSame(spark.sparkContext(), SparkSessionSingleton.getJavaSparkContext().sc());
    }

    @Test
    void configurationIsReadOnce() throws Exception {
        PropertiesConfiguration config = SparkSessionSingleton.getConfiguration();

        assertEquals("jdbc:mysql://localhost:3306/callevel?permitMysqlScheme", config.getString("db.jdbc.url"));
        assertEquals("callevel", config.getString("db.user"));
        assertEquals("callevel", config.getString("db.password"));
        assertSame(config, SparkSessionSingleton.getConfiguration());
    }

    @Test
    void saveTempDirWritesOneJsonPart() {
        SparkSession spark = SparkSessionSingleton.getInstance();
        Dataset<Row> ratings = spark.sql("SELECT * FROM VALUES (1, 10, 4.0D), (2, 11, 3.0D) AS t(user, item, rating)");

        String path = SparkSessionSingleton.saveTempDir(ratings, "test-ratings");

        assertEquals("tmp/datasource/test-ratings", path);
        assertEquals(1, new File(path).list((dir, name) -> name.endsWith(".json")).length);
        // Columns are reselected in the original order because JSON schema inference sorts fields
        // by name (item, rating, user).
        assertEquals(ratings.collectAsList().toString(), spark.read().json(path).select("user", "item", "rating").collectAsList().toString());
    }
}
