package support;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Robolectric for tests in native graphics. Its native runtime looks its fonts up as the class path's
 * first "fonts/" folder, which is the app's Java package of that name; so the runtime's own fonts.xml
 * and the default family's Roboto fonts are copied into the test classes' fonts/, which stands before it.
 */
public class NativeGraphicsRunner extends RobolectricTestRunner {

    public NativeGraphicsRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            Path fonts = Paths.get(NativeGraphicsRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("fonts");
            if (Files.exists(fonts.resolve("fonts.xml"))) {
                return;
            }
            for (java.util.Enumeration<URL> found = NativeGraphicsRunner.class.getClassLoader().getResources("fonts/fonts.xml"); found.hasMoreElements(); ) {
                String jar = found.nextElement().toString();
                if (jar.startsWith("jar:file:")) {
                    copy(Paths.get(new java.net.URI(jar.substring(4, jar.indexOf("!/")))), fonts);
                    return;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copy(Path jar, Path fonts) throws IOException {
        Files.createDirectories(fonts);
        try (FileSystem zip = FileSystems.newFileSystem(jar, (ClassLoader) null);
             DirectoryStream<Path> files = Files.newDirectoryStream(zip.getPath("fonts"), "{fonts.xml,Roboto-*}")) {
            for (Path file : files) {
                Files.copy(file, fonts.resolve(file.getFileName().toString()));
            }
        }
    }
}
