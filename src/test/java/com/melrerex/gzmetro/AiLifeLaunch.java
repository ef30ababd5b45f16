package com.melrerex.gzmetro;

/**
 * Starts the ailife host example ({@link AiLifeHost}) under the Robolectric host, as {@link Launch}
 * starts the app: a rider signs in on the stand-in, the host calls the library's entrance, and each
 * screen the library opens is written to target/screens/NAME.png. Usage: AiLifeLaunch [entrances].
 */
public final class AiLifeLaunch {
    public static void main(String[] args) {
        Launch.run(AiLifeStart.class, args);
    }
}
