/*
 * Replacement of the maker's library com.dorvilin.common.model.http.JRequest (not served): the
 * base of request bodies.
 */
package com.dorvilin.common.model.http;

import java.io.Serializable;

public class JRequest implements Serializable {
}
