package com.evmetix.library.model;

/**
 * State of a card in the wallet.
 */
public enum State {
    /** 未激活 */
    NOACTIVE,
    /** 正常 */
    NORMAL
}
