// Stand-in for the Baidu location SDK: options of LocationClient (the stand-in always reads the
// device's last known GPS fix, so they change nothing).
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setPriority(int priority) {
	}

	public void setScanSpan(int millis) {
	}
}
