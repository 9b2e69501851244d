package velneto.ReplayServer;

import velneto.Logger.Logger;
import velneto.velneTo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This is a helper class for velneTo which assists with reading a file from disk and sending it
 * to a requester as fast as possible.  It is geared towards replay of video, so it reads very large
 * chunks of data ahead of time into a fixed ring of buffers.
 * <p>
 *     
 * AsyncInputHandler works by asynchronously reading a file in the background and incrementally 
 * building an HTTP 1.1 chunked transfered response that can be directly written to the client.
 * This allows velneTo to reply to a request while the next part of the stream is already
 * being read.
 */
public class AsyncInputHandler implements Runnable {

    private static final byte[] CRLF = {0x0d, 0x0a};     // ASCII <CR> <LF>
    private static final byte[] LF   = {0x0a};         

    public static final int CHUNK_SIZE = 32*1024;       // complete size of a chunk with headers and footers
    public static final int CHUNK_HEADER_SIZE = 10;     // HTTP chunk header is "00000000\r\n" = 10 bytes
    public static final int CHUNK_FOOTER_SIZE = 2;      // HTTP chunk footer is "\r\n" = 2 bytes
    public static final int CHUNK_OVERHEAD = CHUNK_HEADER_SIZE + CHUNK_FOOTER_SIZE; // combination of CHUNK_HEADER_SIZE and CHUNK_FOOTER_SIZE
    public static final int CHUNK_DATA_SIZE = CHUNK_SIZE - CHUNK_OVERHEAD;

    public static final int MAX_QUEUED_CHUNKS = 8;       // default number of chunks to read ahead of time - memory usage is CHUNK_SIZE * MAX_QUEUED_CHUNKS
    
    private FileInputStream inputStream = null;         // stream on the file being read
    private File inputFile = null;                      // reference the actual file being sent
    private String inputFileName = null;                // convenience object containing just base filename of inputFile
    private String responseCode = "00000000\n";         // empty HTTP response code
    private boolean processingStopped = false;          // flag to cancel file processing
    private long totalBytesRead = 0;                    // total number of bytes read from disk so far
    private long totalBytesWritten = 0;                 // total number of bytes written to client so far
    
    private long asyncFilesize = 0;                     // real read size of the file (full file)
    private long asyncStartOffset = 0;                  // offset to start reading stream from

    private int maxQueuedChunks = MAX_QUEUED_CHUNKS;    // override global max chunk queue size
    private replayChunk[] chunkQueue = null;            // ring of chunks prepared to be sent to the client
    private int lastChunkRead = -1;                     // last chunk handed out of the queue
    private int nextChunkToRead = 0;                    // next chunk to read out of the queue
    private int chunksHandedOut = 0;
    
    /** create an async filereader for the given input file name, beginning at
     * byte asyncStartOffset 
     */
    public AsyncInputHandler(String myInputFileName, long myAsyncStartOffset) throws IOException {
        inputFile = new File(myInputFileName);            
        inputFileName = inputFile.getName();
        asyncFilesize = inputFile.length();
        inputStream = new FileInputStream(myInputFileName);

        asyncStartOffset = myAsyncStartOffset;
        if( asyncStartOffset > 0) {
        	inputStream.skip(asyncStartOffset);
        }
        
        // get max queued chunk size from config file
        maxQueuedChunks = velneTo.getVelneTo().getStore().getDomain("replayServer").getIntAttribute("MAX_QUEUED_CHUNKS", MAX_QUEUED_CHUNKS); 
        chunkQueue = new replayChunk[ maxQueuedChunks ];
        Logger.debug("Begining Async streamer buffering "+maxQueuedChunks+" 32KB chunks at a time");
        for (int i=0; i< maxQueuedChunks; i++) {
               chunkQueue[i] = new replayChunk();
        }

        // register this reader as an upload task
        velneTo.addUploadTask(this, "Async Reader of "+inputFileName);
        
    }

    /** create an async filereader for the given file name, reading from the beginning */
    public AsyncInputHandler( String myInputFileName) throws IOException { 
        this(myInputFileName, 0);
    }
    

