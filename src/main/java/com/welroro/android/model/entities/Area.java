/*
 * Adds nothing to Nameable, so parsing reads only an id and a name.
 */
package com.welroro.android.model.entities;

public class Area extends Nameable {

}
