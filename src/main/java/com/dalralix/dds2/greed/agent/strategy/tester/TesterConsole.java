/*
 * Each of the two PrintStreams writes into its own LineStream, which gathers bytes until a
 * newline, decodes the line as UTF-8 and hands it to the sink with its prefix. Text written after
 * the last newline stays in the buffer and is not passed on.
 */
package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.IConsole;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * The console of a tested strategy: each line printed goes to the sink, marked when it came
 * through the error stream.
 */
public class TesterConsole implements IConsole {

    private final PrintStream out;
    private final PrintStream err;

    public TesterConsole(Consumer<String> sink) {
        // Autoflush does not matter here: a line reaches the sink only when its newline is
        // written.
        this.out = new PrintStream(new LineStream(sink, ""), true, StandardCharsets.UTF_8);
        this.err = new PrintStream(new LineStream(sink, "ERROR: "), true, StandardCharsets.UTF_8);
    }

    @Override
    public PrintStream getOut() {
        return out;
    }

    @Override
    public PrintStream getErr() {
        return err;
    }

    /** Cuts what is written into lines. */
    private static final class LineStream extends OutputStream {
        private final Consumer<String> sink;
        private final String prefix;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        LineStream(Consumer<String> sink, String prefix) {
            this.sink = sink;
            this.prefix = prefix;
        }

        /**
         * Synchronized, so bytes written from several threads at once do not mix in the one
         * buffer.
         */
        @Override
        public synchronized void write(int b) {
            if (b == '\n') {
                // The whole line is decoded at once so UTF-8 characters split over several bytes
                // stay whole; "x\r\n" on the error stream gives "ERROR: x".
                String text = line.toString(StandardCharsets.UTF_8);
                line.reset();
                sink.accept(prefix + (text.endsWith("\r") ? text.substring(0, text.length() - 1) : text));
            } else {
                line.write(b);
            }
        }
    }
}
