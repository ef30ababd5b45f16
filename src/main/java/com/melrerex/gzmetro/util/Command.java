package com.melrerex.gzmetro.util;

/**
 * An action the user asked for (dial, text, mail) that runs when executed.
 */
public abstract class Command {

    public abstract void execute();
}
