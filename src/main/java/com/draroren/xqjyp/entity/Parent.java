/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.draroren.xqjyp.entity;

public class Parent {
}
