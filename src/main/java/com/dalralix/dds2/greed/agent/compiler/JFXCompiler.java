/*
 * Compiles one Java source file entirely in memory through the JDK's compiler and a forwarding
 * file manager that collects each class's bytes in a map. The collected classes are written as a
 * pack with JFXPack.write, then read back from disk and their main class loaded to check that it
 * implements the interface for the requested type. Each outcome is reported both to the log and,
 * when given, to the console, and compile returns false at the first failed step. A failed type
 * check deletes the pack that was just written.
 */
package com.dalralix.dds2.greed.agent.compiler;

import com.dalralix.api.IConsole;
import com.dalralix.api.IStrategy;
import com.dalralix.api.indicators.IIndicator;
import com.dalralix.api.plugins.Plugin;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiles a strategy's, plugin's or indicator's .java source with the JDK's compiler into a
 * .jfx pack beside it (or in the given directory). Errors and warnings go to the console; the pack
 * is written only when the source compiles and its public top-level class is of the kind asked for.
 */
public class JFXCompiler {

    private static final Logger LOGGER = LoggerFactory.getLogger(JFXCompiler.class);

    public static final String PACK_EXTENSION = ".jfx";

    /**
     * A single shared instance; the compiler keeps no state between calls.
     */
    private static final JFXCompiler INSTANCE = new JFXCompiler();

    public static JFXCompiler getInstance() {
        return INSTANCE;
    }

    /** The pack a source compiles to: same name, .jfx, in the directory given or the source's. */
    public static File getBinaryFile(File sourceFile, File binaryDir) {
        String name = sourceFile.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot whole: "MyStrategy.java" gives
        // "MyStrategy.jfx", ".x" gives ".x.jfx" and "Foo" gives "Foo.jfx".
        String base = dot > 0 ? name.substring(0, dot) : name;
        return new File(binaryDir != null ? binaryDir : sourceFile.getAbsoluteFile().getParentFile(), base + PACK_EXTENSION);
    }

