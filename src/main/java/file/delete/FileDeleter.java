/*
 * Deletes a file, with DEFAULT as a shared DefaultFileDeleter instance.
 */
package file.delete;

import java.io.File;
import java.io.IOException;

public interface FileDeleter {

    DefaultFileDeleter DEFAULT = new DefaultFileDeleter();

    void delete(File file) throws IOException;
}
