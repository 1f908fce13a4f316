/*
 * Shared lambdas for guarding numeric results and debugging datasets: two check a double for NaN
 * or infinity, one prints a dataset's size and rows, and one computes a sample standard deviation.
 * The curried forms are applied in two steps, first fixing the dataset or caller tag and then
 * passing the remaining arguments.
 */
package com.callevel.recommender.common.function;

import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.spark.sql.Dataset;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Common {
    private static final Logger log = LoggerFactory.getLogger(Common.class);


    public static final BiFunction<String,Double,Double> inspectNaNInfinity = (caller, value) -> {

        // Only logs; the value is returned unchanged, including NaN or infinity.
        if (Double.isNaN(value) || Double.isInfinite(value))
            log.error("Found an invalid value {} in {} ", value, caller);
        return value;
    };


    public static final Function<Dataset<?>,BiConsumer<String, String>> inspectDataset = dataset -> (classTag, datasetTag) -> {

        // Runs only at debug level and not at trace, because count() and show() each launch a
        // Spark job over the whole dataset.
        if (log.isDebugEnabled() && !log.isTraceEnabled()) {

            long count = dataset.count();
            log.debug("{}::{}::{}", classTag, datasetTag, count);
            dataset.show(false);
        }
    };


    public static final Function<String,BiFunction<Double, Double, Double>> replacementNaNInfinity = caller -> (value, replacement) -> {

        if (Double.isNaN(value) || Double.isInfinite(value)) {
            log.warn("Found an invalid value {} in {}, using replacement value: {}. ", value, caller, replacement);
            return replacement;
        } else
            return value;
    };



    public static final Function<double[],Double> sampleStandardDeviation = vector -> {

        // Sample(표본) 표준편차

        // vector가 0-by-0 empty array  또는 1-1 array일경우
        // If vector is a 0-by-0 empty array or 1-1 array, then sampleStandardDeviation.apply(vector) returns NaN.

        if (ArrayUtils.isEmpty(vector) || (vector.length == 1)) {
            // A null vector also lands here, since ArrayUtils.isEmpty treats null as empty.
            log.warn("If vector is a 0-by-0 empty array or 1-1 array, then sampleStandardDeviation.apply(vector) returns NaN.");
            return Double.NaN;
        } else {

            // Divides by n - 1: for {1, 2, 3} the mean is 2, the squared deviations sum to 2, the
            // variance is 2 / 2 = 1 and the result is 1.
            double mean = Arrays.stream(vector).summaryStatistics().getAverage();
            double deviations = Arrays.stream(vector).map(x -> Math.pow(x - mean, 2)).sum();
            double variance = deviations / (vector.length - 1);
            double stdev = Math.sqrt(variance);

            log.trace("stdev:{}", stdev);
            return stdev;

        }
    };



}
