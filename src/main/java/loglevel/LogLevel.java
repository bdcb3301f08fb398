package loglevel;

/** Log levels from the most to the least verbose; a level lets through itself and the ones after it. */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    WARNING,
    ERROR;

    public boolean allows(LogLevel other) {
        return other.ordinal() >= ordinal();
    }
}
