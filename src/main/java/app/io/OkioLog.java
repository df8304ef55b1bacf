/*
 * Shares one java.util.logging Logger, named "okio.Okio", across the package.
 */
package app.io;

import java.util.logging.Logger;

public abstract class OkioLog {
    public static final Logger logger = Logger.getLogger("okio.Okio");
}
