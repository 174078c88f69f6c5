/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.iflytek.control.dialog;

class PlaceholderStub
{
}
