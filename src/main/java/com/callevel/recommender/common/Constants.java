/*
 * Groups the fixed strings and numbers shared across the recommender into nested holder classes:
 * file separators, dataset column names, Spark global temporary view names and a model score
 * column. Several view names are built by concatenation, so changing a base name such as the
 * schema or a view name changes every qualified name derived from it.
 */
package com.callevel.recommender.common;

import java.io.File;

public class Constants {

    /**
     * Private so the holder is never instantiated; all members are reached statically.
     */
    private Constants() { }

    public static class Common {

        /**
         * Platform values from java.io.File: the name separator is "/" on Unix and "\" on Windows,
         * while the path separator (":" on Unix, ";" on Windows) splits lists of paths.
         */
        public static final String STR_FILE_SEPARATOR = File.separator;
        public static final String STR_FILE_PATH_SEPARATOR = File.pathSeparator;


        public static final String STR_UNDERSCORE = "_";
    }


    public static class Data {

        /**
         * Relative, so it resolves against the process working directory.
         */
        public static final String STR_DEFAULT_DATASETS_PATH = "data/examples/callevel";

        // Basic Data Set
        public static final String STR_COL_USER = "user";
        public static final String STR_COL_ITEM = "item";
        public static final String STR_COL_ITEM_NAME = "name";
        public static final String STR_COL_RATING = "rating";
        public static final String STR_COL_TERM = "term";

        //Support Dataset
        public static final String STR_COL_REAL_RATING = "realRating";

        public static final String STR_COL_FABRICATION_RATING = "fabricationRating";
        public static final String STR_COL_NORMALIZABLE_RATING = "normalizableRating";
        public static final String STR_COL_PREDICTIVE_RATING = "predictiveRating";

        public static final String STR_COL_CREATED = "created";
        public static final String STR_COL_ROW_NUM = "#";
        public static final String STR_COL_SIMILARITY_SCORE = "similarityScore";
        public static final String STR_COL_SIMILAR_ITEM = "similarItem";
        public static final String STR_COL_SIMILAR_USER = "similarUser";


        public static final String STR_SYMBOL_PERIOD = ".";
        public static final String STR_SCHEMA_GLOBAL_TEMP = "global_temp";

        public static final String STR_VIEW_ITEM = "itemData";
        /**
         * Spark registers global temporary views under the global_temp database, so reads must use
         * this qualified form, here "global_temp.itemData".
         */
        public static final String STR_SCHEMA_PERIOD_VIEW_ITEM = STR_SCHEMA_GLOBAL_TEMP + STR_SYMBOL_PERIOD + STR_VIEW_ITEM;

        public static final String STR_VIEW_RATING = "ratingData";
        public static final String STR_SCHEMA_PERIOD_VIEW_RATING = STR_SCHEMA_GLOBAL_TEMP + STR_SYMBOL_PERIOD + STR_VIEW_RATING;

        public static final String STR_VIEW_DOCUMENT = "documentData";
        public static final String STR_SCHEMA_PERIOD_VIEW_DOCUMENT = STR_SCHEMA_GLOBAL_TEMP + STR_SYMBOL_PERIOD + STR_VIEW_DOCUMENT;

        public static final String STR_VIEW_USER = "userData";
        public static final String STR_SCHEMA_PERIOD_VIEW_USER = STR_SCHEMA_GLOBAL_TEMP + STR_SYMBOL_PERIOD + STR_VIEW_USER;


        /**
         * Yields "global_temp.ratingDataStats"; the prefix variant adds an underscore so callers
         * can append a suffix and get a name such as "global_temp.ratingDataStats_" followed by
         * that suffix.
         */
        public static final String STR_SCHEMA_PERIOD_TEMP_VIEW_STATS = STR_SCHEMA_GLOBAL_TEMP + STR_SYMBOL_PERIOD + STR_VIEW_RATING + "Stats";
        public static final String STR_SCHEMA_PERIOD_TEMP_VIEW_STATS_PREFIX = STR_SCHEMA_PERIOD_TEMP_VIEW_STATS + Common.STR_UNDERSCORE;


        public static final int INT_NUM_DIGITS = 3;

        public static  final int INT_TOP_N = 10;

        public static final double DEFAULT_EPSILON = 0.00001;

        public static final String STR_BASE_LINE = "baseline";
        public static final String STR_SUMMARIZED_DATA = "summarizedData";
        public static final String STR_NORMALIZED_DATA = "normalizedData";
        public static final String STR_DENORMALIZED_DATA = "denormalizedData";
        public static final String STR_INNERJOIN_DATA = "innerJoinData";
    }


    public static class Model {

        public static final String STR_COL_SCORE = "score";
    }

}
