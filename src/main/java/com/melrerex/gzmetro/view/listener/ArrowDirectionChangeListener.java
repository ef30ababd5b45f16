/*
 * Callback interface receiving an integer direction value when a direction changes.
 */
package com.melrerex.gzmetro.view.listener;

public interface ArrowDirectionChangeListener {

    void directionChange(int direction);
}
