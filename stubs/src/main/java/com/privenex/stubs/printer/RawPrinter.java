package com.privenex.stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for a network printer: listens on 127.0.0.1 on its raw port (9100 unless told
 * otherwise). A connection that sends a job has all it sends stored as one job. A connection that
 * sends only "@PJL INFO" queries (what the SNMP stand-in sends) gets the printer's description
 * and state back as KEY=VALUE lines ended by a form feed: NAME, DESCRIPTION, MODEL, DEVICEID,
 * LOCATION, COLOR, DUPLEX, MARKER, STATUS (host-resources printer status: 3 idle, 4 printing),
 * ERRORS (the detected-error-state octets as an int, first octet high: bit 15 low paper, bit 14
 * no paper, ..., bit 9 offline).
 *
 * Like a network printer it can also serve its web page (startWeb, port 80): the app's screens
 * post to http://<printer address>/ to see that the printer is reachable before they ask its state.
 *
 * A run points the app at it with the SNMP stand-in's setting (system property eg.snmp.printers =
 * "127.0.0.1"). Run alone: java com.privenex.stubs.printer.RawPrinter [port].
 */
public class RawPrinter {
	public static final int RAW_PORT = 9100;
	public static final int WEB_PORT = 80;
	public static final String HOST = "127.0.0.1";
	public static final int STATUS_IDLE = 3;
	public static final int STATUS_PRINTING = 4;

	private final int port;
	private ServerSocket server;
	private ServerSocket webServer;
	private Thread acceptThread;
	private Thread webThread;
	private final List<byte[]> jobs = Collections.synchronizedList(new ArrayList<byte[]>());
	private int queryCount = 0;

	private String sysName = "StandIn Printer";
	private String description = "StandIn LaserJet 100 network printer";
	private String makeModel = "StandIn LaserJet 100";
	private String deviceId = "MFG:StandIn;CMD:PCLXL,PCL,PJL;MDL:StandIn LaserJet 100;CLS:PRINTER;";
	private String location = "loopback";
	private boolean color = true;
	private boolean duplex = true;
	private int markerTech = 4;
	private volatile int status = STATUS_IDLE;
	private volatile int errorState = 0;

	public RawPrinter() {
		this(RAW_PORT);
	}

	public RawPrinter(int port) {
		this.port = port;
	}

