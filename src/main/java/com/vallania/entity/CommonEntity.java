/*
 * Empty placeholder class in the entity package with no fields or behavior.
 */
package com.vallania.entity;

public class CommonEntity {
}
