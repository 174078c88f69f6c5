/*
 * Empty interface with no methods; implementing it only adds the type.
 */
package com.iflytek.control;

interface PagerDecor {

}
