/*
 * Renders a job's page images through the print driver into a temporary content file, then streams
 * that file to the socket in 20 KB chunks. It sends the file once per copy, or only once in total
 * when the job's emulator is nonzero. Progress goes to the Handler as message 12 with a
 * percentage, and each written chunk is also appended to the job's collate stream when one exists.
 * A header file is sent once, before the first chunk, while the shared PrtManage.isHeader flag is
 * set. Another thread can stop the transfer through SetDestoryFlag, and when run ends it posts one
 * final message chosen by the isDestory, isWriteDataFail and isLimitVersion flags.
 */
package com.eg.anprint.PrtManage;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eg.android.prtdrv.PrtDrv;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class OutputDataThread extends Thread
{
    private String[]              pageArray;
    private PrtManage.PrtJobInfo  curPrtJob;
    private String                TEMP_DIR;
    private PrtDrv                printDriver;
    private AppSocket             socket;
    private int                   nextProcedure;
    private int                   proParam;
    private Handler               mHandler;
    /**
     * Set by SetDestoryFlag or by a failed write. It is checked before each copy and each chunk,
     * and read in the finally block to choose between the success message and the stop message.
     */
    private boolean               isDestory     = false ;
    /**
     * Separates a failed write or exception from a stop requested through SetDestoryFlag; it
     * becomes arg1 = 1 on message 10 and is cleared once used.
     */
    private boolean               isWriteDataFail = false ;

    /**
     * nextProcedure and proParam are only stored here; they become what and arg1 of the message
     * posted when the transfer finishes without being stopped.
     */
    public OutputDataThread(String[] pageArray, PrtManage.PrtJobInfo prtJob, String TEMP_DIR, PrtDrv printDriver, AppSocket socket, int nextProcedure, int proParam, Handler mHandler)
    {
        this.pageArray     = pageArray;
        this.curPrtJob     = prtJob;
        this.TEMP_DIR      = TEMP_DIR;
        this.printDriver   = printDriver;
        this.socket        = socket;
        this.nextProcedure = nextProcedure;
        this.proParam      = proParam;
        this.mHandler      = mHandler;

        isDestory = false ;
    }

    public void run()
    {
        // Once this is true the finally block posts nothing, because message 11 has already been
        // sent.
        boolean isLimitVersion = false ;

        try
        {
                String contentFile = TEMP_DIR + "content.prt" ;
    
                PRT_LOG("OutputPageData", ",curPrtJob.pageSize = " + (int) curPrtJob.pageSize );
                
                byte isPort = 0;
                   
                // N-up parameters are set only for multi-page input. Bounds-only decoding reads
                // the first image's size without loading its pixels; for example, a 1200 x 800
                // image gives ori = 1, while an 800 x 1200 image keeps 0.
                if (pageArray.length != 1) {
                	BitmapFactory.Options op = new BitmapFactory.Options();
                	op.inJustDecodeBounds = true;
                	BitmapFactory.decodeFile(pageArray[0], op);
                	
                	// Landscape when the first page is wider than tall
                	byte ori = 0;
                	
                	if (op.outWidth>op.outHeight) ori=1;
                	
                	printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order, curPrtJob.nup_border, ori);
                }
 
                // isPort becomes 1 only when all four conditions hold, for example emulator 5,
                // duplexMode 2, duplexOrder 1 and an even printPageNum such as 4.
                if ( (curPrtJob.printEmulator!=4) && curPrtJob.duplexMode==2 && curPrtJob.duplexOrder==1  && (curPrtJob.sequence.parent.printPageNum %2==0))
               		isPort= 1;
                
                int result = 0 ;
                
                // The sixth driver argument is 0 only for a first page whose isPrintFirstPage flag
                // is false. A first page with the flag set passes 1 and clears the flag, so the
                // next first page passes 0 again.
                if( curPrtJob.isFirstPage )
                {
                    if( !curPrtJob.isPrintFirstPage )
                    {
                    	result = printDriver.DrvOutputPage(pageArray, pageArray.length, curPrtJob.copy,
        	                        contentFile, curPrtJob.pageSize, (byte)0, isPort);
                    }
                    else
                    {
    	                result = printDriver.DrvOutputPage(pageArray, pageArray.length, curPrtJob.copy,
        	                        contentFile, curPrtJob.pageSize, (byte)1, isPort);

    	                 curPrtJob.isPrintFirstPage = false ;
                    }
                }
                else
                {
                	result = printDriver.DrvOutputPage(pageArray, pageArray.length, curPrtJob.copy,
                                contentFile, curPrtJob.pageSize, (byte)1, isPort);
                }

                   
                // Driver result 12 posts message 11 and returns before any data is sent; any other
                // nonzero result carries on and sends whatever content file exists.
                if(result != 0)
                {
                   if(result==12)
                   {
    	                // Limited version prompt
    	                Message m = new Message();
    	                m.what = 11 ;
    
                            mHandler.sendMessage(m) ;
    
                            isLimitVersion = true ;
                      return;
                    }
    
                    Assert(true);
              }
    
              File file = new File(contentFile);
    
              if(file == null || !file.exists())
              {
                   Log.e("OutputPageData", "contentData = null error..");
                   Assert(true);
              }
    		
            	long length = file.length();
    		  if(length > Integer.MAX_VALUE)
    		  {
    			  Log.d("OutputContentPage", "file is too large, file.length==" + length);
    		  }

    	      int fileSize = (int)length;
    	      
    	      int copyCount = curPrtJob.copy;
    	
    	      int isTemp = 0;
    	      if( curPrtJob.printEmulator != 0 )
    	           isTemp = 1;

              // Example: copy = 3 with emulator 0 sends the file three times; with any other
              // emulator it is sent once.
              copyCount = isTemp == 0 ? curPrtJob.copy : 1;
    	      
    	      // Example: a 100000-byte file and 3 copies give 300000 bytes as the progress
    	      // denominator.
    	      int totalFileSize = fileSize * copyCount;
    	      int curWrittenSize = 0;
    	
    	      for( int i=0; i<copyCount; i++)
    	      {
    	    	  Log.d("OutputPageData", "copyCount==" + copyCount + ", currPrint copy==" + (i+1));
    	    	  
    	          if( isDestory )
                          break;

    	          // A new stream is opened for each copy, so each copy restarts reading at the
    	          // beginning of the file.
    	          InputStream inStream = new FileInputStream(file);
    	
    	          byte[] readBuffer = new byte[1024*20];
                  int len;

                  while( (len=inStream.read(readBuffer)) > 0 )
                  {
                      if( isDestory )
                          break;

                      // The header goes out ahead of the first chunk. The shared flag is then
                      // cleared, so later chunks and copies do not send it again.
                      if( PrtManage.isHeader )
                      {
    	                  byte[] header = PrtManage.getBytesFromFile(TEMP_DIR + "header.prt") ;
    	                  socket.WriteData( header, 0, header.length) ;
                          PrtManage.isHeader = false ;
                      }

                      int writeResult = socket.WriteData(readBuffer , 0, len);
    	
                      // A nonzero write result ends this copy at the next chunk check. Because
                      // isDestory is now true, the remaining copies are skipped as well.
                      if( writeResult != 0 )
                      {
                          isDestory = true ;
                          isWriteDataFail = true ;
                      }
                      else
                      {
                    	  curWrittenSize += len;
                          Message m = new Message() ;
                          m.what = 12 ;
                          // Example: 60000 of 300000 bytes written gives 20. Values below 1 are
                          // raised to 1, so the first report is never 0.
                          float percent = ((float)curWrittenSize)/((float)totalFileSize)*100;

                          m.arg1 = (int)percent ;
                          if (m.arg1 < 1)
                              m.arg1 = 1;
                          
                          mHandler.sendMessage(m) ;
                          // Also copy the written data to the collate stream

                          if( curPrtJob.pcl3GuiCollateStream != null )
                          {
                              try
                              {
                                  // Collate-stream failures are only printed; they do not stop the
                                  // socket transfer.
                                  curPrtJob.pcl3GuiCollateStream.write(readBuffer, 0, len) ;
                              }
                              catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                       }
    	          }
                  inStream.close();
    	      }
        }
        catch (Exception e)
        {
            // Any exception, including a failure to open or read the content file, is reported the
            // same way as a write failure.
            e.printStackTrace();
            isDestory = true ;
            isWriteDataFail = true ;
        }
        finally
        {
            // One message is posted here unless the limited-version path returned. On success it
            // is the caller's nextProcedure and proParam. Otherwise it is message 10, whose arg1
            // is 1 after a write failure and keeps Message's default 0 after a stop request.
            if( !isLimitVersion )
            {
               if( !isDestory )
               {
                   Message msg = new Message() ;
                   msg.what = nextProcedure ;
                   msg.arg1 = proParam ;

                   mHandler.sendMessage(msg);
               }
               else
               {
                   Message msg = new Message() ;
                   msg.what = 10 ;
                   if( isWriteDataFail )
                   {
                       msg.arg1 = 1 ;
                       isWriteDataFail = false ;
                   }
                   mHandler.sendMessage(msg) ;
               }
            }
            
        }
    }

    /**
     * Called from another thread to stop the transfer. It takes effect at the next copy or chunk
     * check, so one more chunk may still be written.
     */
    public void SetDestoryFlag( boolean flag )
    {
        isDestory = flag ;
    }

    private void Assert(boolean cond)
    {
    }

    private void PRT_LOG(String tagStr, String cont)
    {
    }

}
