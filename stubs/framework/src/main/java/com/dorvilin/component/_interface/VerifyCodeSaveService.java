/*
 * Replacement of the maker's library com.dorvilin.component._interface.VerifyCodeSaveService
 * (not served): where verification codes are kept, handed in by the using application.
 */
package com.dorvilin.component._interface;

public interface VerifyCodeSaveService {

    /**
     * Keeps the code under the key for saveTime; true when it is kept.
     */
    boolean saveCode(String key, String code, int saveTime);

    /**
     * The code kept under the key, removed when del is set; null when there is none.
     */
    String getCode(String key, boolean del);
}
