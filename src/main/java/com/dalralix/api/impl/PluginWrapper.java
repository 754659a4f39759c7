package com.dalralix.api.impl;

import com.dalralix.api.plugins.Plugin;
import com.dalralix.dds2.greed.agent.compiler.JFXPack;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceLanguage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * The workspace wrapper of a plugin: a compiled file, or a plugin class the platform brings.
 */
public class PluginWrapper extends JFRunnableWrapper<Plugin> {

    private Class<? extends Plugin> pluginClass;

    public PluginWrapper() {
    }

    /** A plugin compiled to a local file. */
    public PluginWrapper(File binaryFile) {
        setBinaryFile(binaryFile);
    }

    /** A plugin the platform brings as a class. */
    public PluginWrapper(Class<? extends Plugin> pluginClass) {
        this.pluginClass = pluginClass;
    }

    public PluginWrapper(PluginWrapper other) {
        super(other);
        this.pluginClass = other.pluginClass;
    }

    /** The name of a built-in plugin is its class's simple name. */
    @Override
    public String getName() {
        String name = super.getName();
        return name == null && pluginClass != null ? pluginClass.getSimpleName() : name;
    }

    public Class<? extends Plugin> getPluginClass() {
        return pluginClass;
    }

    public void setPluginClass(Class<? extends Plugin> pluginClass) {
        this.pluginClass = pluginClass;
    }

    /**
     * Packs the plugin's jar (the binary file's sibling with the .jar extension) into a .jfx file
     * beside it, whose main class is the jar's plugin class (its manifest's Main-Class when that
     * is a plugin, else the first concrete plugin class found). The wrapper then loads from it.
     *
     * @return the written pack
     * @throws IOException when there is no jar, it has no plugin class, or the pack can't be written
     */
    public JFXPack packJarToJfx() throws IOException {
        File binaryFile = getBinaryFile();
        if (binaryFile == null) {
            throw new IOException("Plugin has no binary file");
        }
        String path = binaryFile.getAbsolutePath();
        int dot = path.lastIndexOf('.');
        String basePath = dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path;
        File jarFile = new File(basePath + ServiceSourceLanguage.JAR.getExtension());
        File jfxFile = new File(basePath + ServiceSourceLanguage.JFX.getExtension());
        if (!jarFile.isFile()) {
            throw new IOException("Plugin jar file " + jarFile + " not found");
        }

        Map<String, byte[]> classes = new LinkedHashMap<>();
        Map<String, byte[]> resources = new LinkedHashMap<>();
        String manifestMainClass = null;
        try (JarInputStream in = new JarInputStream(Files.newInputStream(jarFile.toPath()))) {
            Manifest manifest = in.getManifest();
            if (manifest != null) {
                manifestMainClass = manifest.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
            }
            for (JarEntry entry; (entry = in.getNextJarEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                String name = entry.getName();
                if (name.endsWith(".class")) {
                    classes.put(name.substring(0, name.length() - 6).replace('/', '.'), bytes.toByteArray());
                } else {
                    resources.put(name, bytes.toByteArray());
                }
            }
        }

        String mainClass = null;
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jarFile.toURI().toURL()}, Plugin.class.getClassLoader())) {
            if (manifestMainClass != null && isPluginClass(loader, manifestMainClass)) {
                mainClass = manifestMainClass;
            } else {
                for (String className : classes.keySet()) {
                    if (isPluginClass(loader, className)) {
                        mainClass = className;
                        break;
                    }
                }
            }
        }
        if (mainClass == null) {
            throw new IOException("No plugin class found in " + jarFile.getName());
        }

        JFXPack.write(jfxFile, mainClass, classes, resources);
        JFXPack pack = JFXPack.loadFromPack(jfxFile);
        if (pack == null) {
            throw new IOException("Cannot read packed file " + jfxFile.getName());
        }
        setBinaryFile(jfxFile);
        return pack;
    }

    private static boolean isPluginClass(ClassLoader loader, String className) {
        try {
            Class<?> clazz = Class.forName(className, false, loader);
            return Plugin.class.isAssignableFrom(clazz) && !Modifier.isAbstract(clazz.getModifiers());
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
