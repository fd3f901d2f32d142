/*
 * Plays a video from a URL on a canvas with a drawn control bar, driven by a state machine that
 * its own thread steps through. After startThread, the thread moves from start-up to idle. load
 * then moves it on to open, realize and prefetch a player, get its video control, start it, and
 * show the video once 1.5 s of media have played. While playing, it tracks progress, flags stalls
 * and repaints the bar; keys change volume, pause, size and quit. Quitting closes the player and
 * returns to idle. Most state is static and shared by the thread, paint and key handling.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/*
 * 功能：多媒体播放器
 */
public final class VideoPlayer extends Canvas implements Runnable,PlayerListener
{
  /**
   * Public marker of the last step the loading sequence reached; reset to 0 on return to idle.
   */
  public static int stage=0;
  /**
   * Set when any step fails; after the constructor, nothing in this class clears it.
   */
  public static boolean errorFlag=false;

  /**
   * Pause between passes while playing or suspended: one second.
   */
  private static long frameDelay=1*1000;

  /**
   * Tells paint to redraw the whole screen once; set when a new URL starts loading.
   */
  private static boolean needRedraw=false;

  private GameMIDlet midlet;

  /**
   * True only after hideNotify paused playback; resume clears it.
   */
  private boolean suspended;

  /* 状态常量 */
  public static final int STATE_STARTUP=0;
  public static final int STATE_IDLE=1;
  public static final int STATE_PLAYURL=2;
  public static final int STATE_PLAY=3;
  /**
   * The numbers 4 and 5 also serve as states: 4 starts the player and 5 waits before the video is
   * shown.
   */
  public static final int STATE_IDLEPLAY=7;
  public static final int STATE_QUIT=16;
  
  /* 播放器状态常量 */
  public static final int STOPPED=2;
  public static final int PLAYING=1;
  public static final int BUFFER=3;

  private static final int KEY_UP=1;
  private static final int KEY_DOWN=2;
  private static final int KEY_SOFT1=6;
  private static final int KEY_SOFT2=7;

  /**
   * -1 when nothing is showing, 1 once playback is shown or paused, and 0 after a resume; paint
   * draws the pause icon only when it is not -1.
   */
  private static int transportState=-1;

  private int lastKey=999;
  /**
   * Written by the player thread, key handling, load and stop alike.
   */
  private static int state=STATE_STARTUP;

  private static int playState;

  /**
   * -1 before start-up, 0 for the video above the control bar, and 1 for full screen, where paint
   * draws nothing.
   */
  private int screenMode=-1;

  /* 视频资源 */
  private static Player player;           // 多媒体播放器Player
  private static long duration;           // 总时长
  /**
   * Last recorded media time in microseconds; it advances only in steps of more than 0.5 s.
   */
  private static long position;

  /* 状态线程 */
  private Thread playerThread;

  /* 控制器 */
  private VolumeControl volumeControl;
  private VideoControl videoControl;

  /* 音量设置 */
  private static int volume=60;

  /* 视频宽度与视频尺寸 */
  private static int screenWidth,screenHeight;
  /**
   * Normal layout on the 240x320 screen: 240 wide, 240/4*3 = 180 high, from y=50, so the control
   * area starts at y=230.
   */
  private static int videoWidth,videoHeight,videoX=0,videoY=50;

  /**
   * Lets a stop that arrives in the middle of a step win over the state that step would otherwise
   * set.
   */
  private static boolean stopRequested;

  /* 设置图片 */
  public static Image controlsSheet;

  /**
   * Loading failures are ignored and leave the image null.
   */
  static
  {
    try {
      controlsSheet=Image.createImage("/player.png");
      controlsSheetAlt=Image.createImage("/player_b.png");
    } catch(Exception e){}
  }

  private static Image controlsSheetAlt;

  private static int blinkCounter=0;
  private static int progressPixels=0;

  /**
   * Time of the last progress step and start of the current stall, both in milliseconds.
   */
  private static long lastProgressTime;
  private static long stallStartTime;

