/*
 * Empty supertype for the entity classes, with no fields or methods.
 */
package com.fennovan.lovesnow.model;

public class BaseEntity {
}
