/*
 * Holds a single public name field with no behaviour.
 */
package com.dordazo.product.photo.model;

public class Friendships {

	public String name;
}
