/*
 * Loads and stores whole-file text in the app's private internal storage, one file per FileType
 * name. getFileData calls createFileIfDoesNotExist, which uses fileExists to scan
 * Context.fileList() and persists an empty string when the name is absent. persist overwrites the
 * whole file; there is no append. Both directions use the platform default charset, so text
 * written by persist reads back unchanged.
 */
package com.dradabex.kurzparkzonenwien.persistence;

import android.content.Context;
import android.util.Log;

import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

public class PersistenceManager {
    /**
     * Tagged with the class name; every log call is gated by LogController.isLoggingEnabled().
     */
    private Logger logger = new Logger(
            PersistenceManager.class.getSimpleName());
    private Context context;

    public PersistenceManager(Context context){
        this.context = context;
    }

    /**
     * Creates the spec'd file if it does not exist.
     */
    public void createFileIfDoesNotExist(FileType fileType) throws IOException {
        logger.log(String.format("checking if file %s exists...",  fileType
                .getFileName()), LogController.isLoggingEnabled(), Log.INFO);

        if(!fileExists(fileType)) {
            logger.log(String.format("File %s does not exist. Creating " +
                            "it...",
                    fileType.getFileName()),
                    LogController.isLoggingEnabled(), Log.INFO);
            // Writing an empty string creates a zero-length file, because openFileOutput creates
            // the file when it is absent.
            persist("", fileType);
            logger.log(String.format("File %s successfully created.", fileType
                            .getFileName()),
                    LogController.isLoggingEnabled(), Log.INFO);
        }
    }


    /**
     * Checks whether a spec'd file exists or not.
     */
    public boolean fileExists(FileType fileType) {
        boolean fileExists = false;
        // Linear scan over the names of the private files; stops at the first exact,
        // case-sensitive match.
        for (String file : context.fileList()) {
            if(fileType.getFileName().equals(file)) {
                logger.log(String.format("File %s exists.",
                        fileType.getFileName()),
                        LogController.isLoggingEnabled(), Log.INFO);
                fileExists = true;
                break;
            }
        }
        return fileExists;
    }


    /**
     * Gets the file-data as a string, creating an empty file first if
     * none exists.
     */
    public String getFileData(FileType fileType) throws IOException {
        logger.log("start processing getFileData()...",
                LogController.isLoggingEnabled(), Log.INFO);
        String fileData = null;
        Reader reader = null;

        // Without this, openFileInput would throw FileNotFoundException for a type that was never
        // persisted.
        createFileIfDoesNotExist(fileType);

        try {
            logger.log("Reading data from " +
                            fileType.getFileName(),
                    LogController.isLoggingEnabled(), Log.INFO);
            FileInputStream fileInputStream = context.openFileInput(
                    fileType.getFileName());
            reader = new InputStreamReader(new DataInputStream(
                    fileInputStream));
            StringBuilder output = new StringBuilder();
            char[] buffer = new char[128];
            int read = 0;
            // read returns -1 at end of stream; a 300-character file arrives in chunks of 128, 128
            // and 44.
            while ((read = reader.read(buffer)) >= 0) {
                output.append(buffer, 0, read);
            }
            fileData = output.toString();
            logger.log("finished processing getFileData().",
                    LogController.isLoggingEnabled(), Log.INFO);
        } finally {
            // reader is still null when opening the file failed; closing it also closes the
            // wrapped input streams.
            if(reader != null) {
                reader.close();
            }
        }
        return fileData;
    }

    /**
     * Used to write data to a persistent location so that the content won't
     * be lost after the app is terminated. Existing content is replaced.
     */
    public void persist(String data, FileType fileType) throws IOException{
        // MODE_PRIVATE truncates any existing file before writing, which is why persist replaces
        // content rather than appending.
        FileOutputStream fileOutputStream = context.openFileOutput(
                fileType.getFileName(),Context.MODE_PRIVATE);

        logger.log("Writing data: " + data,
                LogController.isLoggingEnabled(), Log.INFO);

        Writer writer = new OutputStreamWriter(new
                DataOutputStream(fileOutputStream));
        StringReader input = new StringReader(data);
        char[] buffer = new char[128];
        int read;
        while ((read = input.read(buffer)) != -1) {
            writer.write(buffer, 0, read);
        }
        // Closing flushes the writer's internal buffer to the file; skipping it could leave the
        // file incomplete.
        writer.close();

        logger.log("Finished writing data",
                LogController.isLoggingEnabled(), Log.INFO);
    }
}