    /** tell the reader to stop grabbing bits */
    public void cancelReading() {
        processingStopped = true;
        synchronized(chunkQueue) {
            chunkQueue.notifyAll();
        }
    }

    /** return the state of the reader - true == reading was cancelled */
    public boolean isReadingCancelled() {
        return processingStopped;
    }
    
    /** get the inputFile reference */
    public File getInputFile() {
        return inputFile;
    }

    /** get the expected serveable size - the file size minus the start offset */
    public long getFilesize() {
        return (asyncFilesize - asyncStartOffset);
    }
    
    /** returns the number of bytes the reader has read thus far */
    public long getFileBytesRead() {
        return totalBytesRead;
    }

    /** returns the number of bytes the reader has written to the client */    
    public long getFileBytesSent() {
        return totalBytesWritten;
    }


    /** for DVR-Comptible responses only */
    public void setResponseCode(String code) {
        responseCode = code + "\n";
    }
        
    /** for DVR-Comptible responses only */
    public String getResponseCode() {
        return responseCode;
    }

    /** returns the next chunk in the queue to read */
    public replayChunk getNextReplayChunk() {
        replayChunk out = null;
        
        synchronized(chunkQueue) {
            // release the chunk that was handed out last time
            if (lastChunkRead != -1 ) {
                chunkQueue[lastChunkRead].chunkInUse = false;
                lastChunkRead = -1;
                chunkQueue.notifyAll();
            }
            
            // now try to read the next chunk in the queue
            while (!processingStopped) {
                out = chunkQueue[nextChunkToRead];
                if (out.chunkInUse) {
                    lastChunkRead = nextChunkToRead;
                    nextChunkToRead++;
                    if (nextChunkToRead == maxQueuedChunks) nextChunkToRead = 0;

                    chunksHandedOut++;
                    return out;
                } else {
                    if (chunksHandedOut != 0)
                        Logger.debug("ASYNC:: Parallel Video Streamer ran dry - pausing for next chunk of video to be ready");
                    
                    try {
                        chunkQueue.wait();
                    } catch (InterruptedException ee) {
                        // waited long enough
                    }
                }
            }
        }

        return null;
    }
        
    /**
     * This is where we actually do all the work of reading the file in the background
     */
    public void run() {

        replayChunk curChunk = null;
        int curChunkId = 0;
        boolean allDone = false;
        
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                
        // loop until streaming actually stops...
        while (!allDone && !processingStopped) {
            synchronized(chunkQueue) {
                // wait for the next chunk in the ring to be released
                while (!processingStopped) {
                    curChunk = chunkQueue[curChunkId];
                    if (!curChunk.chunkInUse) break;
                    try {
                        chunkQueue.wait();    
                        if (processingStopped) {
                            Logger.debug("ASYNC:: Reading of "+ inputFileName +" STOPPED");
                        }
                    } catch (InterruptedException ee) {
                        // waited long enough
                    }
                }
                if (processingStopped) break;
            }
            
            if (!curChunk.readChunk(inputStream) || processingStopped) {
                cancelReading();
                break;
            }
            
            // chunk is ready, increment pointers and try to update them safely
            synchronized (chunkQueue) {
                curChunk.chunkInUse = true;                       
                allDone = curChunk.lastChunk;
                curChunkId++;
                if (curChunkId == maxQueuedChunks) curChunkId = 0;
                
                // chunk has been added to the queue - notify anybody waiting for it
                chunkQueue.notifyAll();
            }
        }

        try {
            inputStream.close();
        } catch( IOException e) {
            // stream died, do nothing
        }
        
        Logger.debug("Async: File " + inputFileName + " done being read");
  
    } // END run()






    /* replayChunk
    *
    * This is an internal class holding one HTTP chunk of file data
    */
    class replayChunk {
        boolean chunkInUse = false;             // chunk holds data not yet sent; cleared when it can be filled again
        boolean chunkValid = false;             // if this chunk is valid and can be sent
        boolean lastChunk = false;              // this is the last chunk in the stream
        int chunkLength = 0;                    // total valid bytes in chunkBuffer
        int chunkDataLength = 0;                // total valid raw data bytes in chunkBuffer (real file bytes)
        
