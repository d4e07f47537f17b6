/*
 * Empty class with no fields or methods; only the type exists.
 */
package com.renrovel.Bean;

public class CreditCategoryBean {
}
