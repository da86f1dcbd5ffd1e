/*
 * Finds which native ABIs an APK ships and matches them against the ABI a process needs, knowing
 * only the ARM names "armeabi", "armeabi-v7a" and "arm64-v8a". readApkAbis collects the directory
 * names under lib/ that hold .so files; isAbiUnsupported and selectCompatibleAbi then compare that
 * set with the required ABI.
 */
package com.talvedor.vms.helper;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkAbiUtils {



    // Picks the ABI from the apk's ABIs that fits the required ABI, or null if none fits.
    public static String selectCompatibleAbi(Set<String> apkAbis, String requiredAbi) {
        // A 64-bit requirement is met only by a 64-bit library; any other required ABI, such as
        // x86, falls through to null.
        if (isArm64Abi(requiredAbi) && containsArm64Abi(apkAbis)) {
            return "arm64-v8a";
        } else if (isArmAbi(requiredAbi) && containsArmAbi(apkAbis)) {
            if (apkAbis.contains(requiredAbi)) {
                return requiredAbi;
            } else {
                // With no exact match the other 32-bit ARM name is used, e.g. required
                // "armeabi-v7a" with an apk set of {"armeabi"} returns "armeabi".
                return requiredAbi.equalsIgnoreCase("armeabi-v7a") ? "armeabi" : "armeabi-v7a";
            }
        }
        return null;
    }

    private static boolean isArmAbi(String abi) {
        return "armeabi".equals(abi) || "armeabi-v7a".equals(abi);
    }

    private static boolean isArm64Abi(String abi) {
        return "arm64-v8a".equals(abi);
    }

    private static boolean containsArmAbi(Set<String> apkAbis) {
        for (String abi : apkAbis) {
            if (isArmAbi(abi)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsArm64Abi(Set<String> apkAbis) {
        for (String abi : apkAbis) {
            if (isArm64Abi(abi)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAbiUnsupported(String requiredAbi, Set<String> apkAbis) {
        // An APK with no .so entries has no native code, so it can run under any ABI.
        if (apkAbis.isEmpty()) { //纯Java实现的
            return false;
        }
        if (isArm64Abi(requiredAbi) && containsArm64Abi(apkAbis)) {
            return false;
        }

        if (isArmAbi(requiredAbi) && containsArmAbi(apkAbis)) {
            return false;
        }

        return true;
    }

    public static Set<String> readApkAbis(String apkPath) {
        // Any failure opening or reading the zip is printed and turns into an empty set, which
        // isAbiUnsupported then treats as pure Java.
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> zipEntryEnumeration = zipFile.entries();
            Set<String> abis = new HashSet<>();
            while (zipEntryEnumeration.hasMoreElements()) {
                ZipEntry zipEntry = zipEntryEnumeration.nextElement();
                String zipEntryName = zipEntry.getName();
                if (zipEntryName.contains("../")) {
                    continue;
                }
                if (zipEntryName.startsWith("lib/") && !zipEntry.isDirectory() && zipEntryName.endsWith(".so")) {
                    // The ABI is the text between the first and last slash, e.g.
                    // "lib/arm64-v8a/libfoo.so" gives "arm64-v8a"; the set drops duplicates from
                    // several libraries.
                    abis.add(zipEntryName.substring(zipEntryName.indexOf("/") + 1, zipEntryName.lastIndexOf("/")));
                }
            }
            return abis;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Collections.emptySet();

    }
}
