/*
 * Speed in bytes per second, shown as a FileSize with "/s" appended.
 */
package velneto.Format;

public class TransferSpeed extends FileSize {

    public TransferSpeed(long bytesPerSecond)  {
	super(bytesPerSecond);
    }


    public String toString() {
	return super.toString() + "/s";
    }
}
