/*
 * Declares an empty public class with no fields or methods.
 */
package com.renrovel.oakstone;

public class DataBindingTriggerClass {
}
