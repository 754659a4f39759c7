/*
 * Holds one pack in memory as two maps read from or written to a jar: class bytes by binary name
 * and other entries by path. The main class comes from a custom manifest attribute, which write
 * sets and loadFromPack requires. Classes are defined lazily through a loader made once per pack
 * and dropped by resetClassLoader. Entries under the indicators directory are written to files
 * beside the pack on first request and cached.
 */
package com.dalralix.dds2.greed.agent.compiler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A compiled strategy, plugin or indicator (.jfx file): a jar of the classes compiled from one
 * source, whose manifest names the main class. Custom indicators the source brings are packed
 * under {@code indicators/}, files of the MQL converter under {@code converter/}.
 */
public class JFXPack {

    private static final Logger LOGGER = LoggerFactory.getLogger(JFXPack.class);

    /** Manifest attribute naming the class to run. */
    public static final String MAIN_CLASS_ATTRIBUTE = "Jfx-Main-Class";
    /**
     * Prefixes of resource entry names; getCustIndFiles and hasConverterFiles match on them.
     */
    static final String INDICATORS_DIR = "indicators/";
    static final String CONVERTER_DIR = "converter/";

    private final File packedFile;
    private final String mainClassName;
    /** Class bytes by binary class name. */
    private final Map<String, byte[]> classes;
    private final Map<String, byte[]> resources;
    /**
     * Made on first use under the pack's lock; null again after resetClassLoader.
     */
    private ClassLoader classLoader;
    private List<File> custIndFiles;

    /**
     * Keeps references to the given maps without copying them.
     */
    JFXPack(File packedFile, String mainClassName, Map<String, byte[]> classes, Map<String, byte[]> resources) {
        this.packedFile = packedFile;
        this.mainClassName = mainClassName;
        this.classes = classes;
        this.resources = resources;
    }

    /** Reads a .jfx file; null (logged) when it is no pack. */
    public static JFXPack loadFromPack(File file) {
        Map<String, byte[]> classes = new LinkedHashMap<>();
        Map<String, byte[]> resources = new LinkedHashMap<>();
        try (JarInputStream in = new JarInputStream(Files.newInputStream(file.toPath()))) {
            Manifest manifest = in.getManifest();
            String main = manifest == null ? null : manifest.getMainAttributes().getValue(MAIN_CLASS_ATTRIBUTE);
            // A jar without the attribute, or without any manifest, is not a pack.
            if (main == null) {
                LOGGER.warn("{} names no main class", file);
                return null;
            }
            for (JarEntry entry; (entry = in.getNextJarEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                byte[] bytes = readAll(in);
                String name = entry.getName();
                if (name.endsWith(".class")) {
                    // The 6 is the length of ".class": "a/b/Foo.class" becomes "a.b.Foo".
                    classes.put(name.substring(0, name.length() - 6).replace('/', '.'), bytes);
                } else {
                    resources.put(name, bytes);
                }
            }
            return new JFXPack(file, main, classes, resources);
        } catch (IOException e) {
            LOGGER.error("Cannot read pack " + file, e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Writes a pack of the classes and resources. */
    public static void write(File target, String mainClassName, Map<String, byte[]> classes, Map<String, byte[]> resources)
            throws IOException {
        Manifest manifest = new Manifest();
        // The manifest version is set alongside the main class attribute that loadFromPack reads
        // back.
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue(MAIN_CLASS_ATTRIBUTE, mainClassName);
        // The resources are closed in reverse order, the jar stream first, so the archive is
        // finished before the file closes.
        try (OutputStream file = new FileOutputStream(target); JarOutputStream out = new JarOutputStream(file, manifest)) {
            for (Map.Entry<String, byte[]> e : classes.entrySet()) {
                // The reverse of loadFromPack's naming: "a.b.Foo" is stored as "a/b/Foo.class".
                out.putNextEntry(new JarEntry(e.getKey().replace('.', '/') + ".class"));
                out.write(e.getValue());
                out.closeEntry();
            }
            for (Map.Entry<String, byte[]> e : resources.entrySet()) {
                out.putNextEntry(new JarEntry(e.getKey()));
                out.write(e.getValue());
                out.closeEntry();
            }
        }
    }

    public File getPackedFile() {
        return packedFile;
    }

    public String getMainClassName() {
        return mainClassName;
    }

    /** A loader of the pack's classes over the platform's, made once. */
    public synchronized ClassLoader getClassLoader() {
        if (classLoader == null) {
            // With standard parent-first delegation, findClass is reached only for names the
            // platform's loader can't supply; a pack class with the same name as a platform class
            // is never defined from the pack.
            classLoader = new ClassLoader(JFXPack.class.getClassLoader()) {
                @Override
                protected Class<?> findClass(String name) throws ClassNotFoundException {
                    byte[] bytes = classes.get(name);
                    if (bytes == null) {
                        throw new ClassNotFoundException(name);
                    }
                    return defineClass(name, bytes, 0, bytes.length);
                }
            };
        }
        return classLoader;
    }

    /** Forgets the loaded classes, so the next {@link #getTargetClass()} loads them anew. */
    public synchronized void resetClassLoader() {
        // The old loader and its classes are not touched; only later calls get a new loader.
        classLoader = null;
    }

    /** The main class; null (logged) when it can't be loaded. */
    public Class<?> getTargetClass() {
        try {
            // loadClass loads without initialising the class, so no static code runs here.
            return getClassLoader().loadClass(mainClassName);
        } catch (ClassNotFoundException | LinkageError e) {
            LOGGER.error("Cannot load " + mainClassName + " from " + packedFile, e);
            return null;
        }
    }

    /** Whether the pack carries files of the MQL converter. */
    public boolean hasConverterFiles() {
        for (String name : resources.keySet()) {
            if (name.startsWith(CONVERTER_DIR)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The custom indicators packed with the runnable, written once to files beside the pack
     * (directory {@code <pack>.indicators}).
     */
    public synchronized List<File> getCustIndFiles() {
        if (custIndFiles == null) {
            List<File> files = new ArrayList<>();
            // For "Foo.jfx" the directory is "Foo.jfx.indicators".
            File dir = new File(packedFile.getPath() + ".indicators");
            for (Map.Entry<String, byte[]> e : resources.entrySet()) {
                if (!e.getKey().startsWith(INDICATORS_DIR)) {
                    continue;
                }
                // "indicators/sub/X.jfx" is written to "sub/X.jfx" inside that directory.
                File f = new File(dir, e.getKey().substring(INDICATORS_DIR.length()));
                // Entries whose normalised path lands outside the directory are logged and not
                // written.
                if (!f.toPath().normalize().startsWith(dir.toPath().normalize())) {
                    LOGGER.warn("Skipping indicator entry {} outside {}", e.getKey(), dir);
                    continue;
                }
                try {
                    Files.createDirectories(f.getParentFile().toPath());
                    Files.write(f.toPath(), e.getValue());
                    files.add(f);
                } catch (IOException ex) {
                    LOGGER.error("Cannot write indicator " + f, ex);
                }
            }
            // Cached as an unmodifiable list, so files are written at most once per pack object.
            custIndFiles = Collections.unmodifiableList(files);
        }
        return custIndFiles;
    }
}
