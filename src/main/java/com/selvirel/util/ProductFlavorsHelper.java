/*
 * Retargets a product by editing project files found from the working directory with plain file IO
 * and shell rm and cp. It rewrites the product id, product name and market values in
 * QkdVideo/config.gradle and replaces two push configuration files with per-product copies. Both
 * steps derive the project root the same way, so they work whether launched inside or above the
 * QkdVideo folder. updateProductConfigs runs the rewrite first and the copy second, and the copy
 * still runs when the rewrite returns early.
 */
package com.selvirel.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ProductFlavorsHelper {

    /**
     * @param args
     * args[0]: productId
     * args[1]: new market
     */
    public static void updateProductConfigs(String[] args) {
        // args must hold at least one element, because copyPushConfigFiles reads args[0] without
        // checking the length.
        updateProductIdInConfig(args);
        copyPushConfigFiles(args);
    }

    private static void updateProductIdInConfig(String[] args) {
        String rootDir = new File("").getAbsolutePath();
        // With a working directory such as /w/QkdVideo/app, the root becomes /w/, cut at the last
        // QkdVideo; otherwise it is the directory itself plus a separator, as in /w/.
        rootDir = rootDir.contains("QkdVideo") ? rootDir.substring(0, rootDir.lastIndexOf("QkdVideo"))
                : rootDir + File.separator;
        System.out.println("@@@@@@@@@--" + rootDir);
        final String filePath = rootDir + "QkdVideo" + File.separator + "config.gradle";
        final String tempFilePath = rootDir + "QkdVideo" + File.separator + "temp";
        System.out.println("########--" + filePath);
        String productId = args.length >= 1 ? args[0] : "";
        // An empty or missing product id leaves config.gradle untouched.
        if (productId == null || productId.equals("")) {
            return;
        }
        System.out.println("@@@@@@@@@--productId: productId.--" + productId);
        BufferedReader in = null;
        BufferedWriter out = null;
        try {
            File filePathName = new File(filePath);
            File tempPathName = new File(tempFilePath);
            in = new BufferedReader(new FileReader(filePathName));
            out = new BufferedWriter(new FileWriter(tempPathName));
            String str = null;
            String lineSep = System.getProperty("line.separator");
            while (true) {
                str = in.readLine();
                if (str == null) {
                    // At end of input the original is renamed to config.gradle1, the temp file
                    // takes its name, and config.gradle1 is deleted when the JVM exits.
                    if (filePathName.exists()) {
                        filePathName.renameTo(new File(rootDir + "QkdVideo" + File.separator + "config.gradle1"));
                    }
                    if (tempPathName.exists()) {
                        tempPathName.renameTo(new File(rootDir + "QkdVideo" + File.separator + "config.gradle"));
                    }
                    new File(rootDir + "QkdVideo" + File.separator + "config.gradle1").deleteOnExit();
                    break;
                }
                // The markers are tested in this order, so a line gets at most one rewrite.
                if (str.contains("productId: productId.")) {
                    System.out.println("$$$$$$$--old--" + str + "--");
                    String replaceStr = new String(str);
                    // The old value runs from the marker to the last comma, e.g. "productId:
                    // productId.abc," yields "abc". Only that span of the line is replaced.
                    int firstIndex = replaceStr.indexOf("productId: productId.") + "productId: productId.".length();
                    int lastIndex = replaceStr.lastIndexOf(",");
                    String oldString = replaceStr.substring(firstIndex, lastIndex);
                    System.out.println("$$$$$$$----" + str + "--" + oldString);
                    // Everything from the last comma on is kept, so with id X the example line
                    // becomes "productId: productId.X,".
                    String newString = replaceStr.substring(0, firstIndex) + productId + replaceStr.substring(lastIndex);
                    str = str.replace(str, newString);
                    System.out.println("$$$$$$$--new--" + str + "--");
                } else if (str.contains("productName: '")) {
                    System.out.println("%%%%%%%%--old--" + str + "--");
                    String titleReplace = new String(str);
                    // The product name is set to the product id itself. The replaced span runs
                    // from the opening quote to the last quote on the line, so "productName:
                    // 'Old'," becomes "productName: 'X'," for id X.
                    int firstIndex = titleReplace.indexOf("productName: '") + "productName: '".length();
                    int lastIndex = titleReplace.lastIndexOf("'");
                    String oldTitle = titleReplace.substring(firstIndex, lastIndex);
                    System.out.println("%%%%%%%%----" + str + "--" + oldTitle);
                    String newProductName = titleReplace.substring(0, firstIndex) + productId + titleReplace.substring(lastIndex);
                    str = str.replace(str, newProductName);
                    System.out.println("%%%%%%%%--old----new--" + str + "--");
                } else if (str.contains("market     : '") && args.length > 1) {
                    String market_nu = args[1];
                    System.out.println("%%%%%%%%--old--" + str + "--");
                    String marketReplace = new String(str);
                    int firstIndex = marketReplace.indexOf("market     : '") + "market     : '".length();
                    int lastIndex = marketReplace.lastIndexOf("'");
                    String oldMarket = marketReplace.substring(firstIndex, lastIndex);
                    System.out.println("%%%%%%%%----" + str + "--" + oldMarket);
                    String newMarket= marketReplace.substring(0, firstIndex) + market_nu + marketReplace.substring(lastIndex);
                    str = str.replace(str, newMarket);
                    System.out.println("%%%%%%%%--old----new--" + str + "--");
                }

                // Every line is written with the platform line separator, so the rewritten file
                // can end up with different line endings.
                out.write(str);
                out.write(lineSep);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are closed quietly, and close errors are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    private static void copyPushConfigFiles(String[] args) {
        String rootDir = new File("").getAbsolutePath();
        rootDir = rootDir.contains("QkdVideo") ? rootDir.substring(0, rootDir.lastIndexOf("QkdVideo"))
                : rootDir + File.separator;
        System.out.println("@@@@@@@@@--" + rootDir);
        String agconnectPath = rootDir + "QkdVideo" + File.separator + "agconnect-services.json";
        String mobSdkPath = rootDir + "QkdVideo" + File.separator + "MobSdk.gradle";
        System.out.println("########--" + agconnectPath);
        // Per-product sources live under newApp/hwpushconfig/<productId>/.
        String agconnectHwPath = rootDir + "QkdVideo" + File.separator + "newApp" + File.separator
                + "hwpushconfig" + File.separator
                + args[0] + File.separator + "agconnect-services.json";
        String mobSdkHwPath = rootDir + "QkdVideo" + File.separator + "newApp" + File.separator
                + "hwpushconfig" + File.separator
                + args[0] + File.separator + "MobSdk.gradle";
        System.out.println("########--" + agconnectHwPath);
        System.out.println("########--" + mobSdkHwPath);
        try {
            String cmdAgconnectRm = "rm -rf " + agconnectPath;
            String cmdAgconnectCp = "cp -rf " + agconnectHwPath
                    + " " + rootDir + "QkdVideo" + File.separator;
            String cmdSdkRm = "rm -rf " + mobSdkPath;
            String cmdSdkCp = "cp -rf " + mobSdkHwPath
                    + " " + rootDir + "QkdVideo" + File.separator;
            // Each command is waited for, so a removal cannot run after the copy that replaces
            // the file.
            if (!"".equals(args[0]) && new File(agconnectHwPath).isFile()) {
                Runtime.getRuntime().exec(cmdAgconnectRm).waitFor();
                Runtime.getRuntime().exec(cmdAgconnectCp).waitFor();
            }
            if (!"".equals(args[0]) && new File(mobSdkHwPath).isFile()) {
                Runtime.getRuntime().exec(cmdSdkRm).waitFor();
                Runtime.getRuntime().exec(cmdSdkCp).waitFor();
            }
        } catch (Exception e) {
            // Errors from exec or waitFor are printed, and the method returns normally.
            e.printStackTrace();
        }
    }
}
