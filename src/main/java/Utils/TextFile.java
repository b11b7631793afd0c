/*
 * Static helpers that read a text file or classpath resource into one string, write a string to a
 * file, write only to a file that is not there yet, and copy a file without overwriting. Reading
 * funnels through ReadBufferedReader; WriteNewFile checks and creates the file, then hands the
 * writing to WriteFile.
 */
package Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.WriteAbortedException;
import java.nio.channels.FileChannel;

public class TextFile {

    public static String ReadFile(String name) throws IOException {
        // FileReader decodes with the platform default charset.
        Reader f = new FileReader(name);
        try (BufferedReader bf = new BufferedReader(f)) {
            return ReadBufferedReader(bf);
        }
    }

    /**
     * The name is resolved by this class's class loader. For a missing resource
     * getResourceAsStream returns null, and the reader constructor then throws
     * NullPointerException rather than IOException.
     */
    public String ReadResourceFile(String filename) throws IOException {
        ClassLoader cl = this.getClass().getClassLoader();
        InputStream in = cl.getResourceAsStream(filename);
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(in))) {
            return ReadBufferedReader(bf);
        }
    }

    private static String ReadBufferedReader(BufferedReader bf) throws IOException {

        String res = new String();
        String s;
        while ((s = bf.readLine()) != null) {
            // Each line is prefixed with '\n', so lines "a","b" give "\na\nb" and an empty file
            // gives "". readLine removes "\r\n", "\n" or "\r", so original line endings are not
            // kept.
            res += '\n' + s;
        }

        return res;
    }

    /**
     * A missing file is created first; an existing one must be a regular, writable file.
     * FileWriter then truncates it and writes in the default charset.
     */
    public static void WriteFile(String filename, String text) throws FileNotFoundException, IOException {
        File file = new File(filename);
        if (!file.exists()) {
            if (!file.createNewFile()) {
                throw new FileNotFoundException("File '" + filename + "' could not be created.");
            }
        }

        if (!file.isFile()) {
            throw new IOException("File '" + filename + "' is not a file.");
        }

        if (!file.canWrite()) {
            throw new IOException("File '" + filename + "' not writable.");
        }

        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        try {
            writer.write(text);
        } catch (IOException ex) {
            throw ex;
        } finally {
            // Closing flushes the buffer; without it the text could stay unwritten.
            writer.close();
        }
    }

    /**
     * Write a String text into a new file with the name filename
     * If such a file already exists, no text is written (the file is not modified)
     * and a WriteAbortedException is thrown
     *
     * @param filename
     * @param text
     * @throws IOException
     * @throws WriteAbortedException
     */
    public static void WriteNewFile(String filename, String text) throws WriteAbortedException, IOException {
        File file = new File(filename);
        if (file.exists()) {
            // Checked before creating so an existing file is never touched.
            throw new WriteAbortedException("File already exists", null);
        }

        // false here means the file appeared after the check above; WriteFile then finds it
        // present and writes.
        if (!file.createNewFile()) {
            throw new FileNotFoundException("File '" + filename + "' could not be created.");
        }

        WriteFile(filename, text);
    }

    /**
     * An existing destination raises EOFException with its path instead of being overwritten; a
     * missing source raises FileNotFoundException.
     */
    public static void copyFile(String from, String to) throws IOException, FileNotFoundException, EOFException {
        File destFile = new File(to);
        File sourceFile = new File(from);
        if (!sourceFile.exists()) {
            throw new FileNotFoundException(from);
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
            FileChannel source = null;
            FileChannel destination = null;
            try {
                source = new FileInputStream(sourceFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                // Copies from position 0 for source.size() bytes, the whole source length at the
                // time of the call.
                destination.transferFrom(source, 0, source.size());
            } finally {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
        } else {
            throw new EOFException(to);
        }
    }
}
