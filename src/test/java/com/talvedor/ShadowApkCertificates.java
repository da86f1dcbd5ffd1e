/*
 * Stands in for PackageParser.collectCertificates under Robolectric. It opens the APK at
 * pkg.baseCodePath as a verifying JarFile, reads its manifest entry through, and stores that
 * entry's certificates as the package's JAR-scheme signing details.
 */
package com.talvedor;

import android.content.pm.PackageParser;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageParser;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Robolectric has no native zip for the platform's APK signature check; this reads an APK's (v1)
 * signing certificates with the JDK's verifying JarFile instead.
 */
@Implements(PackageParser.class)
public class ShadowApkCertificates extends ShadowPackageParser {

    @Implementation
    protected static void collectCertificates(PackageParser.Package pkg, boolean skipVerify) throws Exception {
        // The true argument makes JarFile check each entry against the signature files as the
        // entry is read.
        try (JarFile jar = new JarFile(pkg.baseCodePath, true)) {
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(entry)) {
                byte[] buf = new byte[4096];
                while (in.read(buf) > 0) {
                    // reading the entry to its end checks it against the signature
                }
            }
            // JarEntry gives its certificates only after the entry has been read to its end, which
            // is why the loop above comes first.
            Certificate[] certs = entry.getCertificates();
            Signature[] signatures = new Signature[certs.length];
            for (int i = 0; i < certs.length; i++) {
                // One Signature is made from each certificate's encoded bytes, kept in the order
                // the JarEntry returns them; skipVerify is never consulted.
                signatures[i] = new Signature(certs[i].getEncoded());
            }
            pkg.setSigningDetails(new PackageParser.SigningDetails(signatures,
                    PackageParser.SigningDetails.SignatureSchemeVersion.JAR));
        }
    }
}
