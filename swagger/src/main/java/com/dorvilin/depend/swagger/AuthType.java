/*
 * Defines three authentication modes as constants: NONE, SERVER and MERHOD.
 */
package com.dorvilin.depend.swagger;

public enum AuthType {

    NONE, SERVER, MERHOD;

}
