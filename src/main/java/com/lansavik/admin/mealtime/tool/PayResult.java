/*
 * Pulls the resultStatus and result fields out of a payment result string of braced key=value
 * fields separated by semicolons.
 */
package com.lansavik.admin.mealtime.tool;

import android.text.TextUtils;

/**
 * 支付宝支付结果："resultStatus={9000};result={...};memo={...}"，取出 resultStatus 与 result
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * An empty or null string leaves both fields null.
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * The value of key is what stands between "key={" and the "}" that closes it: the next "};"
     * or, for the last field, the last "}". A missing key gives null.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // A key counts only at the start or right after a ";", so a match inside another field's
        // value is not taken.
        int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        if (start > 0) {
            // Steps over the ";" found before the key.
            start++;
        }
        start += prefix.length();
        // For "resultStatus={9000};result={x}", resultStatus starts after "resultStatus={" and
        // ends at the first "};", giving "9000".
        int end = content.indexOf("};", start);
        if (end < 0) {
            // The last field has no "};" after it, so its closing "}" is the last one in the
            // string.
            end = content.lastIndexOf("}");
        }
        if (end < start) {
            return null;
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
