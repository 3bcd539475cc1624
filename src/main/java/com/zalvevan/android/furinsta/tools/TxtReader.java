/*
 * Reads a whole text stream or file into one String using a named charset, and returns null when
 * the charset, the file or the read fails. The path overload opens a FileInputStream and hands it
 * to the stream overload, which owns the stream and closes it.
 */
package com.zalvevan.android.furinsta.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class TxtReader {


    /**
     * Each line gets "\n" appended, so line endings come out uniform and the result always ends
     * with one: "a\r\nb" gives "a\nb\n", and an empty stream gives "".
     */
    public static String getString(InputStream inputStream, String coder) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        String line;
        StringBuffer result = new StringBuffer("");
        try {
            inputReader = new InputStreamReader(inputStream, coder);
            bufReader = new BufferedReader(inputReader);

            while ((line = bufReader.readLine()) != null)
                result.append(line).append("\n");
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The caller's stream is closed here as well, so it cannot be read again after this
            // call, even when reading succeeded.
            try {
                if (inputReader != null)
                    inputReader.close();
                if (bufReader != null)
                    bufReader.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getString(String filepath,
                                   String coder) {
        File file = new File(filepath);
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // A missing file has already returned null above, so only an opened stream reaches the
        // reader.
        return getString(inputStream, coder);
    }
}
