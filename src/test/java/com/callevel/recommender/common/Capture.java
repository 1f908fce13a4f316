/*
 * Test helpers that run a snippet and hand back as a string only the text it sent to one
 * destination. log attaches a temporary Log4j appender to the given class's logger, and console
 * redirects Scala's Console.out while the snippet runs.
 */
package com.callevel.recommender.common;

import com.callevel.recommender.common.util.BasicInspector.CodeSnippet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * What a snippet logs through a class's logger, or prints to the Scala console (Dataset.show)
 */
public class Capture {

    public static String log(Class<?> type, CodeSnippet snippet) throws Exception {
        StringWriter out = new StringWriter();
        // Default pattern layout, no filter, and writing straight into the StringWriter, so the
        // returned text is just what was logged during the snippet.
        WriterAppender appender = WriterAppender.createAppender(PatternLayout.createDefaultLayout(), null, out, "capture", false, true);
        appender.start();
        // Cast to the core Logger because addAppender is not on the API Logger interface.
        Logger logger = (Logger) LogManager.getLogger(type);
        logger.addAppender(appender);
        try {
            snippet.execute();
        } finally {
            // Removed in finally so a failing snippet does not leave the appender attached,
            // collecting later tests' logging.
            logger.removeAppender(appender);
        }
        return out.toString();
    }

    public static String console(Runnable snippet) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stream = new PrintStream(out, true);
        // Only Scala's Console.out is swapped, which is where Dataset.show prints; the lambda
        // returns null because withOut expects a value-returning thunk.
        scala.Console.withOut(stream, () -> {
            snippet.run();
            return null;
        });
        return out.toString();
    }
}