        byte[] chunkBuffer = new byte[CHUNK_SIZE];    // buffer of data

        private int getMin(int a, int b) {
            if( a <= b) return a;
            return b;
        }
        
        /** returns a string with ad desired long value as zero-padded hex */
        private String getPaddedHex(int in) {
            return getPaddedHex( (long) in);
        }
        
        /** returns a string with ad desired long value as zero-padded hex */
        private String getPaddedHex(long in) {
            
            String lenStr = Long.toHexString(in);
            StringBuffer myLen = new StringBuffer(8);
            int zeroLen = 8-lenStr.length(); 
            while ( zeroLen-- > 0) myLen.append("0");
            myLen.append(lenStr);
            
            return myLen.toString();
        }
        
        /**
         * Read an HTTP 1.1 compatible chunk
         */
        boolean readChunk(FileInputStream inputStream) {
            int readLen = 0, availLen = 0;            
            chunkValid = false;
            lastChunk = false;

            chunkLength = CHUNK_HEADER_SIZE;       // leave room for the chunk header
            chunkDataLength = 0;
            
            // slip in an HTTP Response Code if this is the begining
            if (totalBytesRead == 0) {
                System.arraycopy( responseCode.getBytes(), 0, chunkBuffer, chunkLength, responseCode.length());
                chunkLength += responseCode.length();
            }
            
            while(!processingStopped) {

                try {
                        	    // reserve 2 bytes for chunk trailer
                        	    availLen = getMin( inputStream.available(),   // check if there's something to read 
                        	                       CHUNK_SIZE - chunkLength - CHUNK_FOOTER_SIZE);      // can't read more than min(chunkdata, what's in stream)

                            if (availLen < 1) {
                            	    if( inputStream.available() == 0) lastChunk = true;
                            	    break;
                            }

                } catch (IOException toe) {
                            Logger.debug("Error while reading size of " + inputFileName + " -- " + toe.getMessage());
                            chunkValid = false;
                            return false;
                }


                try {
                        	    if ((readLen = inputStream.read(chunkBuffer, chunkLength, availLen )) < 1 ) {
                        	        lastChunk = true;
                        	        break;
                        	    }
                        
                        	    // read all the bytes we could possibly read
                        	    chunkLength += readLen;
                        	    chunkDataLength += readLen;
                        	    totalBytesRead += readLen;
                } catch (IOException ee) {
                        	    Logger.error("Error reading from served file " + inputFileName+ " -- " + ee.getMessage());
                            chunkValid = false;
                            return false;
                }
            }

            
            // reading was cancelled
            if (processingStopped) {
                return false;
            }
            
            if (chunkLength > CHUNK_HEADER_SIZE) {
                // insert the header length into the buffer
                
        			System.arraycopy( getPaddedHex(chunkLength - CHUNK_HEADER_SIZE).getBytes(), 0, chunkBuffer, 0, CHUNK_HEADER_SIZE-2);
        
        			// add CRLF markers after the chunk header and at the end of chunk
        			System.arraycopy(CRLF, 0, chunkBuffer, CHUNK_HEADER_SIZE-2, CRLF.length);
        			System.arraycopy(CRLF, 0, chunkBuffer, chunkLength, CRLF.length);
        			chunkLength+=CRLF.length;
            } else {
            		// 0-length chunk
            		chunkLength = 0;
            }
            
           	chunkValid = true;
            return true;
        } // END readChunk
        
        /** write this chunk to the given stream */
        boolean writeChunk(OutputStream outputStream) throws IOException {
            if (!chunkValid) return false;
            if (chunkLength == 0) return true;

            outputStream.write(chunkBuffer, 0, chunkLength);
            
            totalBytesWritten += chunkDataLength;
            return true;
        }

    } /* END class replayChunk */
} /* END class AsyncInputHandler */
