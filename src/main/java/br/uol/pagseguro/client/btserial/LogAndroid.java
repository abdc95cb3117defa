/*
 * Holds the DEBUG switch that gates BTSerial's logcat output, and appends text to client.log in
 * the directory set in path.
 */
package br.uol.pagseguro.client.btserial;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class LogAndroid {
    static boolean DEBUG = true;
    public static String path;

    public static void log(final String text) {
        PrintWriter pw = null;
        try {
            // Reopens the file in append mode on each call and adds no newline to the text.
            pw = new PrintWriter(new BufferedWriter(new FileWriter(path + "/client.log", true)));
            pw.print(text);
        } catch (IOException e) {
            System.err.println(e);
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }
}
