/*
 * Empty package-private class with no fields, constructors or methods declared.
 */
package com.iflytek.control;

class Placeholder {

}
