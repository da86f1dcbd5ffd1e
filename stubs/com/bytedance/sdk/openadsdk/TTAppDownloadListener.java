// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): listener for app downloads started
// from an ad. The module overrides none of its callbacks, and the stand-in starts no downloads.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
