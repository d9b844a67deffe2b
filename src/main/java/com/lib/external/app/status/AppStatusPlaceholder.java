/*
 * Declares an empty class with no fields or methods.
 */
package com.lib.external.app.status;

public class AppStatusPlaceholder {
}
