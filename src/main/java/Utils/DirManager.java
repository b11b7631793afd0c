package Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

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
     * subdirectory whose canonical path cannot be resolved is logged as a warning and left out of
     * the total.
     */
    private long dirSize(String path) {
        long size = 0;
        File dir = new File(path);
        if (dir.isFile()) {
            size = dir.length();
        } else {
            File[] entries = dir.listFiles();
            for (File file : entries) {
                if (file.isFile()) {
                    size += file.length();
                } else {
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

    public int getSize() {
        return (int) dirSize(root);
    }

    /**
     * Uses integer division, so the result rounds down; for example, 5,500,000 bytes gives 5.
     */
    public int getSizeInMB() {
        return (int) (dirSize(root) / 1024 / 1024);
    }

    /**
     * Children are deleted before their directory because File.delete only removes empty
     * directories. When the path is a directory, that directory itself is not deleted.
     */
    private void deletePath(String path) {
        File dir = new File(path);
        if (dir.isFile()) {
            dir.delete();
        } else {
            File[] entries = dir.listFiles();
            for (File file : entries) {
                if (file.isFile()) {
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
