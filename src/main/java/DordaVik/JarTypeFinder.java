package DordaVik;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

/**
 * Finds classes in one jar file, then in the driver's own class path.
 */
class JarTypeFinder implements TypeFinder {
    private final File jar;
    private final JarLoaderHost host;
    private final URLClassLoader loader;

    /**
     * Opens the jar; a file that is missing or not a jar throws IOException.
     */
    JarTypeFinder(String jarPath, JarLoaderHost host) throws IOException {
        this.jar = new File(jarPath);
        this.host = host;
        // Opening and closing the jar once makes a missing or broken file fail here, not at the
        // first lookup.
        new JarFile(jar).close();
        // The parent is this class's loader. A URLClassLoader asks its parent before the jar.
        this.loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, JarTypeFinder.class.getClassLoader());
    }

    /**
     * A relative path is taken from the folder of this jar.
     */
    @Override
    public TypeFinder forJar(String path) throws ActionException {
        return new JarTypeResolver(jar.getAbsoluteFile().getParent(), host).forJar(path);
    }

    @Override
    public TypeInfo findType(String canonicalClassName, int locations) throws ActionException {
        TypeInfo result = new TypeInfo();
        try {
            // true runs the static initializers of the class when it is loaded.
            result.type = Class.forName(canonicalClassName, true, loader);
        }
        catch (ClassNotFoundException | NoClassDefFoundError e) {
            // A class that is not found, or one whose dependency is not found, gives null, not an
            // error.
            return null;
        }
        return result;
    }
}
