/*
 * Holds a duration in milliseconds and renders it as an optional whole-day count followed by
 * HH:mm:ss; zero renders as an empty string.
 */
package velneto.Format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Time extends java.lang.Number {
    static int tzOffset = TimeZone.getDefault().getRawOffset();
    static SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
    static final int aDay = 24 * 60 * 60 * 1000;
    long time = 0;


    public Time() {
    }

    public Time(long milliSeconds) {
	time = milliSeconds;

    }

    public String toString() {
	if (time == 0) {
	    return "";
	}

	String sp = "";
	if (time > aDay) {
	    sp = "" + (time / aDay) + "d ";
	}

	// Subtracting the raw zone offset cancels the shift the formatter applies for the default
	// zone, so the clock shows elapsed time; 90,000,000 ms gives "1d 01:00:00".
	return sp + fmt.format(new Date(time - tzOffset) );
    }

    public double doubleValue() {
	return (double)time;
    }

    public int intValue() {
	return (int)time;
    }

    public float floatValue() {
	return (float)time;
    }

    public long longValue() {
	return time;
    }

}





;
