/*
 * Checks JarTypeResolver built over a temporary directory. findType resolves a JDK class by name
 * and returns null for an unknown one, and forJar on a jar absent from that directory throws
 * ActionException, whose message starts with the directory joined to the jar name.
 */
package DordaVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarTypeResolverTest {

    @Test
    void findsClassesAndRefusesAJarThatIsNotThere(@TempDir Path dir) throws Exception {
        JarTypeResolver resolver = new JarTypeResolver(dir.toString(), null);
        assertEquals(String.class, resolver.findType("java.lang.String", 1).type);
        assertNull(resolver.findType("no.such.Type", 5));

        ActionException e = assertThrows(ActionException.class, () -> resolver.forJar("scripts.jar"));
        assertTrue(e.getMessage().startsWith("Could not load Jar file '" + dir + File.separator + "scripts.jar'"), e.getMessage());
    }
}
