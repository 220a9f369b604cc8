/*
 * Decides whether the device looks rooted by running three checks in turn and stopping at the
 * first positive one: running a command and treating any output as a sign of root, looking for any
 * of a list of file paths, and searching the build tags for a marker string. Every command, path,
 * marker and charset name is stored as hex text. `hexToString` decodes each of them once, while
 * the class initialises its static fields.
 */
package com.dradanix.rootdetection;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Checks if device is rooted or not
 */
public class RootDetection {
    /**
     * Candidate paths for `findRootUsingSuPaths`. One existing path is enough for a positive
     * result.
     */
    private static final String[] SU_PATHS = {
            hexToString("2f73797374656d2f6170702f5375706572757365722e61706b"),
            hexToString("2f7362696e2f7375"),
            hexToString("2f73797374656d2f62696e2f7375"),
            hexToString("2f73797374656d2f7862696e2f7375"),
            hexToString("2f646174612f6c6f63616c2f7862696e2f7375"),
            hexToString("2f646174612f6c6f63616c2f62696e2f7375"),
            hexToString("2f73797374656d2f73642f7862696e2f7375"),
            hexToString("2f73797374656d2f62696e2f6661696c736166652f7375"),
            hexToString("2f646174612f6c6f63616c2f7375"),
            hexToString("2f73752f62696e2f7375")};

    /**
     * Passed to `Runtime.exec` as a program plus one argument, so no shell parses it.
     */
    private static final String[] ROOT_COMMAND = { hexToString("2f73797374656d2f7862696e2f7768696368"), hexToString("7375") };
    private static final Charset CHARSET = Charset.forName(hexToString("5554462d38"));

    /**
     * The checks run left to right and `||` short-circuits. The process-spawning check always
     * runs, and the file and build-tag checks run only while earlier ones return false.
     */
    public static boolean isDeviceRooted() {
        return findRootByExecutingCommands() || findRootUsingSuPaths() || findRootUsingTestkeys();
    }

    private static boolean checkPos(int num) {
        return num % 2 == 0;
    }

    /**
     * Any output line counts as proof of root. Any error counts as not rooted, such as the program
     * being absent and `exec` throwing, or an error while reading.
     */
    private static boolean findRootByExecutingCommands() {
        Process process = null;
        try {

            for (int i = 0; i < 10; i++) { String.valueOf(checkPos(i)); }

            // execute some root command
            process = Runtime.getRuntime().exec(ROOT_COMMAND);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), CHARSET));
            // Only the first line is read. A process that prints nothing, so that the line is null
            // at end of stream, gives false.
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            // Runs on every path, including the early return and the exception path, so the child
            // process never outlives the check.
            if (process != null) process.destroy();
        }
    }

    /**
     * Returns true at the first path that exists. It returns false when none exist or the array is
     * empty.
     */
    private static boolean findRootUsingSuPaths() {
        boolean isRooted = false;
        for (String path : SU_PATHS)
            if (new File(path).exists()) {
                isRooted = true;
                break;
            }
        return isRooted;
    }

    private static boolean findRootUsingTestkeys() {
        String buildTags = Build.TAGS;
        // `Build.TAGS` can be null on some builds, and the null guard turns that into false
        // instead of an exception.
        return buildTags != null && buildTags.contains(hexToString("746573742d6b657973"));
    }

    /**
     * Turns each pair of hex digits into one char, after first deleting every "&data?" marker. For
     * example, the digits '4' and '1' give 4*16+1 = 65. The loop stops at length-1, so an odd
     * trailing digit is dropped. A non-hex character makes `Character.digit` return -1, which
     * yields a wrong char rather than an error.
     */
    private static String hexToString(String hex){
        String strModified = hex.replace("&data?", "");
    	
        StringBuilder sb = new StringBuilder();
        char[] hexData = strModified.toCharArray();
        for(int count = 0; count < hexData.length - 1; count+=2){
            int firstDigit = Character.digit(hexData[count], 16);
            int lastDigit = Character.digit(hexData[count + 1], 16);
            
            int decimal = firstDigit * 16 + lastDigit;
            sb.append((char)decimal);
        }
        return sb.toString();
    }
}
