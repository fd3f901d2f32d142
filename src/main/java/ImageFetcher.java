/*
 * Runs a background loop that sends one HTTP GET for a list answer and downloads queued thumbnails
 * one at a time. fetch stores the address and marks a request pending. The loop sends it, hands a
 * 200 body to VideoBrowser as an in-memory stream and records the outcome in status, which
 * getStatus reports after retry and timeout checks. queueImage adds records, and once enable has
 * been called the loop serves them newest first, passing each decoded image to
 * VideoBrowser.setThumbnail. Caller threads and the loop share these fields; the loop ends when
 * the queue drains after a delivered image, or when clearQueue runs.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class ImageFetcher extends Thread
{
  private String url;
  /**
   * Values set in this class: 0 for a request that succeeded or is being set up, 1 for more than
   * three retries, 2 for a request still pending after 60 s, 7 for a security refusal, and 8 for a
   * non-200 answer, an I/O failure or a cancelled answer. A status of 5 holds back requests.
   */
  private byte status;
  private boolean requestPending=false;
  private boolean finished=false;
  private long lastTime;
  /**
   * Positive while the list answer is wanted; cancel sets it to -1 so that a 200 answer is dropped
   * with status 8.
   */
  private int answerWanted;
  private int activeKind;
  private int retries;
  /**
   * -1 after reset, 0 while an image is downloading, and 1 once that download has ended.
   */
  private int imageStatus=-1;
  private boolean loadingImage=false;
  private Image loadedImage;
  /**
   * Holds records of {url, id as a decimal string}; the loop always takes the last one added.
   */
  private Vector imageQueue;
  private int imageId;
  /**
   * Thumbnail downloads wait until enable() is called, and fetch turns this off again.
   */
  private boolean enabled=false;
  /**
   * startWorker starts a new thread only while this is false; an emptied queue or clearQueue sets
   * it back to false.
   */
  private boolean running=false;

  public ImageFetcher()
  {
    status=0;
    retries=0;
    imageQueue=new Vector();
  }
  
  private void startWorker()
  {
    if(!running){
      running=true;
      new Thread(this).start();
    }
  }
  
  public final void fetch(String url)
  {
    // A new request replaces the old one only when none is pending or the last one ended with a
    // non-zero status; otherwise the call is ignored.
    if(!requestPending || (status!=0)){
      GraphicsUtil.log(url);
      startWorker();
      this.url=url;
      requestPending=true;
      finished=false;

      // Thumbnail downloads stay off until the caller enables them again after this request.
      enabled=false;
      status=0;
      retries=0;
      answerWanted=1;
      // Starts the 60-second window that both run and getStatus measure against.
      lastTime=System.currentTimeMillis();
    }
  }
  
  /*
   * background worker: list request and thumbnail download
  */
  public final synchronized void run()
  {
    while(running)
    {    
      try{
        long elapsed = System.currentTimeMillis() - lastTime;
        // A request is sent only while fewer than three tries have been made, less than 60 s have
        // passed since fetch or the last answer, and status is not 5.
        if(requestPending && (retries < 3) && (elapsed<60000) && (status !=5))
        {
            activeKind=1;
            OutputStream os = null;
            InputStream in = null;
            HttpConnection connection = null;
            try
            {
              if(requestPending)
              {
                // Cleared before connecting, so each call to fetch leads to at most one attempt by
                // the loop.
                requestPending=false;
                this.retries++;
                try{Thread.sleep(50);}catch(Exception e){}
                System.gc();
                connection = (HttpConnection)Connector.open(url);
                connection.setRequestMethod(HttpConnection.GET);
                os = connection.openOutputStream();
                int responseCode = connection.getResponseCode();
                System.out.println("response: "+responseCode);

                in = connection.openInputStream();

                // Only 200 counts as success; any other code sets status 8 and the body is not
                // used.
                switch (responseCode)
                {
                case HttpConnection.HTTP_OK:
                  {
                    if(answerWanted>0)
                    {
                      // The body is read now: the stream does not outlive the connection's close.
                      VideoBrowser.setInputStream(new ByteArrayInputStream(readAll(in)));
                      status=0;
                    }
                    else
                      status=8;
                    break;
                  }
                default:
                  status=8;
                  break;
                }
                lastTime=System.currentTimeMillis();
              }
            }
            catch(SecurityException se)
            {
              status=7;
            }
            catch(IOException ioe)
            {
              status=8;
            }
            finally
            {
              // Set whatever the outcome, so isFinished turns true on failure too; status tells
              // success from failure.
              finished=true;
              requestPending=false;
              try
              {
                if(os!=null)
                  os.close();
              }
              catch(Exception e){}
              try
              {
                if(in!=null)
                  in.close();
              }
              catch(Exception e){}
              try
              {
                if(connection!=null)
                  connection.close();
              }
              catch(Exception e){}
              System.gc();
            }
        }
        // At most one image is handled per pass, and only when no image is in progress and
        // thumbnails are enabled.
        if(imageQueue.size()>0 && !this.loadingImage && this.enabled)
        {
          this.activeKind=0;
          HttpConnection conn = null;
          DataInputStream dis = null;
          try
          {
            // The newest record is served first, and its second element is parsed as the image id.
            String[] imageUrlRec=(String[])this.imageQueue.elementAt(this.imageQueue.size()-1);
            this.imageId=Integer.parseInt(imageUrlRec[1]);
            this.imageStatus=0; //fetching
            this.loadingImage=true;
            this.loadedImage=null;
            conn = (HttpConnection)Connector.open(imageUrlRec[0]);
            int len = (int)conn.getLength();
            dis=new DataInputStream(conn.openInputStream());
            byte[] imageData;
            if(len != -1)
            {
              imageData = new byte[len];
              // A known length is read exactly; readFully throws if the answer ends early, and the
              // catch below then drops the record.
              dis.readFully(imageData);
            }
            else
            {
              // No content length: the image is read to the end of the answer.
              imageData=readAll(dis);
              len=imageData.length;
            }
            this.loadedImage=Image.createImage(imageData,0,len);
            // If reset ran during the download, imageStatus is -1. The image is then not delivered
            // and the record stays queued, so a later pass fetches it again.
            if(this.imageStatus!=-1)
            {
              VideoBrowser.setThumbnail(this.imageId,this.loadedImage);
              this.imageQueue.removeElementAt(this.imageQueue.size()-1);
              // An emptied queue ends the loop; the next queueImage call starts a new worker.
              if(this.imageQueue.size()==0){
                running=false;
              }
            }
          }
          catch(Exception e)
          {
            GraphicsUtil.log("get image error");
            e.printStackTrace();
            // The page queues it again once the queue has drained.
            this.imageQueue.removeElementAt(this.imageQueue.size()-1);
          }
          finally
          {
            if(this.imageStatus!=-1)
              this.imageStatus=1; //fetching complete
            this.loadingImage=false;
            try
            {
              if(conn!=null)
                conn.close();
              if(dis!=null)
                dis.close();
            }
            catch(Exception e2){}
          }
        }
        // Each pass waits 500 ms, so at most two images are fetched per second.
        try{Thread.sleep(500);}catch(Exception e){GraphicsUtil.log("http interrupted error:"+e.toString());}
      }
      catch(java.lang.RuntimeException re)
      {
        //error
        GraphicsUtil.log("http runtime error:"+re.toString());
      }
      catch(Exception e)
      {
        //error
        GraphicsUtil.log("http run error:"+e.toString());
      }
    }
  }
  /**
   * Copies the stream into memory in 4096-byte blocks until read reports no more bytes.
   */
  private static byte[] readAll(InputStream in) throws IOException
  {
    ByteArrayOutputStream body=new ByteArrayOutputStream();
    byte[] buffer=new byte[4096];
    for(int n;(n=in.read(buffer))>0;) body.write(buffer,0,n);
    return body.toByteArray();
  }
  /**
   * Derives the status on each call. More than three retries sets it to 1, and a request still
   * pending more than 60 s after lastTime sets it to 2, which takes precedence. Example: fetch at
   * t=0 and a call at t=61 000 ms with the request still unsent gives 2. Both changes persist in
   * status.
   */
  public final byte getStatus()
  {
    if(retries > 3)
    {
      status = 1;
    }
    long elapsed = System.currentTimeMillis() - lastTime;
    if (requestPending && (elapsed > 60000))
    {
      status=2;
    }
    return status;
  }
  /**
   * Has effect only while a 200 answer has not yet been read; it then yields status 8, and
   * VideoBrowser receives nothing.
   */
  public final void cancel()
  {
    answerWanted=-1;
  }
  public final boolean isFinished()
  {
    return this.finished;
  }
  /**
   * 1 while the list request runs, and 0 once an image download has begun.
   */
  public final int getActiveKind()
  {
    return this.activeKind;
  }
  /**
   * Starts the worker if needed before adding the record; the image is fetched only after
   * enable().
   */
  public final void queueImage(String url, int imageId)
  {
    String[] record={url,Integer.toString(imageId)};

    startWorker();
    
    this.imageQueue.addElement(record);
  }
  public final int getImageStatus()
  {
    return this.imageStatus;
  }
  public final int getImageId()
  {
    return this.imageId;
  }
  public final boolean isQueueEmpty()
  {
    if(this.imageQueue!=null && this.imageQueue.size()>0)
      return false;
    else
      return true;
  }
  /**
   * A download in progress at this moment is not delivered (see run).
   */
  public final void reset()
  {
    this.imageStatus=-1;
    this.loadedImage=null;
  }
  /**
   * Drops all records and ends the worker loop after its current pass; a pending list request then
   * waits until fetch or queueImage starts a worker again.
   */
  public final void clearQueue()
  {
    this.imageQueue.removeAllElements();
    running=false;
  }
  public final void enable()
  {
    this.enabled=true;
  }
  public final void disable()
  {
    this.enabled=false;
  }
}
