package Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Works on the directory tree below a root that was checked to exist when the object was built.
 */
public class DirManager {

    private String root;

    /**
     * Accepts only an existing directory; a missing path or a plain file throws
     * FileNotFoundException.
     */
    public DirManager(String path) throws FileNotFoundException {
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            root = path;
        } else {
            throw new FileNotFoundException(path);
        }
    }

    /**
     * A file counts as its own length, and a directory as the sum of everything below it. A
     * subdirectory whose canonical path cannot be resolved, a link to a directory and a directory
     * that cannot be listed are left out of the total.
     */
    private long dirSize(String path) {
        long size = 0;
        File dir = new File(path);
        if (dir.isFile()) {
            size = dir.length();
        } else {
            File[] entries = dir.listFiles();
            if (entries == null) {
                return size;
            }
            for (File file : entries) {
                if (file.isFile()) {
                    size += file.length();
                } else if (!Files.isSymbolicLink(file.toPath())) {
                    try {
                        size += dirSize(file.getCanonicalPath());
                    } catch (IOException ex) {
                        Logger.Warning(ex.getLocalizedMessage());
                    }
                }
            }
        }
        return size;
    }

    public long getSize() {
        return dirSize(root);
    }

    /**
     * Uses integer division, so the result rounds down; for example, 5,500,000 bytes gives 5.
     */
    public int getSizeInMB() {
        return (int) (dirSize(root) / 1024 / 1024);
    }

    /**
     * Children are deleted before their directory because File.delete only removes empty
     * directories. When the path is a directory, that directory itself is not deleted. A link is
     * deleted itself, never what it points to, so nothing outside the root is touched.
     */
    private void deletePath(String path) {
        File dir = new File(path);
        if (dir.isFile()) {
            dir.delete();
        } else {
            File[] entries = dir.listFiles();
            if (entries == null) {
                return;
            }
            for (File file : entries) {
                if (file.isFile() || Files.isSymbolicLink(file.toPath())) {
                    file.delete();
                } else {
                    try {
                        deletePath(file.getCanonicalPath());
                        file.delete();
                    } catch (IOException ex) {
                        Logger.Warning(ex.getLocalizedMessage());
                    }
                }
            }
        }
    }

    /**
     * Empties the root, but the root directory itself stays in place.
     */
    public void deleteRecursivly() {
        deletePath(root);
    }

    public void deleteOldFiles() {
    }
}