  private static String endLabel="结束";
  private static String backLabel="返回";

  /**
   * Sets the shared flags for a new session. startThread must follow for anything to happen, and
   * load is accepted only once the thread has reached idle.
   */
  public VideoPlayer(GameMIDlet midlet){
    state=STATE_STARTUP;
    running=true;
    this.midlet=midlet;
    setFullScreenMode(true);
    
    errorFlag=false;
  }

  final synchronized void startThread(){
    playerThread=new Thread(this);
    playerThread.start();
  }
  
  /**
   * 查看当前状态
   * @return 当前状态
   */
  public static int getState()
  {
    return state;
  }

  /**
   * 请求停止线程
   * @param immediate 未使用
   */
  public final void stop(boolean immediate){
    // Works from any state; the stopRequested checks in the loading steps keep each step from
    // overwriting the quit state.
    stopRequested=true;
    state=STATE_QUIT;
    stage=0;
  }

  /**
   * 播放url
   * @param url 播放地址
   */
  public final boolean load(String url)
  {
    boolean ret=true;
    // Accepted only in idle. During start-up or an earlier playback it returns false and ignores
    // the URL.
    if(state==STATE_IDLE)
    {     
      mediaUrl=url;
      stopRequested=false; // a stop that reached the idle player is stale
      state=STATE_PLAYURL;
    }
    else
      ret=false;
    return ret;
  }
  
  private String mediaUrl;
  private static boolean running;

