/*
 * Abstract base whose default doAfter only calls MLog.empty; subclasses may override it.
 */
package com.melrerex.gzmetro.util;

 public abstract class IMetro {

    public void doAfter(){
        MLog.empty();
    }
}
