package velneto.Util;

import velneto.Logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This simple collection of functions will assist you when you need to do some
 * file manipulation.  The read/write functions are entirely intended for a context
 * involving a single read/single write mechanism.
 */
public class FileUtils {

    /**
     * Copy the given src file to the given target.  If the target
     * already exists and isn't a directory it'll be deleted.
     * @param src File object to copy to the target.
     * @param target File object
     * @return Boolean "true" if the target file got copied.
     */
    static public boolean CopyFile(File src, File target) {
        FileInputStream is = null;
        FileOutputStream os = null;
        int count;
        byte bytes[] = new byte[8192];
        // if target exists, delete it!
        if (target.exists() && !target.isDirectory()) {
            // An existing target is deleted before the copy starts, so if the copy then fails the
            // old target is already gone. A directory target is not deleted; opening an output
            // stream on it fails, and the method returns false.
            if (!target.delete()) {
                return false;
            }
        }
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(target);
            // now do the copy
            while ( (count = is.read(bytes) ) != -1) {
                // A read may return fewer than 8192 bytes, so only count bytes are written each
                // time.
                os.write(bytes, 0, count);
            }
            // Each reference is nulled right after its close, so the catch block never closes a
            // stream a second time.
            is.close();
            is = null;
            os.close();
            os = null;
        } catch (Exception e) {
            Logger.debug("Error copying file "+src+" to "+target+" -- "+e.getMessage());
            // release all resources, then return false
            if (is != null) {
                try { is.close(); } catch (IOException ioe) {}
            }
            if (os != null) {
                try { os.close(); } catch (IOException ioe) {}
            }
            return false;
        }
        // Success is judged by the target existing after both streams are closed, not by the
        // number of bytes copied.
        return target.exists();
    }

    /**
     * Read a line of characters form the given InputStream, return
     * the String read when a CR, LF or CRLF line end is detected.
     * This assumes ONLY single char width input streams!
     * @return String The next line of text up to CR, LF or CRLF.
     * @throws IOException when EOF encountered in the middle of a line of input.
     */
    static public String readLine(InputStream inputStream, final StringBuffer buffer) throws  IOException {
        // Each byte becomes one char by a direct cast, so byte value 233 gives char 233.
        // Multi-byte encodings are not decoded.
        int i,j;
        // EOF before the first byte throws as well, so callers reading to the end get an
        // IOException rather than null.
        if ( (i=inputStream.read())==-1) {
            throw new IOException("EOF reading inputStream (1)");
        }
        // The caller's buffer is cleared only after a byte has been read, so it still holds the
        // previous line if the first read throws.
        buffer.setLength(0);
        while (i != '\r' && i != '\n') {
            buffer.append((char)i);
            // A last line with no CR or LF terminator also throws here, and its text is not
            // returned.
            if ( (i=inputStream.read())==-1) {
                // unexpected EOF!
                throw new IOException("EOF reading inputStream (2)");
            }
        }
        // if we're at a '\r', then peek ahead one character.  If it's an '\n',
        // we simple eat it, otherwise we have an unexpected input
        if (i == '\r') {
            // Example: "ab\r\n" returns "ab" and consumes all four bytes, and "\n" alone returns
            // an empty string.
            if ( (j=inputStream.read()) != '\n') {
                Logger.debug("READLINE:: Got CR, expected LF next but got "+j+", data is [ "+buffer.toString()+"]");
            }
        }
        return buffer.toString();
    }
    static public String readLine(InputStream inputStream) throws IOException {
        // Convenience form that uses a fresh 64-char buffer on each call.
        return readLine(inputStream, new StringBuffer(64));
    }

    /**
     * Will scan the given input String's chars for chars that
     * may cause problems on an HTTP ulr from getting encoded
     * as %xx.
     * @param incoming Incoming String.
     * @return Translated String telling HTTP to bug off.
     */
    static public String HTTPEncode(String incoming) {
        int len = incoming.length();
        int cnt;
        char ch;
        StringBuffer sb = new StringBuffer(len);
        for (cnt = 0; cnt < len; cnt++) {
            ch = incoming.charAt(cnt);
            if (ch == ' ') {
                sb.append("%20");
            } else if (ch=='?') {
                sb.append("%3F");
            } else if (ch=='&') {
                sb.append("%26");
            } else if (ch=='%') {
                // '%' is escaped too, so the output cannot be read back as an existing %xx
                // sequence. "50% off?" becomes "50%25%20off%3F".
                sb.append("%25");
            } else if (ch=='\"') {
                sb.append("%22");
            } else if (ch=='\'') {
                sb.append("%27");
            } else {
                // Every other char, including '/', '#', '+' and non-ASCII, passes through
                // unchanged.
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Tokenizew a string.  Tokens are delimited by double quotes
     * or spaces, so words like "this is a single token" would get
     * tokenized.  Capable of spanning newlines! this should never happen.
     * @param line The raw line to tokenize
     * @return String[] A String[] with the tokens as tokenized, or null,
     * if something weird happened (or the input was empty anyway).
     */
    static public String[] tokenizeString(String line) {
        // Returns null rather than an empty array, both for empty input and for input holding only
        // spaces.
        if (line == null || line.length() == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        final Vector tokens = new Vector();

        int cnt = 0;
        char ch, qch = '\0';
        final int max = line.length();
        boolean inquote = false;

        while (cnt < max) {
            ch = line.charAt(cnt);
            if (inquote) {
                // looking for end-quote char (which is the type that started!)
                if (ch == qch) {
                    // found end quote char!
                    inquote = false;
                    // Spaces inside quotes are kept, and an empty pair "" adds no token. Text
                    // touching a quote joins the same token: ab"c d" gives [abc d].
                    if (sb.length() > 0) {
                        tokens.add(sb.toString());
                        Logger.debug("TOKENIZER:: Added quoted token ["+sb.toString()+"]");
                        sb.setLength(0);
                    }
                } else {
                    // just another char to add to the current token
                    sb.append(ch);
                }
            } else {
                // Only '"' opens a quote, so qch is always '"'. Single quotes and tabs are
                // ordinary token chars, and only ' ' separates tokens.
                if (ch == '"') {
                    // start a quoted string
                    inquote = true;
                    qch = ch;
                } else if (ch == ' ') {
                    // simple skipped space
                    if (sb.length() > 0) {
                        tokens.add(sb.toString());
                        Logger.debug("TOKENIZER:: Added token ["+sb.toString()+"]");
                        // clean this out next!
                        sb.setLength(0);
                    }
                } else {
                    // just another char in the current token
                    sb.append(ch);
                }
            }
            cnt++;
        }
        // An unterminated quote or a trailing word is flushed here. Example: cp "my file" x gives
        // [cp, my file, x].
        if (sb.length() > 0) {
            tokens.add(sb.toString());
            Logger.debug("TOKENIZER:: Added final token ["+sb.toString()+"]");
        }
        // and now tokenize!
        cnt = tokens.size();
        if (cnt == 0) {
            return null;
        }
        final String[] args = new String[cnt];
        tokens.copyInto(args);
        return args;
    }

    /**
     * Execute any one of a number of different programs.  Whatever program
     * gets executed will have all of the macro's included in the line
     * filled in as needed.  If any parameters are unknown, a warning will
     * be issued but nothing else blows up.  The line will be utterly
     * ruined, but whatever, right?
     * @param line Tne command line to parse and execute.
     * @param params The Hashtable with all of the parameter values set.
     */
    static public void execParameterizedProgram(String line, Hashtable params) throws Exception {
        // %name% is replaced with params.get(name), and an unknown name is dropped from the line
        // with a warning. A '%' with no closing '%' copies the rest of the line verbatim. Values
        // are appended rather than rescanned, so a '%' inside a value stays literal.
        int len = line.length();
        int offset = 0;
        int nextpercent = 0;
        String value = null;
        String token = null;
        char  ch;
        StringBuffer sb = new StringBuffer(len + 20);

        // OK now do all of the parameter-filling in-pace!
        for (offset = 0; offset < len; offset++) {
            if ( (ch=line.charAt(offset)) != '%') {
                sb.append(ch);
                continue;
            }
            // Continuing ... now go find the NEXT '%' character from the
            // current scan position
            if ( (nextpercent = line.indexOf('%', offset+1)) == -1) {
                // none found?  just copy the string in?
                sb.append(line.substring(offset));
                break;
            }
            // special case?
            if (nextpercent == offset+1) {
                sb.append('%');
                offset = nextpercent;
            } else {
                // what's the parameter?
                token = line.substring(offset+1, nextpercent);
                Logger.debug("Parsed token ["+token+"] from command");
                // Values must be Strings; any other type throws ClassCastException.
                if ( (value = (String)params.get(token))!=null) {
                    Logger.debug("Xlated ["+token+"] to value ["+value+"]");
                    sb.append(value);
                } else {
                    Logger.warn("Unable to understand parameter ["+token+"] in command ["+line+"]");
                }
                // Jump to the closing '%' so that the loop's increment resumes just after it.
                offset = nextpercent;
            }
        } // end for
        // The expanded line is split by tokenizeString, so a value containing spaces becomes
        // several arguments unless the line quotes it. A blank result passes null to
        // ExecOSCommand.
        Logger.debug("About to execute the line ["+sb+"]");
        // now tokenize and execute the command!
        new ExecOSCommand( tokenizeString(sb.toString()) );
    }

    /**
     * Execute any one of a number of different programs.  In this version, only a
     * single %file% macro is scanned for.  All other text is ignored and quoted
     * properly.
     * @param line Tne command line to parse and execute.
     * @param rawname The raw filename.  It replaces the %file% macro in the line,
     * or is appended in double quotes if there is no macro; then the line gets tokenized!
     */
    static public void execParameterizedProgram(String line, String rawname) throws Exception {
        // Only the first %file% is replaced, and it is spliced in unquoted. "vlc %file%" with "a
        // b.mpg" tokenizes to [vlc, a, b.mpg]. A line with no macro becomes vlc "a b.mpg", which
        // gives [vlc, a b.mpg].
        StringBuffer sb = new StringBuffer(line);
        final String MACRO = "%file%";
        // where's the macro?
        int start = line.indexOf(MACRO);
        if (start != -1) {
            // Splice them together!
            sb.setLength(start);
            sb.append(rawname);
            sb.append(line.substring(start + MACRO.length()));
        } else {
            // simply append it all together!  but quote that puppy!
            sb.append(" \"");
            sb.append(rawname);
            sb.append("\"");
        }
        Logger.debug("About to execute the line ["+sb+"]");
        // now tokenize and execute the command!
        new ExecOSCommand( tokenizeString(sb.toString()) );
    }

}
