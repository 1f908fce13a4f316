/*
 * Helpers for timing code, generating numeric ranges, saving datasets to CSV or a JDBC table, and
 * printing pivoted views of a dataset. Timed code runs inside elapsedTime, which logs wall-clock
 * duration. The Spark variant first creates or reuses a local session in the shared static field
 * and stops it afterwards. The pivot helpers use one column for rows, one for columns and one for
 * the cell value.
 */
package com.callevel.recommender.common.util;

import com.callevel.recommender.common.SparkSessionSingleton;
import com.callevel.recommender.common.exception.CommonException;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;
import java.util.stream.IntStream;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SaveMode;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.functions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.collection.JavaConversions;
import scala.collection.Seq;

public class BasicInspector {

    private static final Logger log = LoggerFactory.getLogger(BasicInspector.class);

    /**
     * Set by sparkSnippetElapsedTime and stopped when it finishes, so it is usable only while a
     * snippet runs.
     */
    protected static SparkSession spark;


    @FunctionalInterface
    public interface CodeSnippet {
        void execute() throws Exception;
    }

    public static void snippetElapsedTime(CodeSnippet codeSnippet, String tagName) throws Exception {

        elapsedTime(codeSnippet, tagName);
    }

    public static void sparkSnippetElapsedTime(CodeSnippet codeSnippet, String tagName) throws Exception {

        spark = SparkSession
                .builder()
                .master("local[*]")
                .appName("Java Spark example")
                .config("spark.sql.crossJoin.enabled", "true")
                .config("spark.sql.shuffle.partitions", "8")
                .getOrCreate();

        elapsedTime(codeSnippet, tagName);
        // Reached only when the snippet returns normally; an exception propagates before stop.
        spark.stop();
    }

    public static List<Double> iterateDoubleStream(double start, double end, double step) {

         // The count is (end - start) / step + 1, truncated, so 0 to 1 by 0.25 gives 5 values.
         // Each value comes from repeated addition, so rounding can make the last one differ
         // slightly from end.
         return DoubleStream.iterate(start, i -> i+step)
                .limit((long)((end - start) / step + 1.0))
                .boxed()
                .collect(Collectors.toList());
    }

    public List<Integer> iterateIntStream(int start, int end, int step) {

        // Integer division: 1 to 10 by 3 gives 9 / 3 + 1 = 4 values (1, 4, 7, 10); a zero step
        // throws ArithmeticException.
        return IntStream.iterate(start, i -> i+step)
                .limit(((end - start) / step) + 1L)
                .boxed()
                .collect(Collectors.toList());
    }


    public static void elapsedTime(CodeSnippet codeSnippet, String tagName) throws Exception {
        Instant start = Instant.now();

        // If the snippet throws, no time is logged.
        codeSnippet.execute();

        Instant end = Instant.now();
        log.info("\n[" + tagName + "] Elapsed Time:" + Duration.between(start, end) + "\n");
    }


    public void saveToCSV(Dataset<Row> data, String col, String path) {
        // Tags every row with col in a constant group column and coalesces to one partition, so
        // the output directory holds a single CSV part file and replaces any earlier output.
        data
                .withColumn("group", functions.lit(col))
                .coalesce(1)
                .write()
                .mode(SaveMode.Overwrite)
                .option("header","true")
                .csv(path);

    }

    public void saveToMariaDB(Dataset<Row> modeldata, String tableName, String col) throws CommonException {

        PropertiesConfiguration config = SparkSessionSingleton.getConfiguration();

        Properties connectionProperties = new Properties();
        connectionProperties.put("user", config.getString("db.user"));
        connectionProperties.put("password", config.getString("db.password"));

        // Appends rather than overwrites and tags each row with col; the URL, user and password
        // come from the db.* keys of callevel.properties.
        modeldata.withColumn("classified", functions.lit(col))
                .write()
                .mode(SaveMode.Append)
                .jdbc(config.getString("db.jdbc.url"), tableName, connectionProperties);



    }

    public static String showPivot(int numRows, int truncate, int scale, Dataset<Row> dataset, String... cols) {

        dataset.printSchema();


        // Needs at least three column names: cols[0] groups the rows, the values of cols[1] become
        // columns, and the first cols[2] value per cell is rounded to scale decimals. The table is
        // returned as text instead of printed.
        return dataset.selectExpr(cols)
                .groupBy(cols[0])
                .pivot(cols[1])
                .agg(functions.round(functions.first(cols[2]), scale))
                .orderBy(cols[0])
                .showString(numRows, truncate, false);

    }

    public void showPivot(String tagName, Dataset<Row> dataset, String groupBy, String pivot, String agg, Column... cols) {
        log.info(tagName);

        dataset.printSchema();

        Seq<Column> select = JavaConversions.asScalaBuffer(Arrays.asList(cols)).seq();

        dataset
                .select(select)
                .groupBy(groupBy)
                .pivot(pivot)
                .agg(functions.round(functions.first(agg), 7))
                .orderBy(groupBy)
                .show();

    }
}
