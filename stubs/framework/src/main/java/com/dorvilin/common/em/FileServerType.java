/*
 * Replacement of the maker's library com.dorvilin.common.em.FileServerType (not served): where
 * files are kept.
 */
package com.dorvilin.common.em;

public enum FileServerType {
    LOCAL, FASTDFS, OSS
}
