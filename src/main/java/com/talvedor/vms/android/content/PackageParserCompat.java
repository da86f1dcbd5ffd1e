/*
 * Wraps the framework PackageParser so that a caller creates a parser, parses an apk, and then
 * collects its certificates, in that order, whichever collectCertificates signature the runtime
 * has. The PROTO line binds the static holder fields by name to members of PackageParser. The
 * annotations list the candidate signatures, and the collectCertificates helper picks its call
 * shape from the one that resolved.
 */
package com.talvedor.vms.android.content;

import android.content.pm.PackageParser;

import com.talvedor.vms.base.FieldHook;
import com.talvedor.vms.base.FieldHooks;
import com.talvedor.vms.base.RefMethod;
import com.talvedor.vms.base.RefType;

import java.io.File;

/**
 * Parses an apk with the framework's PackageParser across its versions.
 */
public class PackageParserCompat {
    public static Class<?> PROTO = RefType.construct(PackageParserCompat.class, PackageParser.class);

    /**
     * Static (Package, boolean skipVerify) from P on, instance (Package, int flags) before.
     */
    @FieldHooks({
            @FieldHook({PackageParser.Package.class, boolean.class}),
            @FieldHook({PackageParser.Package.class, int.class})
    })
    public static RefMethod<Void> collectCertificates;

    public static PackageParser createParser(File apk) {
        return new PackageParser();
    }

    public static PackageParser.Package parsePackage(PackageParser parser, File apk, int flags) throws Throwable {
        return parser.parsePackage(apk, flags);
    }

    public static void collectCertificates(PackageParser parser, PackageParser.Package p, int flags) throws Throwable {
        // A boolean at parameter 1 marks the static form: the call gets no receiver, false goes in
        // as skipVerify, and flags is not used.
        if (collectCertificates.isParamType(1, boolean.class)) {
            collectCertificates.invokeChecked(null, p, false);
        } else {
            collectCertificates.invokeChecked(parser, p, flags);
        }
    }
}
