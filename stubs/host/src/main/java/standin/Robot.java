// Stands in for the robot controller's realtime interface on 127.0.0.1 port 30003: each connection
// gets one packet, a big-endian int length of 1060 and then 132 big-endian doubles numbered 1 to 132,
// whose values the user sets.
package standin;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Robot implements Runnable {
	public static final int PORT = 30003;
	public static final int DOUBLES = 132;

	private final double[] values = new double[DOUBLES + 1];
	private final ServerSocket server = new ServerSocket();
	private final Thread thread = new Thread(this, "realtime interface");

	public Robot() throws IOException {
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept();
					DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()))) {
				out.writeInt(4 + 8 * DOUBLES);
				synchronized (values) {
					for (int i = 1; i <= DOUBLES; i++) {
						out.writeDouble(values[i]);
					}
				}
			} catch (IOException e) {
				// a closed server ends the loop; a client that went away loses only its packet
			}
		}
	}

	/** Sets the doubles numbered from, from + 1, ... to the given values. */
	public void set(int from, double... newValues) {
		if (from < 1 || from + newValues.length - 1 > DOUBLES) {
			throw new IllegalArgumentException("the doubles are numbered 1 to " + DOUBLES);
		}
		synchronized (values) {
			System.arraycopy(newValues, 0, values, from, newValues.length);
		}
	}

	/** Stops serving; the port is free again when this returns. */
	public void close() throws IOException, InterruptedException {
		server.close();
		thread.join();
	}
}
