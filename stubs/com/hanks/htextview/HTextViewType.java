// Replaces HTextView's animation types (com.hanks.htextview, not served from Maven Central).
package com.hanks.htextview;

public enum HTextViewType {
    EVAPORATE
}
