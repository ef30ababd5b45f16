/*
 * Outcome callback for an API request: doFail takes no arguments, while doSuccess receives the
 * result object.
 */
package com.melrerex.gzmetro.web;

public interface ApiCallback
{
    void doFail();

    void doSuccess(Object obj);
}
