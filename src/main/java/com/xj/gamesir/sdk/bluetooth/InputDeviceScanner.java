/*
 * Parses the kernel input device listing, read by running cat on /proc/bus/input/devices, into
 * DeviceInfo records keyed by device id. The constructor does all the reading once:
 * readProcDevices fills devicesByKey block by block and returns the raw text kept in
 * deviceListing. getDevices later filters the map. Nothing reads the listing again, so only a new
 * scanner sees devices added after construction.
 */
package com.xj.gamesir.sdk.bluetooth;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InputDeviceScanner {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String serialNumber = "204046330839890";
	public static String stateFlag = "0";
	public static String phoneLabel = "电话";
	public static String phoneLabelEncoded = "%E7%94%B5%E8%AF%9D";
	/**
	 * Maps deviceId, which is the Sysfs input number plus one, to its DeviceInfo; a later block
	 * with the same id replaces the earlier one.
	 */
	private HashMap devicesByKey = new HashMap();
	private String deviceListing = "";

	public InputDeviceScanner() {
		this.devicesByKey = new HashMap();
		this.deviceListing = this.readProcDevices();
	}

	private String readProcDevices() {
		Object inputStreamReader = null;
		Process in = null;

		try {
			in = Runtime.getRuntime().exec("cat /proc/bus/input/devices");
			inputStreamReader = new InputStreamReader(in.getInputStream(), "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		BufferedReader bufferedReader = new BufferedReader((Reader) inputStreamReader);
		StringBuffer result = new StringBuffer("");
		String line = null;
		DeviceInfo deviceInfo = new DeviceInfo();

		// The nested loops only bring control back to readLine after each line; leaving label145
		// ends parsing, either at the end of the stream or on a read error.
		label145:
		while(true) {
			while(true) {
				do {
					do {
						try {
							line = bufferedReader.readLine();
							if(line == null) {
								break label145;
							}

							result.append(line);
							result.append("\n");
							// an empty line ends the current device block
							if(line.length() < 2) {
								// A "Usb Joystick Usb Joystick" block that had a LED line is
								// dropped without being stored. Every other block is numbered and,
								// if it had a Sysfs id, stored.
								if(deviceInfo.getName().equals("Usb Joystick Usb Joystick") && deviceInfo.getLed() != -1) {
									deviceInfo = new DeviceInfo();
								} else {
									// count ends as one more than the number of stored devices
									// with the same name, so a block named "Pad" that follows two
									// stored "Pad" blocks gets num 3.
									int count = 1;
									Iterator keyIterator = this.devicesByKey.keySet().iterator();

									while(keyIterator.hasNext()) {
										Object key = keyIterator.next();
										if(((DeviceInfo)this.devicesByKey.get(key)).getName().equals(deviceInfo.getName())) {
											++count;
										}
									}

									deviceInfo.setNum(count);
									if(deviceInfo.getDeviceId() != -1) {
										this.devicesByKey.put(Integer.valueOf(deviceInfo.getDeviceId()), deviceInfo);
									}

									deviceInfo = new DeviceInfo();
								}
							} else if(line.indexOf("Bus=") != -1) {
								// A line like "I: Bus=0005 Vendor=1234 Product=0a0b Version=0001"
								// is split after ": ", and each value is read as hex, giving bus
								// 5, vendor 0x1234, product 0xa0b and version 1.
								String[] parts = line.split(": ");
								String[] fields = parts[1].split(" ");
								if(fields.length > 0) {
									deviceInfo.setBus(Integer.valueOf(fields[0].split("=")[1], 16).intValue());
								}

								if(fields.length > 1) {
									deviceInfo.setVendor(Integer.valueOf(fields[1].split("=")[1], 16).intValue());
								}

								if(fields.length > 2) {
									deviceInfo.setProduct(Integer.valueOf(fields[2].split("=")[1], 16).intValue());
								}

								if(fields.length > 3) {
									deviceInfo.setVersion(Integer.valueOf(fields[3].split("=")[1], 16).intValue());
								}
							} else if(line.indexOf("Name=") != -1) {
								try {
									deviceInfo.setName(line.split("\"")[1]);
								} catch (Exception ignored) {
								}
								// break leaves only the innermost while, so the outer loops go on
								// to the next line.
								break;
							} else if(line.indexOf("Phys=") != -1) {
								try {
									deviceInfo.setPhys(line.split("=")[1]);
								} catch (Exception ignored) {
								}
								break;
							} else if(line.indexOf("Sysfs=") != -1) {
								try {
									// Takes the digits after the last "/input" and adds one, so
									// "S: Sysfs=/devices/virtual/input/input3" gives id 4. A tail
									// that is not a number throws, and the USB, BlueTooth and hci
									// checks are then skipped as well.
									deviceInfo.setDeviceId(Integer.valueOf(line.substring(line.lastIndexOf("/input") + 6)) + 1);
									if(line.indexOf("usb") != -1) {
										deviceInfo.setDeviceType("USB");
									} else if(line.indexOf("bluetooth") != -1) {
										deviceInfo.setDeviceType("BlueTooth");
									}

									if(line.toLowerCase().indexOf("hci") != -1) {
										deviceInfo.setHciDevice(true);
									}
								} catch (Exception ignored) {
								}
								break;
							} else if(line.indexOf("Uniq=") != -1) {
								try {
									// Only the text between the first and second = is kept.
									deviceInfo.setUniq(line.split("=")[1]);
								} catch (Exception ignored) {
								}
								break;
							} else if(line.indexOf("Handlers=") != -1) {
								try {
									deviceInfo.setHandlers(line.split("=")[1].split(" "));
								} catch (Exception ignored) {
								}
								break;
							} else if(line.indexOf("PROP=") != -1) {
								try {
									deviceInfo.setPROP(Integer.valueOf(line.split("=")[1]));
								} catch (Exception ignored) {
								}
								break;
							} else if(line.indexOf("EV=") != -1) {
								try {
									deviceInfo.setEV(line.split("=")[1]);
								} catch (Exception ignored) {
								}
								break;
							} else if(line.indexOf("KEY=") != -1) {
								try {
									deviceInfo.setKEY(line.split("=")[1].split(" "));
								} catch (Exception ignored) {
								}
								break;
							} else if(line.indexOf("REL=") != -1) {
								try {
									deviceInfo.setREL(Integer.valueOf(line.split("=")[1]));
								} catch (Exception ignored) {
								}
								break;
							} else if(line.indexOf("ABS=") != -1) {
								try {
									deviceInfo.setABS(line.split("=")[1].split(" "));
								} catch (Exception ignored) {
								}
								break;
							} else if(line.indexOf("MSC=") != -1) {
								try {
									// MSC is read as decimal, unlike LED; if it fails to parse,
									// the field keeps whatever DeviceInfo holds, and getDevices
									// compares that value with -1.
									deviceInfo.setMSC(Integer.valueOf(line.split("=")[1]));
								} catch (Exception ignored) {
								}
								break;
							} else if(line.indexOf("LED=") != -1) {
								try {
									// This hex value decides, at the end of the block, whether a
									// "Usb Joystick Usb Joystick" block is dropped.
									deviceInfo.setLED(Integer.valueOf(line.split("=")[1], 16));
								} catch (Exception ignored) {
								}
								break;
							}
						} catch (IOException e) {
							e.printStackTrace();
							// A read error ends parsing; devices already stored stay in the map.
							break label145;
						}
					} while(line == null);
				} while(line.length() <= 0);
			}
		}

		// Destroying the process closes its streams as well.
		if (in != null) {
			in.destroy();
		}
		// The text keeps every line read, blank separators included, each ending in a newline. A
		// last block with no blank line after it is never stored.
		return result.toString();
	}

	/**
	 * Keeps devices that have an ABS line and an MSC value other than -1, plus hci devices that
	 * have an ABS line. The else-if adds each device at most once, and the order follows the
	 * HashMap, so it is unspecified.
	 */
	public List getDevices() {
		Set keys = this.devicesByKey.keySet();
		Iterator it = keys.iterator();
		ArrayList devs = new ArrayList();

		while(true) {
			while(it.hasNext()) {
				Object key = it.next();
				if(((DeviceInfo)this.devicesByKey.get(key)).getMsc() != -1 && ((DeviceInfo)this.devicesByKey.get(key)).getAbs() != null) {
					devs.add(this.devicesByKey.get(key));
				} else if(((DeviceInfo)this.devicesByKey.get(key)).isHciDevice() && ((DeviceInfo)this.devicesByKey.get(key)).getAbs() != null) {
					devs.add(this.devicesByKey.get(key));
				}
			}

			return devs;
		}
	}

}
