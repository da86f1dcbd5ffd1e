/*
 * Builds a prefix table that maps the device paths of the current guest package to its per-user
 * virtual paths. It then rewrites any path that lies under one of those prefixes. setup must run
 * before redirectPath; otherwise the table is empty and every path comes back unchanged.
 */
package com.talvedor.vms.base;

import com.talvedor.app.context.HostContext;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps the paths a guest app would use on the device (its data dir and its external data dirs)
 * to the virtual ones of its user.
 */
public class PathRedirector {

    private final HostContext context;
    /**
     * The map keeps insertion order, so prefixes are tried in the order setup adds them and the
     * first match wins.
     */
    private final Map<String, String> redirects = new LinkedHashMap<>();

    public PathRedirector(HostContext context) {
        this.context = context;
    }

    /**
     * Registers the guest's paths; the virtual data dir is created on the way.
     */
    public void setup() {
        String pkg = context.getAppPackage();
        int userId = context.getUserId();
        String dataDir = HostContext.getUserAppFile(pkg, userId).getPath();
        // All three device data-dir forms map to the same virtual data dir. The user and user_de
        // forms cover user 0 only.
        redirects.put("/data/data/" + pkg, dataDir);
        redirects.put("/data/user/0/" + pkg, dataDir);
        redirects.put("/data/user_de/0/" + pkg, dataDir);
        File external = HostContext.getExternalFile(pkg, userId);
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            // <storage>/Android/data/<host>/cache gives <storage>/Android
            File androidDir = externalCache.getParentFile().getParentFile().getParentFile();
            // This maps <storage>/Android/data/<guest> to the guest's external dir. Without an
            // external cache dir, the external mapping is left out.
            redirects.put(new File(androidDir, "data/" + pkg).getPath(), external.getPath());
        }
    }

    /**
     * The redirected path, or path itself when no mapping applies.
     */
    public String redirectPath(String path) {
        if (path == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : redirects.entrySet()) {
            String from = entry.getKey();
            // Requiring an exact match or a following slash keeps /data/data/com.a from matching
            // /data/data/com.ab. For example, /data/data/com.a/files/x becomes <dataDir>/files/x.
            if (path.equals(from) || path.startsWith(from + "/")) {
                return entry.getValue() + path.substring(from.length());
            }
        }
        return path;
    }
}
