/*
 * Ties a timeout to a socket: timedOut closes the socket so that blocked reads and writes on it
 * fail, and newTimeoutException builds a SocketTimeoutException with the message "timeout".
 */
package okio;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SocketClosingTimeout extends AsyncTimeout {
    public final Socket socket;

    public SocketClosingTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final IOException newTimeoutException(IOException iOException) {
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        // The given IOException, when there is one, becomes the cause; otherwise the exception has
        // no cause.
        if (iOException != null) {
            socketTimeoutException.initCause(iOException);
        }
        return socketTimeoutException;
    }

    @Override
    public final void timedOut() {
        // A failed close is logged as a warning naming the socket and then swallowed, so timedOut
        // does not rethrow an Exception.
        try {
            socket.close();
        } catch (Exception e) {
            Logger logger = Logger.getLogger("okio.Okio");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Failed to close timed out socket ");
            stringBuilder.append(socket);
            logger.log(Level.WARNING, stringBuilder.toString(), e);
        } catch (AssertionError e) {
            // An AssertionError is swallowed only if it has a cause and a message containing
            // "getsockname failed"; any other one is rethrown.
            if (e.getCause() == null || e.getMessage() == null || !e.getMessage().contains("getsockname failed")) {
                throw e;
            }
            Logger logger = Logger.getLogger("okio.Okio");
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("Failed to close timed out socket ");
            stringBuilder2.append(socket);
            logger.log(Level.WARNING, stringBuilder2.toString(), e);
        }
    }
}
