package velneto.ReplayServer;

import velneto.Logger.Logger;
import velneto.ReplayCrypt.CryptAlgorithmI;
import velneto.ReplayCrypt.ReplayCrypt;
import velneto.ReplayDevice.ReplayDevice;
import velneto.ReplayIdent.DeviceType;
import velneto.Util.FileUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

public class HttpRequest {

    public String request;
    public String requestType;
    public String requestPath;
    public String requestParams;
    public String requestProtocol;
    public Properties requestPairs;
    public Properties queryPairs;
    
    ReplayDevice requestDevice=null;
    DataInputStream is;
    
    /** create an HTTP request object with the given request devie, read from the given stream */
    public HttpRequest(ReplayDevice rd, DataInputStream in) throws IOException {
        is = in;
        this.requestDevice = rd;
        requestPairs = new Properties();
        queryPairs = new Properties();
        processHeader();
        processBody();
    }

    /** skip any body bytes still available in the stream */
    private void processBody() throws IOException {
        int bodySize = 0;
        String contentLength = requestPairs.getProperty("content-length");
        if (contentLength != null) {
            try {
                bodySize = Integer.parseInt(contentLength.trim());
            } catch (NumberFormatException e) {
                Logger.warn("Malformed content-length: "+contentLength);
            }
        }
        while (bodySize > 0 && is.read() >= 0) {
            bodySize--;
        }
    }
    
    /** read line from HTTP request */
    private String readLine() throws IOException {
        StringBuffer sb = new StringBuffer(64);
        return FileUtils.readLine(is,sb);
    }    
    
    private void processHeader() throws IOException {
        String line;
        int i;
        StringTokenizer st;
        
        try {
                // split request into request type, path, and protocol
                Logger.debug("Trying to process next HTTP request");
                request = readLine();
                Logger.debug("Request: "+request);
                st = new StringTokenizer(request," ");
                if (st.hasMoreTokens()) requestType = st.nextToken();
                else {
                    Logger.warn("no request type");
                    requestType="";
                }
                Logger.debug("requestType: "+requestType);
                
                if (st.hasMoreTokens()) requestPath = st.nextToken();
                else { 
                    Logger.warn("no request path");
                    requestPath="";
                }
                
                int questionPos=requestPath.indexOf('?');
                if (questionPos>=0) {
                    queryPairs=decodeString(requestPath.substring(questionPos+1));
                    requestPath=requestPath.substring(0,questionPos);
                } else {
                    queryPairs = new Properties();
                }

                if (st.hasMoreTokens()) requestProtocol = st.nextToken();
                else { Logger.warn("no request protocol"); requestProtocol=""; }
                
                // read rest of request headers
                while ((line=readLine()) != null && line.length()>0) {
                    Logger.debug("HTTP_REQUEST_HDR:: "+ line);
                    if ((i=line.indexOf(':'))<0) {
                        Logger.debug("Malformed request line: "+line);
                    }
                    else {
                        String propertyName=line.substring(0,i).trim();
                        String propertyValue=line.substring(i+1,line.length()).trim();
                        requestPairs.setProperty(propertyName.toLowerCase(),propertyValue);
                    }
                }
                
                // If the client sends a user agent, trust it to tell which device type
                // we're replaying back to and update the device type accordingly.
                String userAgentStr = requestPairs.getProperty("x-user-agent");
                if (userAgentStr != null) {
                    DeviceType newDevType = DeviceType.getDeviceTypeViaUserAgent(userAgentStr);
                    if (newDevType != null && newDevType != requestDevice.getDeviceType()) {
                        Logger.debug("Altering client dev type from "+ requestDevice.getDeviceType() +" to " + newDevType);
                        requestDevice.setDeviceType(newDevType);
                    }
                }
                
        } catch (IOException ee ) {
            Logger.error("Error while parsing server request (probably checking DVR timestamp) from DVR "+requestDevice.getName()+" -- " + ee.getMessage());
            throw ee;
        }
    }    
    
    /** decode a string as if it were coming out of a URI query, and return a Property list of item/value pairs */
    private Properties decodeString (String encoded) throws IOException {
        String name;
        String value;

        Properties out = new Properties();
        StringTokenizer st = new StringTokenizer(encoded,"&");
        while (st.hasMoreTokens()) {
            String valPair=st.nextToken();
            
            int eq = valPair.indexOf('=');
            if (eq>=0) {
	            name=valPair.substring(0,eq);
	            value=valPair.substring(eq+1);
            } else {
                // this isn't a real parameter
                name=valPair;
                value="";
            }
            
            name=decode(name);
            value=decode(value);
            
            if (name.compareTo("__Q_")==0) {
        			// the query is a DVR-encrypted query string, get the crypt engine
        			CryptAlgorithmI crypt = ReplayCrypt.getAlgorithm(1);
        			
        			// now, decrypt the string
        			crypt.decrypt( value );
        			
        			// recursively, parse this new plaintext string using the same logic
        			return decodeString( crypt.getPlaintext() );
            }
            
            out.put(name,value);
        }
        return out;
    }
    
    /** take an encoded String and return a decoded version */
    private String decode(String encEntity) {
        String val=null;
        int cur;
        int cur2;
        char c;
        if (encEntity.startsWith("\"") && encEntity.endsWith("\""))
        encEntity = encEntity.substring(1,encEntity.length()-1);
        
        StringBuffer out = new StringBuffer();
        StringTokenizer st = new StringTokenizer(encEntity,"%",true);
        try {
        while (st.hasMoreTokens()) {
            val=st.nextToken();
            if (val.equals("%")) {
                val=st.nextToken();
                cur=Integer.parseInt(val.substring(0,2),16);
                if ((cur&0x80)==0x00) {
                    c=(char)cur;
                } else  if ((cur&0xe0)==0xc0) {
                    // two byte UTF-8 sequence: skip the '%' delimiter
                    st.nextToken();
                    val=st.nextToken();
                    c=(char)(((cur&0x1f)<<6)+(Integer.parseInt(val.substring(0,2),16)&0x7f));
                } else {
                    // three byte UTF-8 sequence: skip the '%' delimiters
                    st.nextToken();
                    cur2=Integer.parseInt(st.nextToken().substring(0,2),16);
                    st.nextToken();
                    val=st.nextToken();
                    c=(char)(((cur&0x0f)<<12)+((cur2&0x7f)<<6)+(Integer.parseInt(val.substring(0,2),16)&0x7f));
                }
                out.append(c);
                out.append(val.substring(2));
                
            } else out.append(val);
        }
        } catch (RuntimeException e) {
            // malformed escape sequence: keep the value undecoded
            return encEntity;
        }
        return out.toString();
    }

}
