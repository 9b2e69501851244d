/*
 * Holds a byte count as a Number and renders it with a unit suffix, scaling by powers of 1024;
 * TransferSpeed reuses the same rendering for rates.
 */
package velneto.Format;

import java.text.DecimalFormat;

public class FileSize extends java.lang.Number {
    static DecimalFormat fm = new DecimalFormat("###.##");
    long size = 0;

    public FileSize() {
    }

    public FileSize(long sizeInBytes) {
	size = sizeInBytes;
    }

    /**
     * Picks the largest unit the value reaches: bytes and kilobytes use integer division, so 1536
     * gives "1KB", while megabytes and gigabytes keep up to two decimals, so 1572864 gives
     * "1.5MB".
     */
    public String toString() {
	if (size < 1024) {
	    return ("" + size + "B");
	} else if (size < 1024 * 1024) {
	    return ("" + (size / 1024) + "KB");
	} else	    if (size < 1024 * 1024 * 1024) {
		return (fm.format((double) size / (1024.0 * 1024.0)) + "MB");
	    } else {
		return (fm.format((double) size / (1024.0 * 1024.0 * 1024.0)) + "GB");
	    }
    }

    public double doubleValue() {
	return (double)size;
    }

    public int intValue() {
	return (int)size;
    }

    public float floatValue() {
	return (float)size;
    }

    public long longValue() {
	return size;
    }

    public int compareTo(FileSize s2) {
	long other = s2.longValue();
	return (size < other) ? -1 : ((size == other) ? 0 : 1);
    }

    public void setSize(long s) {
	size = s;
    }
}





;