  /**
   * 线程执行体
   */
  public final void run(){
    // Each pass handles one state and loops while running is true.
    try{
      GraphicsUtil.log("VideoPlayer");

      loop:
        while(running)
        {
          switch(state)
          {
          case STATE_STARTUP:
            state=STATE_IDLE;
            screenMode=0;

            // Fixed 240x320 screen geometry; the canvas size is used only for full screen.
            screenWidth=240;
            screenHeight=320;
            videoWidth=screenWidth;
            videoHeight=videoWidth/4*3;
            videoX=0;
            videoY=50;
            state=STATE_IDLE;
            break;
            
          case STATE_IDLE:
            // 空闲状态（停止状态）
            Thread.sleep(500);
            break;
            
          case STATE_PLAYURL:
            {
              needRedraw=true;

              // Progress is zeroed before the new media opens, so paint shows 00:00/00:00 and an
              // empty bar.
              duration=0;
              position=0;
              progressPixels=0;
              playState=STOPPED;

              stage=1;
              // A stop requested while the player was opening wins over the move to play.
              if(openPlayer(mediaUrl))
                if(stopRequested)
                  state=STATE_QUIT;
                else
                  state=STATE_PLAY;
              else
              {
                if(!errorFlag)
                  errorFlag=true;
                state=STATE_QUIT;
              }
              break;
            }
          case STATE_PLAY:
            {
              stage=81;
              try
              {
                videoControl=
                  (VideoControl) player.getControl("VideoControl");
                stage=82;
                // Without a VideoControl there is nothing to display, so the thread quits.
                if(videoControl!=null)
                {
                  Thread.sleep(150);
                  // A stop that arrives during the 150 ms wait is honoured here.
                  if(stopRequested)
                    state=STATE_QUIT;
                  else
                    state=4;
                }
                else 
                {
                  if(!errorFlag)
                    errorFlag=true;
                  state=STATE_QUIT;
                }
              }
              catch(Exception e)
              {
                if(!errorFlag)
                  errorFlag=true;
                state=STATE_QUIT;
              }
              stage=83;
              break;
            }
          case 4:
            {
              stage=84;
              try
              {
                if(stopRequested)
                  state=STATE_QUIT;
                duration=player.getDuration(); // -1 (unknown) for a live stream, which plays all the same
                player.start();
                // Playback has started but the video is still hidden; state 5 waits before showing
                // it.
                state=5;
                if(stopRequested)
                  state=STATE_QUIT;
              }
              catch(Exception e){
                if(!errorFlag)
                  errorFlag=true;
                state=STATE_QUIT;
                break;
              }
              stage=89;
              break;
            }
          case 5: 
          {
            // Polls every 100 ms until media time passes 1,500,000 µs (1.5 s). Only then is the
            // video region placed and shown, and the volume raised from the 0 set at open.
            long mediaTime=player.getMediaTime();
            Thread.sleep(100);
            if(mediaTime > 1500000){
              videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
                  this);
              videoControl.setDisplayLocation(0,videoY);
              videoControl.setDisplaySize
                (videoWidth,videoHeight);
              videoControl.setVisible(true);
              if(volumeControl!=null)
                volumeControl.setLevel(volume);
              state=STATE_IDLEPLAY;
              transportState=1;
              playState=PLAYING;
            }
            break;
          }
          case STATE_IDLEPLAY:
            try
            {
              // While the canvas is hidden, the loop only waits and does not check for stalls.
              if(suspended){
                Thread.sleep(frameDelay);
                continue loop;
              }
              long pos;
              // A step counts only when media time has moved more than 0.5 s past position.
              // Example: with position at 10.0 s, a media time of 10.6 s is recorded and moves the
              // bar, while 10.4 s is not.
              if(playState==PLAYING || playState==BUFFER)
              if((pos=player.getMediaTime() ) > position+500000 )
              {
                position=pos;
                progressPixels=timeToPixels(position);
                lastProgressTime=System.currentTimeMillis();
                playState=PLAYING;
              }
              if(playState==PLAYING)
              {
                // No progress for more than 3 s marks buffering, starts the stall clock and
                // restarts the blink animation.
                if(System.currentTimeMillis()-lastProgressTime>3000)
                {
                  playState=BUFFER;
                  stallStartTime=System.currentTimeMillis();
                  blinkCounter=0;
                }
              }
              if(playState==BUFFER)
              {
                // Buffering for longer than 30 s hands over to menu 2, and the pass ends without
                // repainting.
                if(System.currentTimeMillis()-stallStartTime>30000 )
                {
                  midlet.showMenu(2);
                  continue loop;
                }
              }
            }
            catch(Exception e)
            {
              if(!errorFlag)
                errorFlag=true;
              state=STATE_QUIT;
              continue loop;
            }
            // Only the control area below the video is repainted; then the video is made visible
            // over the canvas again.
            repaint(0,videoY+videoHeight,screenWidth,screenHeight-videoY-videoHeight);
            serviceRepaints();
            videoControl.setVisible(true);
            Thread.sleep(frameDelay);
            break;
          case STATE_QUIT:
            // 线程终止请求
            transportState=-1;
            stopRequested=false;
            duration=0;
            position=0;
            progressPixels=0;
            Thread.sleep(100);
            if(videoControl!=null)
              videoControl=null;
            // Quitting takes two passes: the first closes and clears the player, and the next
            // finds it null and returns to idle with stage 0.
            if(player!=null)
            {
              try
              {
                player.close();
                playState=STOPPED;
              }
              catch(Exception me)
              {
                if(!errorFlag)
                  errorFlag=true;
              }
              player=null;
            } 
            else 
            {
              state=STATE_IDLE;
              stage=0;
            }
            break;
          }
        } 
    } catch(Exception e) {
      if(!errorFlag)
        errorFlag=true;
      System.err.println
      ("VideoPlayer run():ERROR  "+e);
    }
    // Reached when running turns false or an exception escapes the loop; the MIDlet is destroyed
    // either way.
    midlet.destroyApp(true);
  }

  /**
   * 绘制屏幕状况
   */
  public final void paint(Graphics g)
  {
    try
    {
      // In full screen the video covers the canvas, so nothing is drawn.
      if(screenMode==1)
        return;
      drawBackground(g,screenWidth,screenHeight,needRedraw);
      // needRedraw serves one paint only; later paints redraw just the control area.
      if(needRedraw)
      {
        needRedraw=false;        
      }
    } catch(Exception e) {
      if(!errorFlag)
        errorFlag=true;
    }
  }

  /**
   * 绘制帧
   */
  public static void drawBackground(Graphics g,int screenWidth,int screenHeight,boolean needRedraw)
  {
    // A landscape canvas gets only a grey fill; the layout below is for portrait.
    if(screenWidth>screenHeight){
      GraphicsUtil.fillRectClipped(g,0x333333,0,0, screenWidth,screenHeight);
    }else{
      if(needRedraw)
      {
        GraphicsUtil.fillRectClipped(g,0x0,0,0, screenWidth,screenHeight);

        // Centres a 92x23 region of the sheet at the top: x = (240-92)/2 = 74.
        GraphicsUtil.drawImageClipped(g,controlsSheet, (VideoPlayer.screenWidth-92)/2,5 ,0,0,92,23);

        // Tiles the second sheet across the width at y=50, as many whole copies as fit.
        for(int i=0;i<screenWidth/controlsSheetAlt.getWidth();i ++)
          GraphicsUtil.drawImageClipped(g,controlsSheetAlt,controlsSheetAlt.getWidth()*i,50,0,0,controlsSheetAlt.getWidth(),controlsSheetAlt.getHeight());
      }
      // Clears from the bottom of the 4:3 video (50+180 = 230 on a 240-wide screen) to the screen
      // bottom.
      GraphicsUtil.fillRectClipped(g,0x0,0,50+screenWidth/4*3,screenWidth,screenHeight-screenWidth/4*3-50);
      //clear unpainted area
      GraphicsUtil.fillRectClipped(g,0x666666,0,VideoPlayer.screenHeight-25,VideoPlayer.screenWidth,25);

      switch(playState)
      {
      case PLAYING:
        GraphicsUtil.drawImageClipped(g,controlsSheet,21,266,18,23,18,19);
        //play
        GraphicsUtil.drawImageClipped(g,controlsSheet,(VideoPlayer.screenWidth-14)/2, VideoPlayer.screenHeight-20,36,23,14,15);
        break;

      // In STOPPED, the centre icon appears only after playback has been shown, since
      // transportState is -1 before that.
      case STOPPED:
        GraphicsUtil.drawImageClipped(g,controlsSheet,21,266,0,23,18,19);
        if(transportState!=-1)
          //pause
          GraphicsUtil.drawImageClipped(g,controlsSheet,(VideoPlayer.screenWidth-14)/2, VideoPlayer.screenHeight-20,50,23,14,15);
        break;

      case BUFFER:
        // The drawn width cycles through 0, 9, 18 and 27 px as blinkCounter counts paints, which
        // animates the buffering icon.
        GraphicsUtil.drawImageClipped(g,controlsSheet,21,266,64,23,9*(VideoPlayer.blinkCounter%4),19);

        //play
        GraphicsUtil.drawImageClipped(g,controlsSheet,(VideoPlayer.screenWidth-14)/2,
            VideoPlayer.screenHeight-20,
            36,23,14,15);
        blinkCounter++;
        break;
      }

      // Shows position and total as mm:ss; a live stream's unknown duration (-1) shows as 00:00.
      GraphicsUtil.drawStringWithFont
      (g,GraphicsUtil.font,0xffffff,formatTime(position)+"/"+formatTime(duration),60,268,Graphics.LEFT|Graphics.TOP);
        
      // A 230 px track at x=5, filled to the width from timeToPixels, which uses the same 230 px
      // scale.
      GraphicsUtil.fillRectClipped(g,0x525252,5,245,230,5);
      GraphicsUtil.fillRectClipped(g,0xff3300,5,245,VideoPlayer.progressPixels,5);
      GraphicsUtil.drawImageClipped
      (g,controlsSheet,160 ,266,0,42,75,15);
      // The volume bar is (volume/16)*8 px wide; for example, 60/16 = 3 gives 24 px.
      if(state == STATE_IDLEPLAY){
        GraphicsUtil.drawImageClipped
        (g,controlsSheet,175,266, 0,57,(volume/16)<<3,15);
      }

      // Soft key labels, end on the left and back on the right, are centred vertically in the 25
      // px bar.
      GraphicsUtil.drawStringWithFont(g,GraphicsUtil.font,0xffffff,endLabel,0,VideoPlayer.screenHeight-25+(25-SoftButtonBar.fontHeight)/2,Graphics.LEFT|Graphics.TOP);
      GraphicsUtil.drawStringWithFont(g,GraphicsUtil.font,0xffffff,backLabel,VideoPlayer.screenWidth-2,VideoPlayer.screenHeight-25+(25-SoftButtonBar.fontHeight)/2,Graphics.RIGHT|Graphics.TOP);      
    }
  }
  
  /**
   * 将时间数据转化为像素数据
   * @param time 时间
   *
   */
  private static int timeToPixels(long time)
  {
    // Scales microseconds to the 230 px bar. Example: 50 s of a 200 s video gives
    // 50,000,000*230/200,000,000 = 57 px. A zero duration throws ArithmeticException, which is
    // caught and gives 0.
    try {
      // A live stream's duration is unknown (-1): its bar stays empty.
      return duration<0 ? 0 : (int)(time *230
      /duration);
    } catch(Exception e) {
      System.out.println(" duration="+duration);
      System.out.println(" time="+time);
      System.out.println(" VideoPlayer timeToPixels() ERROR");
      return 0;
    }
  }

  /**
   * 此函数用于把时间长度转换为字符表示的形式,这里没有考虑包含小时的情况。
   * @param time 单位是微秒
   */
  private static String formatTime(long time)
  {
    // Peels off digits by alternating /10 and /6, which gives mm:ss with minutes taken modulo 60.
    // Example: 754 s gives 4, then 75%6 = 3, then 12 minutes, so "12:34"; 3700 s gives "01:40".
    // Any value under one second, including -1, gives "00:00".
    String minTens,secTens,secOnes;
    time/=1000*1000;
    secOnes=time%10 +"";
    time/=10;
    secTens=((time%6)+"")+secOnes;
    time/=6;
    minTens=(time%10 +":") + secTens;
    time/=10;
    return(time%6)+minTens;
  }

  public final void playerUpdate(Player player,String event,Object eventData){
    // Only the end of the media is handled, and it switches to menu 0; other events are ignored.
    if (event.equals("endOfMedia") || event.equals("END_OF_MEDIA")
    )
      midlet.showMenu(0);
  }

  /**
   * 打开多媒体
   *
   * @param url 多媒体地址.
   * @return true 成功; false 失败
   */
  private boolean openPlayer(String url)
  {
    try
    {
      stage=2;
      // An existing player is kept and reported as ready without being reopened.
      if(player==null)
      {
        player=Manager.createPlayer(url); 
        stage=3;
        player.addPlayerListener(this);
        stage=5;
        try
        {
          stage=7;
          // If realize or prefetch fails, this returns false, which sends the thread to quit.
          player.realize();
        } catch(Exception me) {
          if(!errorFlag)
            errorFlag=true;
          return false;
        }
        stage=8;
        Control controls[]=player.getControls();
        stage=9;
        // The last VolumeControl among the player's controls is the one kept.
        for(int i=0;i<controls.length;i++)
        {
          if(controls[i] instanceof VolumeControl)
          {
            volumeControl=(VolumeControl)controls[i];
          }
        }
        stage=10;
        // Muted until state 5 shows the video and restores the saved volume.
        if(volumeControl!=null)
          volumeControl.setLevel(0);
        try
        {
          player.prefetch();
        } catch(Exception me) {
          if(!errorFlag)
            errorFlag=true;
          return false;
        }
      }
      return true;
    } catch(Exception e) {
      if(!errorFlag)
        errorFlag=true;
    }
    return false;
  }

  /**
   * 继续
   */
  private void resume()
  {
    try
    {
      if(suspended)
        suspended=false;
      if(player==null)
        return;

      // Restarts only a prefetched player, which is where stop leaves a started one. Both clocks
      // restart so that the 3 s stall check does not fire at once.
      if(player.getState()==Player.PREFETCHED)
      {
        transportState=0;
        player.start();
        playState=PLAYING;
        stallStartTime=System.currentTimeMillis();      

        lastProgressTime=System.currentTimeMillis();
      }
    } catch(Exception e) {
      if(!errorFlag)
        errorFlag=true;
    }
  }

  /**
   * 暂停
   */
  private static boolean pause()          // 停止播放
  {
    // Returns true only when a started player was stopped, so hideNotify marks suspended only for
    // playback it actually paused.
    try
    {
      if(player==null)
        return false;
      if(player.getState()==Player.STARTED)
      {
        transportState=1;
        player.stop();
        playState=STOPPED;
        return true;
      }
    } catch(Exception e) {
      if(!errorFlag)
        errorFlag=true;
    }
    return false;
  }

  /**
   * 键盘驱动，浏览列表
   * @param key 浏览动作
   */
  protected final void keyPressed(int key)
  {
    // Negative key codes are made positive before matching.
    if(key<0)
      key=0-key;
    lastKey=key;

    // Keys act only while playback is showing.
    if(state==STATE_IDLEPLAY)
    {
      switch(lastKey)
      {
      case KEY_UP:
        {
          if(volumeControl!=null)
          {
            volume+=10;
            // setLevel returns the level the control applied, so volume stays within the control's
            // range after repeated presses.
            volume=volumeControl.setLevel(volume);
          }
          break;
        }
      case KEY_DOWN:
        {
          if(volumeControl!=null)
          {
            volume-=10;
            volume=volumeControl.setLevel(volume);
          }
          break;
        }
      case KEY_SOFT1:
        {
          // Soft key 1 quits to menu 0 and soft key 2 to menu 1. Both stop the player first and
          // return without the repaint below.
          try{player.stop();}catch (Exception e) {}
          state=STATE_QUIT;
          midlet.showMenu(0);
          return;
        }
      case KEY_SOFT2:
        {
          try {
            player.stop();
          } catch(Exception me) {}

          midlet.showMenu(1);

          state=STATE_QUIT;
          return;
        }
      case KEY_POUND:
        {
          // Pound toggles full screen, where the video takes the whole canvas from the top; normal
          // mode returns it to 240x180 at y=50.
          if(screenMode==0)
          //to full screen
          {
            screenMode=1;
            videoWidth=getWidth();
            videoHeight=getHeight();
            videoX=0;
            videoY=0;
          }
          else if(screenMode==1)
            //to normal
          {
            screenMode=0;
            videoWidth=screenWidth;
            videoHeight=videoWidth/4*3;
            videoX=0;
            videoY=50;
          }
          try
          {
            // initDisplayMode was called when playing began; a second call throws
            videoControl.setDisplayLocation(0,videoY);
            videoControl.setDisplaySize(videoWidth,videoHeight);
            videoControl.setVisible(true);
          } catch(Exception e){

          }
          break;
        }
      case 5:
          // Key 5 toggles playback: playing or buffering pauses it, and stopped resumes it.
          if (playState==PLAYING || playState==BUFFER)
          {
            pause();
          }
          else if(playState == STOPPED)
          {
            resume();
          }

          break;

      }
      // Redraws the control area to show the new volume, icon or layout.
      repaint(0, videoY+videoHeight,
          screenWidth,screenHeight-videoY-videoHeight);
      serviceRepaints();
      VideoControl control=videoControl; // the player thread clears it when it quits
      if(control!=null)
        control.setVisible(true);
    }
  }
     
  /**
   * Pauses a started player when the canvas is hidden and records that in suspended.
   */
  public final void hideNotify()
  {
    GraphicsUtil.log("hideNotify");
    if(pause())
    {
      suspended=true;
    }
  }

  /**
   * Resumes only when hideNotify paused playback; otherwise nothing changes.
   */
  public final void onShow()
  {
    GraphicsUtil.log("showNofity");
    if(suspended)
    {
      this.resume();
    }
  }
}
