/*
 * Builds a read-only EnumMap of String values whose key type comes from the first parameter passed
 * to the builder; EnumMap rejects keys of any other enum with ClassCastException.
 */
package com.callevel.recommender.common;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 하이퍼파라미터 Map 생성용
 */
public class HyperparameterMap extends EnumMap {

    private static final Logger log = LoggerFactory.getLogger(HyperparameterMap.class);

    public HyperparameterMap(Class keyType) {
        super(keyType);

    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private HyperparameterMap hyperparameterMap;

        private HyperparameterMap getInstance(Class keyType) {

            return new HyperparameterMap(keyType);
        }

        public Builder with(Enum parameter, String value) {

            // The map is created lazily here, so calling build() before any with() passes null to
            // Collections.unmodifiableMap and throws NullPointerException.
            if (hyperparameterMap == null)
                hyperparameterMap = getInstance(parameter.getDeclaringClass());

            hyperparameterMap.put(parameter, value);

            return this;

        }

        /**
         * Returns a read-only view, not a copy, so later with() calls on the same builder show
         * through it.
         */
        public Map build() {

            return Collections.unmodifiableMap(hyperparameterMap);
        }

    }

}
