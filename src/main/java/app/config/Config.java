package app.config;

/**
 * The session object made once at start (midletGf).
 */
public final class Config {
    public static Config instance;
}
