package com.eg.android.NetSearch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the native SNMP printer search (libsnmp, class com.eg.android.NetSearch.SNMP),
 * which is not available. Instead of broadcasting SNMP requests it looks at the printers that a
 * setting lists: the system property eg.snmp.printers, a comma-separated list of printer
 * addresses (a run sets it to "127.0.0.1", where the printer stand-in listens). With the property
 * unset nothing is found. Each printer is asked for its description and state on its raw port
 * with "@PJL INFO" queries; it answers KEY=VALUE lines (see com.privenex.stubs.printer.RawPrinter).
 * A printer that does not answer is not found, and its getters give null or 0.
 */
public class SNMP {
	public static final String PRINTERS_PROPERTY = "eg.snmp.printers";
	public static final int RAW_PORT = 9100;
	private static final int TIMEOUT_MS = 3000;
	private static final String UEL = "\u001B%-12345X";

	private final Map<String, Map<String, String>> described = new HashMap<String, Map<String, String>>();
	private final List<EGPRINTERINFO> found = new ArrayList<EGPRINTERINFO>();
	private volatile boolean cancelled = false;

	public class EGPRINTERINFO {
		public String ip;
		public String sysName;
		public String sysDescrition;
		public String MakeModel;
		public String deviceId;
		public String deviceLocation;

		public EGPRINTERINFO(String ip, String sysName, String sysDescrition, String makeModel, String deviceId,
				String deviceLocation) {
			this.ip = ip;
			this.sysName = sysName;
			this.sysDescrition = sysDescrition;
			this.MakeModel = makeModel;
			this.deviceId = deviceId;
			this.deviceLocation = deviceLocation;
		}
	}

	/**
	 * prnStatus is hrPrinterStatus (3 idle, 4 printing, 5 warm-up). prnDetectedErrorState holds the
	 * two octets of hrPrinterDetectedErrorState, first octet high: its bit n (low paper, no paper,
	 * low toner, ... from n = 0) is bit 15 - n of the int.
	 */
	public class EGPRINTERSTS {
		public int prnStatus;
		public int prnDetectedErrorState;
	}

	public class EGPort9100Info {
		public String ip;
		public int port;
		public boolean isOpen;
	}

	public SNMP() {
	}

	/** Looks up every printer the setting lists; returns how many answered. */
	public int FindNetPrinter() {
		cancelled = false;
		found.clear();
		String list = System.getProperty(PRINTERS_PROPERTY, "");
		for (String host : list.split(",")) {
			if (cancelled)
				break;
			host = host.trim();
			if (host.length() == 0)
				continue;
			Map<String, String> info = query(host);
			if (info == null)
				continue;
			described.put(host, info);
			found.add(new EGPRINTERINFO(host, info.get("NAME"), info.get("DESCRIPTION"), info.get("MODEL"),
					info.get("DEVICEID"), info.get("LOCATION")));
		}
		return cancelled ? 0 : found.size();
	}

	public EGPRINTERINFO GetPrinterInfo(int index) {
		if (index < 0 || index >= found.size())
			return null;
		return found.get(index);
	}

	public void SearchCancel() {
		cancelled = true;
	}

	public String GetSystemName(String ip) {
		return value(ip, "NAME");
	}

	public String GetSystemDescription(String ip) {
		return value(ip, "DESCRIPTION");
	}

	public String GetMakeModel(String ip) {
		return value(ip, "MODEL");
	}

	public String GetDeviceID(String ip) {
		return value(ip, "DEVICEID");
	}

	public String GetDeviceLocation(String ip) {
		return value(ip, "LOCATION");
	}

	/** Asked afresh on every call; null when the printer does not answer. */
	public EGPRINTERSTS GetPrinterStatus(String ip) {
		Map<String, String> info = query(ip);
		if (info == null)
			return null;
		described.put(ip, info);
		EGPRINTERSTS sts = new EGPRINTERSTS();
		sts.prnStatus = toInt(info.get("STATUS"));
		sts.prnDetectedErrorState = toInt(info.get("ERRORS"));
		return sts;
	}

	/** Bit 0 set when the printer's command set lists a PCL language. */
	public int isPCLSupported(String ip) {
		String cmd = commandSet(value(ip, "DEVICEID"));
		return cmd != null && cmd.contains("PCL") ? 1 : 0;
	}

	/** prtMarkerMarkTech: 4 laser, 12 aqueous ink jet, and so on. */
	public int GetMarkerTechSupported(String ip) {
		return toInt(value(ip, "MARKER"));
	}

	public int isColorSupported(String ip) {
		return "TRUE".equalsIgnoreCase(value(ip, "COLOR")) ? 1 : 0;
	}

	public int isDuplexSupported(String ip) {
		return "TRUE".equalsIgnoreCase(value(ip, "DUPLEX")) ? 1 : 0;
	}

	public EGPort9100Info get9100PortInfo(String ip) {
		EGPort9100Info info = new EGPort9100Info();
		info.ip = ip;
		info.port = RAW_PORT;
		info.isOpen = value(ip, "NAME") != null;
		return info;
	}

	private String value(String ip, String key) {
		if (ip == null)
			return null;
		Map<String, String> info = described.get(ip);
		if (info == null) {
			info = query(ip);
			if (info == null)
				return null;
			described.put(ip, info);
		}
		return info.get(key);
	}

	private static String commandSet(String deviceId) {
		if (deviceId == null)
			return null;
		int p = deviceId.indexOf("CMD:");
		if (p < 0)
			return null;
		int e = deviceId.indexOf(';', p);
		return e < 0 ? deviceId.substring(p + 4) : deviceId.substring(p + 4, e);
	}

	private static int toInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Sends the INFO queries to ip's raw port and reads the KEY=VALUE answer. */
	private static Map<String, String> query(String ip) {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(ip, RAW_PORT), TIMEOUT_MS);
			s.setSoTimeout(TIMEOUT_MS);
			OutputStream out = s.getOutputStream();
			String q = UEL + "@PJL INFO ID\r\n@PJL INFO STATUS\r\n@PJL INFO CONFIG\r\n" + UEL;
			out.write(q.getBytes(StandardCharsets.US_ASCII));
			out.flush();
			s.shutdownOutput();
			InputStream in = s.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0 && b != '\f')
				reply.write(b);
			Map<String, String> info = new HashMap<String, String>();
			for (String line : new String(reply.toByteArray(), StandardCharsets.UTF_8).split("\r?\n")) {
				int eq = line.indexOf('=');
				if (eq > 0)
					info.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
			return info.isEmpty() ? null : info;
		} catch (IOException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
