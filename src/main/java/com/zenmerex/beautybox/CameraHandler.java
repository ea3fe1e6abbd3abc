/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenmerex.beautybox;

public class CameraHandler {
}
