/*
 * Empty common supertype for several bean classes; it adds no fields or behavior.
 */
package com.peldevo.bonus.base;

public class BaseBean {
}
