package velneto.ReplayDevice;

import velneto.Logger.Logger;
import velneto.ReplayDownload.ReplayDownloadManager;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThrottledInputStream extends FilterInputStream {
	private static boolean
		doTimeWorkaround = false; // True to sleep with the wait()-based milliSleep() for rate limiting, false to use Thread.sleep()
	
	public static void setTimeWorkaroundEnabled(boolean enabled) {
		if (doTimeWorkaround == enabled) return;
		doTimeWorkaround = enabled;
		// Only logged when the workaround is switched on from off.
		if (enabled) Logger.notice("System Clock/Download Timer Workaround Installed");
	}
	public static boolean isTimeWorkaroundEnabled() { return doTimeWorkaround; }
	
	private ReplayDevice
		streamReplayDevice = null;
	private double
		currentRate = 0; // In bytes/second
	private int
		desiredRate = 600*1024, // In bytes/second
		byteWindow = 65536; // Number of bytes to read before refreshing our rate data
	private long
		byteWindowTime = 0, // This is just a timer so we can easily calculate current rates
		byteCount = 0; // Bytes read in the current window; reset together with byteWindowTime
	
	public ThrottledInputStream(InputStream in) {
		super(in);
	}
	public ThrottledInputStream(ReplayDevice dvr,InputStream in) {
		super(in);
		streamReplayDevice = dvr;
		setRate(ReplayDownloadManager.getDVRMaxDownloadRate(streamReplayDevice));
	}
	
	// Return the read rate in bytes per second
	public double getRate() { return currentRate; }
	// Set the desired read rate in bytes per second
	public void setRate(int rate) { desiredRate = rate; }
	// Number of bytes to read before enforcing the desired rate and refreshing our rate calculation
	public void setByteWindow(int windowSizeInBytes) { byteWindow = windowSizeInBytes; }
	public long getByteWindow() { return byteWindow; }
	
	// Perform a sleep in the current thread using wait() instead of Thread.sleep(), as a
	// work-around for system clock/timer issues.
	private void milliSleep(int milliSeconds) {
		int
			extra = milliSeconds % 10,
			finalTime = milliSeconds;
			
		// Round to nearest 10
		if (extra != 0) {
			// Rounds to the nearest 10ms: 23 becomes 20, 27 becomes 30. Negative input gives 0
			// here and is then raised to 10, so this path always waits at least 10ms.
			finalTime /= 10;
			finalTime *= 10;
			if (extra >= 5) finalTime += 10;
		}
		
		// No need to sleep less than 10ms
		if (finalTime < 10) finalTime = 10;
		
		// Sleep by waiting on this object for the rounded time
		synchronized(this) {
			try {
				// The 10ms floor above also keeps this away from wait(0), which would wait with no
				// timeout.
				this.wait(finalTime);
			}
			catch (Exception ex) { ; } // Just ignore it
		}
	}
	
	private void enforceRate() {
		int
			sleepTime,
			elapsedMs;
			
		// If no rate, we're done
		if (desiredRate == 0) return;
		
		// If this is the first enforcement, just set our initial time, etc, and get out
		if (byteWindowTime == 0) {
			// The first call only starts the clock. Bytes already counted stay in byteCount for
			// the first window.
			byteWindowTime = System.currentTimeMillis();
			return;
		}
		
		// If we're not ready to do any enforcement, just get out
		if (byteCount <= byteWindow) return;
		
		// Get the current time so we can find the time since we started the current window
		elapsedMs = (int) (System.currentTimeMillis() - byteWindowTime);
		
		// No measurable time has passed, so no rate can be calculated yet. If exactly
		// zero, widen the window so the next measurement covers more time.
		if (elapsedMs <= 0) {
			// Doubling the window (65536 to 131072) lets the next check cover a measurable amount
			// of time.
			if (elapsedMs == 0) byteWindow *= 2;
			return;
		}
		
		// Calculate our current read rate in bytes per second
		currentRate = (double) (byteCount * 1000L) / elapsedMs;
		
		// Calulate the time we should be at and take the difference between that and our current time as the amount to sleep
		sleepTime = (int) ((currentRate / desiredRate) * elapsedMs - elapsedMs);
		if (doTimeWorkaround) milliSleep(sleepTime);
		else {
			try {
				Thread.sleep(sleepTime);
			}
			catch (Exception ex) { ; } // Just ignore it
		}
		
		// we slept for X time, so update our starting time and byte counter
		byteWindowTime = System.currentTimeMillis();
		byteCount = 0;
	}
	
	public int read() throws IOException {
		int
			ch = 0;
		
		// End of stream neither counts bytes nor triggers throttling.
		if ((ch = super.read()) == -1) return -1;
		byteCount++;
		enforceRate();
		return ch;
	}
	public int read(byte[] b) throws IOException {
		int
			count = 0;
		
		if ((count = super.read(b)) <= 0) return count;
		byteCount += count;
		enforceRate();
		return count;
	}
	public int read(byte[] b,int off,int len) throws IOException {
		int
			count = 0;
		
		if ((count = super.read(b,off,len)) <= 0) return count;
		byteCount += count;
		enforceRate();
		return count;
	}
}
