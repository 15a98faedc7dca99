/*
 * Empty class with no fields or methods.
 */
package com.torrovel.configs;

public class APIUtils {
}
