/*
 * Stand-in for the host's dex loading: under Robolectric DexClassLoader can load nothing (ART's natives are stubs),
 * so this shadow of BaseDexClassLoader loads plain JVM classes from the jars of the dexPath instead. Enabled for
 * every test and the run in src/test/resources/robolectric.properties (shadows=).
 */
package com.symevia.stub;

import dalvik.system.BaseDexClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
    private URLClassLoader loader;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        List<URL> urls = new ArrayList<>();
        for (String entry : dexPath.split(File.pathSeparator)) {
            try {
                urls.add(new File(entry).toURI().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(entry, e);
            }
        }
        // the parent is the sandbox's loader, so the plugin sees the same android classes as the app
        loader = new URLClassLoader(urls.toArray(new URL[0]), BaseDexClassLoader.class.getClassLoader());
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Android's findClass searches only the dex path; this loader asks the sandbox's loader
        // first.
        return loader.loadClass(name);
    }
}