    /**
     * @param console where compile errors and the result are printed; may be null
     * @param obfuscate leave out all debug information from the classes
     * @param binaryDir where the pack goes; null for the source's directory
     * @param debug keep all debug information (local variables too)
     * @return whether the pack was written
     */
    public boolean compile(File sourceFile, ServiceSourceType type, IConsole console, boolean obfuscate, File binaryDir,
            boolean debug) {
        if (sourceFile == null || !sourceFile.isFile()) {
            report(console, true, "Source file not found: " + sourceFile);
            return false;
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // The system compiler is null when the platform runs on a runtime without one.
        if (compiler == null) {
            report(console, true, "No Java compiler available; run the platform on a JDK");
            return false;
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        // Filled by MemoryFileManager with one stream per class, in the order the compiler writes
        // them.
        Map<String, ByteArrayOutputStream> output = new LinkedHashMap<>();
        // Both file managers are closed when the block ends, on every path out of it.
        try (StandardJavaFileManager standard = compiler.getStandardFileManager(diagnostics, Locale.ENGLISH,
                StandardCharsets.UTF_8); MemoryFileManager fileManager = new MemoryFileManager(standard, output)) {
            List<String> options = new ArrayList<>();
            options.add("-classpath");
            // The platform's own class path, so the source can use the platform API.
            options.add(System.getProperty("java.class.path"));
            // The first flag outranks debug: with it set, no debug information is kept, with debug
            // all of it is kept, and otherwise only source and line numbers are kept.
            options.add(obfuscate ? "-g:none" : debug ? "-g" : "-g:source,lines");
            options.add("-encoding");
            options.add("UTF-8");
            Iterable<? extends JavaFileObject> units = standard.getJavaFileObjects(sourceFile);
            // Class files go to the in-memory map, not to disk.
            boolean ok = compiler.getTask(null, fileManager, diagnostics, options, null, units).call();
            for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
                boolean error = d.getKind() == Diagnostic.Kind.ERROR;
                // Notes and other kinds are dropped; a kept message reads like "Foo.java:12:
                // error: ...".
                if (error || d.getKind() == Diagnostic.Kind.WARNING || d.getKind() == Diagnostic.Kind.MANDATORY_WARNING) {
                    report(console, error, sourceFile.getName() + ":" + d.getLineNumber() + ": "
                            + d.getKind().toString().toLowerCase(Locale.ENGLISH) + ": " + d.getMessage(Locale.ENGLISH));
                }
            }
            // The diagnostics have already been printed, so the failure line comes after the
            // errors that caused it.
            if (!ok) {
                report(console, true, "Compilation of " + sourceFile.getName() + " failed");
                return false;
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Compilation of " + sourceFile + " failed", e);
            report(console, true, "Compilation of " + sourceFile.getName() + " failed: " + e.getMessage());
            return false;
        }

        // Chosen from the names the compiler actually wrote, so the package the source declares
        // does not need to be known.
        String mainClass = findMainClass(sourceFile, output.keySet());
        Map<String, byte[]> classes = new LinkedHashMap<>();
        output.forEach((name, bytes) -> classes.put(name, bytes.toByteArray()));
        File binaryFile = getBinaryFile(sourceFile, binaryDir);
        try {
            JFXPack.write(binaryFile, mainClass, classes, Collections.emptyMap());
        } catch (IOException e) {
            LOGGER.error("Cannot write " + binaryFile, e);
            report(console, true, "Cannot write " + binaryFile + ": " + e.getMessage());
            return false;
        }
        // The pack is read back from disk, so the check sees exactly what was written.
        JFXPack pack = JFXPack.loadFromPack(binaryFile);
        Class<?> target = pack == null ? null : pack.getTargetClass();
        Class<?> expected = expectedClass(type);
        // && binds tighter than ||: the pack fails when no class loads, or when the type has an
        // expected interface the class does not implement; other types accept any class that
        // loads.
        if (target == null || expected != null && !expected.isAssignableFrom(target)) {
            report(console, true, mainClass + " is not a " + type.name().toLowerCase(Locale.ENGLISH));
            binaryFile.delete();
            return false;
        }
        report(console, false, sourceFile.getName() + " compiled successfully into " + binaryFile.getName());
        return true;
    }

    private static Class<?> expectedClass(ServiceSourceType type) {
        switch (type) {
            case STRATEGY:
                return IStrategy.class;
            case PLUGIN:
                return Plugin.class;
            case INDICATOR:
                return IIndicator.class;
            default:
                return null;
        }
    }

    /** The class named as the file, in whatever package it was compiled. */
    private static String findMainClass(File sourceFile, Iterable<String> classNames) {
        // "MyStrategy.java" with "a.b.MyStrategy" and "a.b.MyStrategy$1" gives "a.b.MyStrategy",
        // since the inner class's "$1" suffix does not match.
        String simple = sourceFile.getName().replaceFirst("\\.java$", "");
        for (String name : classNames) {
            if (name.equals(simple) || name.endsWith("." + simple)) {
                return name;
            }
        }
        // With no match, the bare file name is used, and the later class load then fails.
        return simple;
    }

    private static void report(IConsole console, boolean error, String text) {
        if (error) {
            LOGGER.warn(text);
        } else {
            LOGGER.info(text);
        }
        // Errors go to the console's error stream, everything else to its normal output.
        if (console != null) {
            (error ? console.getErr() : console.getOut()).println(text);
        }
    }

    /** Keeps the compiled classes in memory. */
    private static final class MemoryFileManager extends ForwardingJavaFileManager<StandardJavaFileManager> {

        private final Map<String, ByteArrayOutputStream> output;

        MemoryFileManager(StandardJavaFileManager fileManager, Map<String, ByteArrayOutputStream> output) {
            super(fileManager);
            this.output = output;
        }

        @Override
        public JavaFileObject getJavaFileForOutput(Location location, String className, JavaFileObject.Kind kind,
                FileObject sibling) {
            // Each output file gets an in-memory URI; opening its stream registers it under the
            // class name, so the map holds the bytes once the compiler closes it, and a second
            // open replaces the first.
            return new SimpleJavaFileObject(URI.create("mem:///" + className.replace('.', '/') + kind.extension), kind) {
                @Override
                public OutputStream openOutputStream() {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    output.put(className, bytes);
                    return bytes;
                }
            };
        }
    }

}
