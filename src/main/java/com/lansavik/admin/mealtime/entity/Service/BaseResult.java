/*
 * Result base holding State, Message and Integral, which ListResult, ModelResult and PostResult
 * extend.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class BaseResult {
    public int State;
    public String Message;
    public int Integral;
}
