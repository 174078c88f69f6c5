/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.iflytek.ui.create;

class EmptyPlaceholder {
}
