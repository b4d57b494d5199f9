/*
 * Holds a pet image path and its x, y position.
 */
package com.dordazo.product.photo.model;

public class PetInfo {
    
    public String petPath;
    
    public int x;
    
    public int y;
    
}
