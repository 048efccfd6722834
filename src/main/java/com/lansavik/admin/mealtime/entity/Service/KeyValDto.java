/*
 * Serializable pair of a name and an integer value.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;

public class KeyValDto implements Serializable {
    public String Name;
    public int Val;
}
