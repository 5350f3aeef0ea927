/*
 * Declares an empty final class with no fields or methods.
 */
package com.brivonex.mobile.location;

public final class Constants {
}