	public synchronized RawPrinter start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
		acceptThread = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "RawPrinter-" + port);
		acceptThread.setDaemon(true);
		acceptThread.start();
		return this;
	}

	/** Serves the printer's web page on HOST:port as well; stop() ends it too. */
	public synchronized RawPrinter startWeb(int port) throws IOException {
		final ServerSocket ws = new ServerSocket();
		ws.setReuseAddress(true);
		ws.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
		webServer = ws;
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!ws.isClosed()) {
					try {
						serveWeb(ws.accept());
					} catch (IOException e) {
						break;
					}
				}
			}
		}, "RawPrinter-web-" + port);
		t.setDaemon(true);
		t.start();
		webThread = t;
		return this;
	}

	/**
	 * Closes both ports and waits for their accept threads to end: a socket closed while a thread
	 * waits in accept() keeps listening until that thread has woken, so without the wait a connect
	 * just after stop() could still be answered.
	 */
	public void stop() {
		Thread[] threads;
		synchronized (this) {
			try {
				if (server != null)
					server.close();
				if (webServer != null)
					webServer.close();
			} catch (IOException e) {
			}
			server = null;
			webServer = null;
			threads = new Thread[] { acceptThread, webThread };
			acceptThread = null;
			webThread = null;
		}
		try {
			for (Thread t : threads) {
				if (t != null)
					t.join();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Reads one HTTP request (head and body) and answers with the printer's name and state. */
	private void serveWeb(Socket s) {
		try {
			s.setSoTimeout(5000);
			InputStream in = s.getInputStream();
			StringBuilder head = new StringBuilder();
			int c;
			while ((c = in.read()) >= 0) {
				head.append((char) c);
				if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n"))
					break;
			}
			int length = 0;
			for (String line : head.toString().split("\r\n")) {
				if (line.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(line.substring(15).trim());
			}
			for (int i = 0; i < length && in.read() >= 0; i++)
				;
			String page;
			synchronized (this) {
				page = "<html><body><h1>" + sysName + "</h1><p>" + description + "</p><p>status " + status
						+ ", errors " + errorState + "</p></body></html>";
			}
			byte[] body = page.getBytes(StandardCharsets.UTF_8);
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
		} catch (IOException | NumberFormatException e) {
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	public int getPort() {
		return server != null ? server.getLocalPort() : port;
	}

	private void acceptLoop() {
		ServerSocket ss = server;
		while (ss != null && !ss.isClosed()) {
			final Socket s;
			try {
				s = ss.accept();
			} catch (IOException e) {
				break;
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					serve(s);
				}
			}, "RawPrinter-conn");
			t.setDaemon(true);
			t.start();
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(30000);
			InputStream in = s.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[16 * 1024];
			int n;
			boolean printing = false;
			while ((n = in.read(buf)) > 0) {
				data.write(buf, 0, n);
				if (!printing && !isQuery(data.toByteArray())) {
					printing = true;
					status = STATUS_PRINTING;
				}
			}
			byte[] received = data.toByteArray();
			if (received.length == 0)
				return;
			if (isQuery(received)) {
				synchronized (this) {
					queryCount++;
				}
				OutputStream out = s.getOutputStream();
				out.write(describe().getBytes(StandardCharsets.UTF_8));
				out.flush();
			} else {
				jobs.add(received);
				synchronized (this) {
					notifyAll();
				}
			}
		} catch (IOException e) {
		} finally {
			status = STATUS_IDLE;
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** A stream is a status query when it asks for INFO and starts no job. */
	private static boolean isQuery(byte[] data) {
		String head = new String(data, 0, Math.min(data.length, 512), StandardCharsets.ISO_8859_1);
		return head.contains("@PJL INFO") && !head.contains("@PJL JOB");
	}

	private synchronized String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append("NAME=").append(sysName).append("\r\n");
		sb.append("DESCRIPTION=").append(description).append("\r\n");
		sb.append("MODEL=").append(makeModel).append("\r\n");
		sb.append("DEVICEID=").append(deviceId).append("\r\n");
		sb.append("LOCATION=").append(location).append("\r\n");
		sb.append("COLOR=").append(color ? "TRUE" : "FALSE").append("\r\n");
		sb.append("DUPLEX=").append(duplex ? "TRUE" : "FALSE").append("\r\n");
		sb.append("MARKER=").append(markerTech).append("\r\n");
		sb.append("STATUS=").append(status).append("\r\n");
		sb.append("ERRORS=").append(errorState).append("\r\n");
		sb.append('\f');
		return sb.toString();
	}

	/** Jobs received so far, oldest first. */
	public List<byte[]> getJobs() {
		synchronized (jobs) {
			return new ArrayList<byte[]>(jobs);
		}
	}

	/** Waits until count jobs have arrived or the time is up; returns the jobs received. */
	public synchronized List<byte[]> awaitJobs(int count, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (jobs.size() < count) {
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				break;
			wait(left);
		}
		return getJobs();
	}

	public synchronized int getQueryCount() {
		return queryCount;
	}

	/**
	 * The page images of a job in the printer driver stand-in's language ("PAGE len" followed by
	 * the image bytes), in the order they were sent.
	 */
	public static List<byte[]> pageImages(byte[] job) {
		List<byte[]> pages = new ArrayList<byte[]>();
		int i = 0;
		while (i < job.length) {
			int eol = indexOf(job, (byte) '\n', i);
			if (eol < 0)
				break;
			String line = new String(job, i, eol - i, StandardCharsets.ISO_8859_1);
			i = eol + 1;
			int p = line.lastIndexOf("PAGE ");
			if (p >= 0) {
				int len;
				try {
					len = Integer.parseInt(line.substring(p + 5).trim());
				} catch (NumberFormatException e) {
					continue;
				}
				if (len < 0 || i + len > job.length)
					break;
				byte[] img = new byte[len];
				System.arraycopy(job, i, img, 0, len);
				pages.add(img);
				i += len;
			}
		}
		return pages;
	}

	private static int indexOf(byte[] data, byte b, int from) {
		for (int i = from; i < data.length; i++)
			if (data[i] == b)
				return i;
		return -1;
	}

	public synchronized void setSysName(String v) {
		sysName = v;
	}

	public synchronized void setDescription(String v) {
		description = v;
	}

	public synchronized void setMakeModel(String v) {
		makeModel = v;
	}

	public synchronized void setDeviceId(String v) {
		deviceId = v;
	}

	public synchronized void setColor(boolean v) {
		color = v;
	}

	public void setStatus(int v) {
		status = v;
	}

	public void setErrorState(int v) {
		errorState = v;
	}

	public static void main(String[] args) throws Exception {
		RawPrinter p = new RawPrinter(args.length > 0 ? Integer.parseInt(args[0]) : RAW_PORT).start();
		System.out.println("printer stand-in on " + HOST + ":" + p.getPort());
		while (true) {
			Thread.sleep(5000);
			System.out.println("jobs received: " + p.getJobs().size());
		}
	}
}
