/*
 * Supplies the shared local Spark session, its JavaSparkContext and the callevel.properties
 * configuration, and writes datasets to a local temporary directory. The session lives in a static
 * field that each getInstance call overwrites with the result of getOrCreate, so callers get
 * whatever session is already active in the JVM if there is one. The configuration is loaded on
 * first request and cached for later calls.
 */
package com.callevel.recommender.common;

import com.callevel.recommender.common.exception.CommonException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SaveMode;
import org.apache.spark.sql.SparkSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SparkSessionSingleton {

    private static final Logger log = LoggerFactory.getLogger(SparkSessionSingleton.class);

    private static transient SparkSession instance = null;
    
    private static PropertiesConfiguration config = null;


    public static SparkSession getInstance(){

        // Runs Spark in-process on all local cores with eight shuffle partitions, cross joins
        // enabled and a broadcast join threshold of 10485760 bytes, which is 10 × 1024 × 1024.
        SparkConf sparkConf = new SparkConf()
                .setAppName("Callevel")
                .setMaster("local[*]")
                .set("spark.ui.enabled","true")
                .set("spark.sql.crossJoin.enabled", "true")
                .set("spark.sql.inMemoryColumnarStorage.compressed", "true")
                .set("spark.sql.inMemoryColumnarStorage.batchSize", "10000")
                .set("spark.sql.autoBroadcastJoinThreshold", "10485760")
                .set("spark.sql.tungsten.enabled", "true")
                .set("spark.sql.shuffle.partitions", "8")
                ;


        return getInstance(sparkConf);
    }

    public static SparkSession getInstance(SparkConf sparkConf) {

        instance = SparkSession.builder()
                .config(sparkConf)
                .getOrCreate();
        return instance;
    }


    public static PropertiesConfiguration getConfiguration() throws CommonException {

        // A failed load throws and leaves config null, so the next call tries again.
        if(config == null) {

            try {
                config = new PropertiesConfiguration("callevel.properties");

            } catch (ConfigurationException e) {
                log.error(e.getMessage());
                throw new CommonException(e);
            }
        }
        return config;
    }

    public static JavaSparkContext getJavaSparkContext(){

        // Builds the default session only when none has been stored yet; otherwise the existing
        // session's SparkContext is wrapped.
        if(instance == null){
            instance = getInstance();

        }


        return JavaSparkContext.fromSparkContext(instance.sparkContext());

    }

    private static void testMemory() {

        // Divisor that turns byte counts into mebibytes; integer division drops the fraction.
        int mb = 1024*1024;

        Runtime runtime = Runtime.getRuntime();

        log.info("##### Heap utilization statistics [MB] #####");
        log.info("Used Memory:{}", (runtime.totalMemory() - runtime.freeMemory()) / mb);
        log.info("Free Memory:{}", runtime.freeMemory() / mb);
        log.info("Total Memory:{}", runtime.totalMemory() / mb);
        log.info("Max Memory:{}", runtime.maxMemory() / mb);

    }

    public static String saveTempDir(Dataset<Row> saveData, String namePrefix) {

        // Relative to the working directory, so the prefix "ratings" gives tmp/datasource/ratings,
        // a directory that Spark fills with part files.
        File path = new File("tmp/datasource/" + namePrefix);
        Map<String, String> options = new HashMap<>();
        options.put("path", path.toString());
        options.put("header", "true");

        // One partition makes the write produce a single part file in the directory, and Overwrite
        // replaces whatever is already there.
        saveData
                .repartition(1)
                .write().format("json").mode(SaveMode.Overwrite).options(options).save();

        log.info("file:{}", path.toString());
        return path.toString();

    }


}
