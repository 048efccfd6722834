/*
 * Holds a single Parameters string as the result of an Alipay commit.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class AlipayCommitResult {
    public String Parameters;
}
