/*
 * Keeps one lazily created, process-wide instance that wraps a synchronized string map. Callers
 * store a code under a key with put and read it back with get, which can also remove the entry in
 * the same call.
 */
package com.dorvilin.depend.message.factory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MsgFactory {

    /**
     * Declared volatile so that the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile MsgFactory msgFactory;

    private MsgFactory() {
    }

    private Map<String, String> map = Collections.synchronizedMap(new HashMap<>());

    public static MsgFactory getInstance() {
        if (msgFactory == null) {
            synchronized (MsgFactory.class) {
                if (msgFactory == null) {
                    msgFactory = new MsgFactory();
                }
            }
        }
        return msgFactory;
    }

    public boolean put(String key, String code) {
        map.put(key, code);
        return true;
    }

    /**
     * When del is true, the value is returned and removed in one step, so the same code cannot be
     * read twice.
     */
    public String get(String key, boolean del) {
        return del ? map.remove(key) : map.get(key);
    }

    public boolean clear() {
        map.clear();
        return true;
    }
}
