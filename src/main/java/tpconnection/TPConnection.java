/*
 * Talks a line protocol with a controller over one TCP socket. open must come first, since it sets
 * the writer that every request uses. Requests run on a one-thread executor, so they leave in call
 * order and never block the caller. Observers may be added or removed from any thread, and the
 * reader walks a snapshot of the list, so a removal takes effect from the next reply.
 */
package tpconnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.fenbenex.teplocomcloud.connection.ConnectionInterface;
import ru.fenbenex.teplocomcloud.connection.ConnectionObserver;

/**
 * Sends commands from a background thread; hands each reply line "COMMAND CODE [DATA]" to every
 * observer on the reader thread.
 */
public class TPConnection implements ConnectionInterface {
    private final List<ConnectionObserver> mObservers = new CopyOnWriteArrayList<>();
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    private PrintWriter mOut;

    /** Blocks until the controller at host:port answers the opening line; throws when refused. */
    public void open(String address, String openLine) throws IOException {
        Socket socket = new Socket(address.split(":")[0], Integer.parseInt(address.split(":")[1]));
        // Autoflush sends each println at once.
        mOut = new PrintWriter(socket.getOutputStream(), true);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        mOut.println(openLine);
        if (!"OK".equals(in.readLine())) {
            close();
            throw new IOException("Refused");
        }
        new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    // The limit of 3 keeps spaces inside the data: "GUID OK A1" gives code OK and
                    // data A1, and "DEV_VER ERROR" gives null data. A reply whose command matches
                    // none of the three, such as PING, reaches no observer.
                    String[] reply = line.split(" ", 3);
                    Response<String> response = new Response<>(reply[1], reply.length > 2 ? reply[2] : null);
                    for (ConnectionObserver observer : mObservers) {
                        if (reply[0].equals("DEV_VER")) observer.onGetDevVer(response);
                        if (reply[0].equals("GUID")) observer.onGetGuid(response);
                        if (reply[0].equals("SLOTS")) observer.onGetTempSlotsPresence(response);
                    }
                }
            } catch (IOException closed) {
            }
        }).start();
    }

    /** Closing the output closes the socket, which ends the reader thread. */
    public void close() {
        // After shutdown, send throws RejectedExecutionException, while commands already queued
        // still run.
        mSender.shutdown();
        mOut.close();
    }

    private void send(String command) {
        mSender.execute(() -> mOut.println(command));
    }

    public void addMessageObserver(ConnectionObserver observer) {
        mObservers.add(observer);
    }

    public void removeMessageObserver(ConnectionObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void getDevVer() {
        send("DEV_VER");
    }

    @Override
    public void getGuid() {
        send("GUID");
    }

    @Override
    public void getTempSlotsPresence() {
        send("SLOTS");
    }

    public void ping() {
        send("PING");
    }
}
