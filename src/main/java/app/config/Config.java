package app.config;

/**
 * The session object made once at start (midletGf); nothing reads it yet.
 */
public final class Config {
    public static Config instance;
}
