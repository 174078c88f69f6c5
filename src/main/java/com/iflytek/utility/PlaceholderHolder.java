/*
 * Declares an empty package-private class with no members.
 */
package com.iflytek.utility;

class PlaceholderHolder {

}
