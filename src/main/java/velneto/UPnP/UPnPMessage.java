package velneto.UPnP;

import velneto.Logger.Logger;
import velneto.velneTo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
* Class that represents a UPnP message, which is a type line followed by a set of 'key: value' header lines.
* <p>
* Example:
* <p>
* MSG KEY1: VALUE1
* MSG KEY2: VALUE2
* MSG KEY3: VALUE3
* <p>
* Headers are added with setHeader().  The key will always be 'unique' -- if a second call is made to setHeader() using a previously
* specified key, the earlier value will be replaced by this subsequent call.  This is useful when updating messages.
* <p>
* Once the message is constructed, the entire message can be fetched using toByteArray().
* <p>
* clearHeaders() removes the type and all headers so the message can be rebuilt.
*/
class UPnPMessage
	{
	private Vector headers = null;
	private String type = null;
	private byte[] CRLF = new byte[] {(byte) 0x0D, (byte) 0x0A};

/**
* Default constructor.  This sets up the baseline message.  It doesn't say what we'll be notifying, as that's done during setType() and setHeader() calls.
*/
	public UPnPMessage ()
		{
		headers = new Vector();
		}

/**
* Set the first line of a UPnP message.
* <p>
* Example:  NOTIFY * HTTP/1.1
*/
	public synchronized void setType(String theType)
		{
		type = theType;
		}

/**
* Adds a value to this UPnPMessage table.  The key is added in the form 'NewKey: NewValue' -- the NewKey is CaSe Sensitive.
* <p>
* If the key already exists, its value is replaced.  Null keys or values are ignored.
*/
	public synchronized void setHeader (String msgKey, String msgValue)
		{
		if (msgKey == null || msgValue == null) return;

		int size = headers.size();
		MsgItem theItem = null;

// See if we can find a matching entry
		for (int i = 0; i < size; i++)
			{
			theItem = (MsgItem) headers.elementAt(i);
			if (theItem.msgKey.equals(msgKey))  // If keys are equal, we shouldn't add a second copy
				{
				theItem.msgValue = msgValue;  // Replace the existing value with the passed value
				return;
				}
			}
		theItem = new MsgItem();
		theItem.msgKey = msgKey;
		theItem.msgValue = msgValue;
		headers.add(theItem);
		return;
		}

/**
* Clears out all elements in /this/.
* <p>
* This involves zeroing out the type and headers of the message before returning.
*/
	public synchronized void clearHeaders()
		{
		headers.clear();
		type = null;
		}

/**
* Returns the text of the Message, suitable for transmitting to our peers.
*/
	public synchronized byte[] toByteArray()
		{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

// Produce the array of bytes -- note we assume the vast majority will be ASCII
		try
			{
			baos.write(type.getBytes());
			baos.write(CRLF);

			int vecSize = headers.size();
			MsgItem theItem = null;
			for (int itemNumber = 0; itemNumber < vecSize; itemNumber++)
				{
				theItem = (MsgItem) headers.elementAt(itemNumber);
				baos.write((new String (theItem.msgKey + ": " + theItem.msgValue)).getBytes());
				baos.write(CRLF);
				}
			baos.write(CRLF);
			}
		catch (IOException iox)
			{
			if (velneTo.isDebugMode()) iox.printStackTrace();
			Logger.debug("Error composing UPnPMessage packet: " + iox.getLocalizedMessage());
			}
		return baos.toByteArray();
		}

// ----- class MsgItem

	class MsgItem
		{
		String msgKey = "";
		String msgValue = "";
		}
	}
