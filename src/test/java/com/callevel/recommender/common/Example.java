/*
 * Builds a four-row ratings table in the shared local Spark session, prints it as a user-by-item
 * pivot, prints the ratings' sample standard deviation, writes the table to a temporary directory
 * and stops the session.
 */
package com.callevel.recommender.common;

import com.callevel.recommender.common.function.Common;
import com.callevel.recommender.common.util.BasicInspector;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;

public class Example {

    public static void main(String[] args) {
        SparkSession spark = SparkSessionSingleton.getInstance();

        Dataset<Row> ratings = spark.sql("SELECT * FROM VALUES (1, 10, 4.0D), (1, 11, 2.5D), (2, 10, 5.0D), (2, 12, 3.0D)"
                + " AS t(user, item, rating)");

        System.out.println(BasicInspector.showPivot(10, 20, 1, ratings, "user", "item", "rating"));

        // getDouble(2) relies on rating being the third column and typed double by the D suffix;
        // 4.0, 2.5, 5.0, 3.0 have mean 3.625, squared deviations summing to 3.6875, and 3.6875 / 3
        // gives about 1.109.
        double[] values = ratings.collectAsList().stream().mapToDouble(row -> row.getDouble(2)).toArray();
        System.out.println("sample standard deviation: " + Common.sampleStandardDeviation.apply(values));

        System.out.println("saved to " + SparkSessionSingleton.saveTempDir(ratings, "ratings"));
        spark.stop();
    }
}
