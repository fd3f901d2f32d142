/*
 * Implements a full-screen MIDP video browser as a canvas whose own thread repaints at a fixed
 * frame rate and drives a state machine: state picks the screen that paint draws, stateFrame picks
 * a sub-step, and setState or setStateFrame arm one-time entry work through the stateEntering and
 * firstFrame flags. Key presses are parked in pendingKey and consumed by the current screen's
 * paint method on the next frame, while soft-menu choices arrive through onResult. List requests
 * go through an ImageFetcher; run polls it, hands each reply stream to VideoListParser and files
 * the parsed items in the static videoTable keyed by index strings, then queues thumbnails that
 * setThumbnail attaches. The home list is parked in savedTable while other lists use videoTable,
 * and search history, favorites and the skin number persist in record store records 1, 2 and 3.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 视频浏览的界面类
 */
public final class VideoBrowser extends Canvas implements Callback,
		Runnable {

	/**
	 * Owning MIDlet: supplies the shared player canvas and is asked to show the player, open a
	 * platform request and destroy the application.
	 */
	public GameMIDlet midlet;

	private volatile Thread thread = null; // 主循环线程
	private boolean running = true; // 主循环是否运行
	private SoftButtonBar menu; // 软按钮栏
	/**
	 * Soft-menu entries; onResult tells choices apart by reference, so each screen reuses these
	 * same instances whenever it rebuilds the bar.
	 */
	private ListItem recommendItem = new ListItem("推荐视频", 1, 1);
	private ListItem playItem = new ListItem("播放", 2, 1);
	private ListItem searchItem = new ListItem("搜        索", 1, 1);
	private ListItem favoritesItem = new ListItem("我的收藏", 1, 1);
	private ListItem categoriesItem = new ListItem("分类视频", 1, 1);
	private ListItem helpItem = new ListItem("帮        助", 1, 1);
	private ListItem exitItem = new ListItem("退        出", 1, 1);
	private ListItem okItem = new ListItem("确定", 1, 1);
	private ListItem cancelItem = new ListItem("取消", 3, 1);
	private ListItem backItem = new ListItem("返回", 3, 1);
	private ListItem retryItem = new ListItem("重试", 1, 1);
	private ListItem quitItem = new ListItem("退出", 3, 1);
	private ListItem skinItem = new ListItem("更换皮肤", 1, 1);
	private ListItem updateItem = new ListItem("更新", 1, 1);
	private ListItem continueItem = new ListItem("继续", 3, 1);
	private ListItem downloadItem = new ListItem("下载", 1, 1);
	/**
	 * keyPressed stores the absolute key code here; the screen's paint method acts on it once and
	 * puts back 999, and setState and setStateFrame also reset it so a key pressed on one screen
	 * is not replayed on the screen a state change leads to.
	 */
	private int pendingKey = 999; // 待处理的按键，999表示无
	/**
	 * Each playback sub-step stamps it from currentTime on its first frame; the 10, 20, 50 and 60
	 * second playback timeouts are measured from it.
	 */
	private long lastFrameClock; // 播放页面等待开始的时刻（超时判断）
	private Graphics graphics; // 界面画笔
	/**
	 * run sleeps only for the remainder, so a frame whose paint took 30 ms waits 50 more; paint
	 * methods that sleep themselves stretch the frame past this.
	 */
	private static long FRAME_DELAY = 80; // 每帧时间(ms)
	/**
	 * Drives blinking and animation: the search cursor shows while frameCounter / 5 is even, and
	 * playback spinners pick cell frameCounter / 5 % 6, so each cell lasts five frames.
	 */
	private static int frameCounter = 0; // 帧计数，超过120后重置为0
	private static int lastMode; // 打开退出对话框前的状态
	private int previousState; // 打开皮肤选择前的状态
	private int skinCount = 2; // 皮肤套数
	private int skinIndex; // 皮肤选择框中的选中项
	/**
	 * Zero loads name.png resources and any other value name2.png (see loadImage); stored as
	 * decimal text in record 3 and read back by drawSplash.
	 */
	public static int skinStyle = 1; // 当前皮肤
	/**
	 * paint resets both to 240 by 320 or 320 by 240 by orientation every frame, so layouts assume
	 * one of these two sizes whatever the real canvas size is.
	 */
	private static int screenWidth = 240; // 屏幕宽
	private static int screenHeight = 320; // 屏幕高
	/**
	 * Set before entering playback (state 7); closing the player or backing out of its options
	 * returns here.
	 */
	private static int returnState; // 播放页面返回所需要到达的状态
	/**
	 * Indexes into playOptionLabels, chosen on the options sub-step from the list size and whether
	 * the favorites list is shown; label and icon rows follow this order.
	 */
	private int[] playOptions; // 播放页面可用选项的下标
	private String[] playOptionLabels = new String[] { "重放", "播下一个", "播上一个",
			"我要收藏" }; // 播放页面的选项菜单

	private int nextIndex; // 下一个视频的索引
	/**
	 * Set by handleResponse when it stores a page while playback is showing; sub-step 16 waits for
	 * it.
	 */
	private boolean downloadReady; // 上一个/下一个视频数据是否已下载
	/**
	 * Row 0 is wrapped for the 240 pixel portrait width and row 1 for the 320 pixel landscape
	 * width (see splitText).
	 */
	private String[][] descLines; // 视频标题分行(横竖屏)
	private String[][] durationLines; // 视频时长&播放量(横竖屏)
	/**
	 * 0 to 3 pick the message shown on playback sub-step 6: initialisation failed, connect
	 * timeout, load failed, connection dropped.
	 */
	private int errorCode; // 播放出错的类型
	private String errorMessage; // 出错类型对应的提示信息

	private int loadPercent; // 加载视频的百分比
	private static int selectedOption; // 播放页面选中的选项
	/**
	 * Read by playback sub-step 9 once the player is idle: -1 or 1 return to returnState, 0 opens
	 * the options sub-step, 2 shows the dropped-connection error, 3 and 6 show the error sub-step
	 * with the current errorCode. showError sets it from outside.
	 */
	private static int errorAction; // 关闭播放器后的去向
	/**
	 * State the back item leaves list state 5 for: 3 after a search, 4 after a category, 1 for
	 * favorites, which also stops left and right moves from requesting pages.
	 */
	private int searchResultMode; // 视频列表页面返回时要到达的状态
	/**
	 * Captured when help opens; back from the question list returns there, restoring the home list
	 * when it is 1.
	 */
	private int menuBackMode; // 帮助页面返回时要到达的状态
	// 帮助页面的帮助标题
	private String[] helpTitles = {
			"1.使用手机飞视是否另行收费？", "2.是否需要登录飞视网？",
			"3.推荐视频,分类视频都是什么？", "4.如何搜索视频？", "5.搜索历史是什么？",
			"6.如何收藏视频？", "7.视频播放时如何调整音量？", "8.关于飞视？" };
	// 帮助页面的帮助内容
	private String[] helpTexts = {
			"1.使用手机飞视是否需要另行收费？  \r\n \r\n手机飞视是一款免费的软件，不需要缴纳任何费用。但是使用时需要连接网络，根据不同网络的费用标准可能会产生相应的服务费用。",
			"2.是否需要登录飞视网？ \r\n \r\n手机飞视目前提供的各种播放与浏览功能，均不需要登录即可直接查看。",
			"3.推荐视频和分类视频都是什么？\r\n \r\n推荐视频是从飞视网精挑细选的最新、最具话题性的热点视频，不仅涵盖了当前最新的新闻资讯热点内容，同时还包括了飞视网内最受关注、网友观看最多的视频。\r\n分类视频是根据飞视网的分类标准，按照不同的视频内容属性，提供的不同类型的视频，这些视频均是每日被网友观看最多的视频，也是最受欢迎的视频。",
			"4.如何搜索视频？ \r\n \r\n手机飞视的搜索功能非常简单，与平时在飞视网搜索视频相同，直接输入关键词选择搜索即可。输入关键词时，会调用手机的输入法，此时和平时使用手机写短信是一样的。",
			"5.搜索历史是什么？\r\n \r\n搜索框下显示的关键词，是我们通过手机飞视搜索过的关键词，这些就是搜索历史。搜索历史可以帮助我们快速重新搜索，而找到之前看到的视频。搜索历史目前仅记录之前搜索过的5个关键词，使用手机的按键进行选择便会直接进行搜索。",
			"6.如何收藏视频？ \r\n \r\n每个视频都有收藏功能，只需通过手机按键进行选择即可，视频即会被收藏下来，可以随时重复观看。目前最多可以收藏？个视频，如果数量超出了，那么最新的收藏记录会把最早收藏的视频记录挤出。",
			"7.视频播放时如何调整音量？\r\n \r\n视频播放时，可以通过手机的左右方向键调节视频音量，已达到理想的声音效果。",
			"8.关于飞视？\r\n \r\n飞视网(feishi.example)是中国领先的视频网站，是国内网络视频行业的第一品牌。飞视以 “快者为王”为产品理念，注重用户体验，不断完善服务策略，其卓尔不群的“快速播放，快速发布，快速搜索”的产品特性，充分满足用户日益增长的多元化互动 需求，使之成为国内视频网站中的领军势力。\r\n\t飞视坚持依循高端、大气的品牌路线，秉承媒体化的平台定位，以合计划为导向，飞视联手500余家媒体合作伙伴，展开资源整合和内容拓展，推动网络视 频步入正版化，引领行业进入互联网电视时代。此外，飞视还是惟一一家获得广电双证的商业网站，意味着飞视已经成为正版影视节目发行、传播和营销的合法平 台。2008年，将近500家国内外一线品牌选择飞视开展营销推广，营销价值得以充分彰显。\r\n\t截至2008年7月，飞视网成功完成共计8000万美元的世界级风险融资，其中包括国际性投资机构Bain Capital（贝恩资本集团）旗下的Brookside Capital LLC、硅谷历史最悠久的风险投资公司Sutter Hill Ventures、世界上最大的投资基金之一的Farallon Capital和中国本土唯一的常青基金Chengwei Ventures（成为基金）以及Maverick Capital等五家投资机构。" };
	/**
	 * Row 0 is wrapped to 288 pixels (landscape text width) and row 1 to 208 pixels (portrait),
	 * both computed when an answer opens.
	 */
	private String[][] helpLines; // 帮助文档分行(按横屏和竖屏)
	/**
	 * Key into videoTable as String.valueOf(currentIndex); names the centre poster and the video
	 * that playback loads.
	 */
	private int currentIndex = 0; // 当前视频的索引
	private int margin = 5; // 界面的边距
	private Font font; // 默认字体
	private int lineHeight; // 默认行高
	private String title; // 标题文字
	/**
	 * The title image's top 31 rows form the logo strip; title text is centred vertically in the
	 * 20 pixel band below it.
	 */
	private int headerY = 31; // 标题栏文字区的顶部
	private int headerHeight = 20; // 标题栏文字区的高度
	private int loadingFrame; // 加载动画帧
	private int userType; // 启动时服务器返回的用户类型
	/**
	 * moveNext and movePrevious set it to 0 to start a slide; drawPosterWall steps it once per
	 * frame and puts it back to -1 after the last step.
	 */
	private int slideFrame = -1; // 海报墙切换动画的帧，-1为静止
	private int pageIndex = 0;
	private int slideFrameCount = 4; // 海报墙切换动画的帧数

	private Image arrowImage; // 海报墙的箭头图片
	private Image loadingSmallImage; // 缩略图加载中的小动画
	private Image loadingImage; // 加载动画图片
	/**
	 * Oldest keyword first; the search screen lists it newest first and the search step keeps at
	 * most five without duplicates.
	 */
	private Vector searchHistory = new Vector(); // 搜索历史记录
	private int selectedIndex = 0; // 选中的项目索引
	public static String searchKeyword; // 搜索的关键词
	/**
	 * VideoItem copies, oldest first, capped at 20 by drawFavorites; record 2 holds the serialized
	 * form.
	 */
	private Vector favoriteList = new Vector(); // 收藏夹
	/**
	 * savedMode and savedState are captured by setState(9) so the empty-favorites screen can
	 * return to the exact screen and sub-step it came from.
	 */
	private int savedMode; // 打开收藏页面前的状态
	private int savedState; // 打开收藏页面前的状态帧
	private ImageFetcher fetcher; // 获取列表和缩略图
	/**
	 * Static so setInputStream and setThumbnail can clear it; run sets it when a request ends
	 * without a stream. While true, drawHome and drawVideoInfo show a reconnect panel and run
	 * stops calling pollFetcher.
	 */
	private static boolean loadFailed; // 网络请求失败标志位
	/**
	 * Videos keyed by decimal index strings; keys can be sparse because pages fill in around the
	 * current index. The home list occupies 0 to 4 and 95 to 99 of a 100-slot ring, other lists
	 * wrap at totalCount.
	 */
	private static Hashtable videoTable; // 按索引存放视频对象
	/**
	 * Home list parked by saveVideoState while another list is shown; moveTable moves entries, so
	 * after a move they sit in one table only.
	 */
	private Hashtable savedTable; // 缓存首页的列表，返回时使用
	/**
	 * Reply handed over by setInputStream; run parses it with handleResponse and then closes and
	 * clears it.
	 */
	private static InputStream inputStream; // 服务器返回的数据
	private int savedIndex; // 缓存首页列表时的当前索引
	/**
	 * Stamped when the startup request goes out; startupTimedOut gives up 60 seconds later.
	 */
	private long lastRequestTime; // 启动请求发起的时间(超时判断)
	/**
	 * True from a fetch until run sees the fetcher finish; moveNext and movePrevious send no page
	 * request while it is set.
	 */
	private boolean requesting; // 请求中标记位
	/**
	 * Slot the next reply's page is anchored on: ascending replies fill upward from it, descending
	 * ones end at it; drawPlaceholder also animates this slot while a list fetch is active.
	 */
	private int pageStartIndex; // 请求的页在列表中的起始下标
	private boolean ascending; // 返回数据是否按升序存放
	private String requestUrl; // 请求用的接口地址
	private boolean listLoaded; // 列表已加载标志
	/**
	 * 1-based page of five videos, computed as pageStartIndex / 5 + 1, so index 7 lies on page 2.
	 */
	private int page = 1; // 下次请求的页编号
	private boolean goingNext; // 最近一次移动是否向后
	/**
	 * Ring size for wrap-around: 100 on the home screen, the parser's total for other lists, the
	 * favorites count when those are shown.
	 */
	private int totalCount; // 视频总数
	private long lastFrameTime = 0; // 上一帧时间，用来计算帧刷新的间隔
	/**
	 * Written by run before each sleep check and read by the playback timeouts.
	 */
	private static long currentTime = 0; // 本帧的时间
	/**
	 * Set by setState and consumed by the screen's first paint, which clears it after rebuilding
	 * the menu and resetting counters.
	 */
	private static boolean stateEntering = true; // 是否刚进入状态
	/**
	 * Same role as stateEntering for stateFrame sub-steps; setStateFrame sets it.
	 */
	private boolean firstFrame = true; // 是否为状态帧的第一帧
	/**
	 * Screens: -1 splash, 0 startup loading, 1 home, 3 search, 4 categories, 5 list, 6 no results,
	 * 7 playback, 8 help, 9 favorites, 10 reading dialog, 12 skin choice, 98 exit confirmation; 99
	 * ends the run loop.
	 */
	private static int state = -1; // 状态机，启动应用时候为-1
	/**
	 * Sub-step inside playback, help, favorites and search; other screens use it as a frame
	 * counter, and drawPosterWall advances its slide when it is above 0.
	 */
	public static int stateFrame; // 状态内的子状态或帧计数
	/**
	 * prevMode and pendingMode are set by enterStateWithReturn: the reading dialog goes to
	 * pendingMode on success and back to prevMode on cancel.
	 */
	private int prevMode; // 进入加载状态前的状态
	private int pendingMode; // 加载完成后要进入的状态
	private Image logoImage;
	private Image mainMenuImage; // 首页三行菜单
	private Image typesImage; // 分类图标
	private Image searchImage; // 搜索框
	private Image titleBarImage; // 标题栏
	private Image buttonImage; // 菜单按钮背景
	private Image httpErrorImage; // 网络失败的时候出现的图标
	private Image bgMenuImage; // 首页背景
	private Image bgLongImage; // 其他页面背景
	private Image imageLoadErrorImage;
	private Image imageBackImage; // 海报墙背景
	private Image imageBackLostImage; // 海报墙未选中时的背景
	private Image playImageBack;
	private Image playIconImage; // 视频播放页的选项图标
	private Image playImageBackLost; // 视频播放页的缩略图背景
	private Image defaultThumbImage; // 缩略图加载失败时显示的图片
	private Image durationImage; // 时长和播放量小图标
	private Image exitImage;

	/**
	 * The player canvas the MIDlet exposes; playback calls load and stop on it and polls
	 * VideoPlayer's static state.
	 */
	private VideoPlayer player;

	/**
	 * Takes font metrics from GraphicsUtil and starts with userType -1, which matches none of the
	 * reply types 0 to 3 that pollFetcher and run react to.
	 */
	public VideoBrowser(GameMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		player = midlet.playerCanvas;
		font = GraphicsUtil.font;
		lineHeight = GraphicsUtil.fontHeight;
		userType = -1;
	}

	/*
	 * 开启一个新的线程
	 */
	final synchronized void start() {
		// lastFrameTime is stamped before the thread starts so the first frame's sleep is measured
		// from now; the soft button bar is created right after, and every paint path calls into it
		// without a null check.
		thread = new Thread(this);
		lastFrameTime = System.currentTimeMillis();
		thread.start();
		// 用软按钮栏初始化
		menu = new SoftButtonBar();
		// 设置当前类为其监听器
		menu.setListener(this);
	}

	/**
	 * Each pass paints synchronously, sleeps out the rest of the 80 ms frame, then checks the
	 * fetcher; state 99 ends the loop and destroys the MIDlet. Exceptions in either half are
	 * logged and the loop carries on.
	 */
	public final void run() {
		while (running) {
			// main loop
			try {
				repaint();
				// serviceRepaints blocks until paint has run, so any state change made while
				// painting is in place before the fetcher is checked below.
				serviceRepaints();

				// Sleeps only if the frame is short and the clock has not gone backwards:
				// lastFrameTime 1000 and now 1030 gives a 50 ms sleep, while now 990 skips the
				// sleep instead of sleeping 90 ms.
				if (((currentTime = System.currentTimeMillis()) < lastFrameTime
						+ FRAME_DELAY)
						&& (currentTime >= lastFrameTime)) {
					Thread.sleep(lastFrameTime + FRAME_DELAY - currentTime);
				}

				frameCounter++;
				if (frameCounter > 120) {
					frameCounter = 0;
				}
				// Stamped after the sleep, so the next frame's paint time counts against its own
				// 80 ms budget.
				lastFrameTime = System.currentTimeMillis();

				if (state == 99)
					running = false;
			} catch (Exception e) {
				GraphicsUtil.log("run error:" + e.toString());
			}
			try {
				if (fetcher != null) {
					// A finished request with a stream is parsed; a finished request without one
					// has failed and the screen falls back.
					if (requesting && fetcher.isFinished()) {
						requesting = false;
						if (inputStream != null) {
							// handleResponse reads inputStream directly, so the stream is closed
							// only after it returns.
							handleResponse();
							try {
								if (inputStream != null) {
									inputStream.close();
								}
								inputStream = null;
							} catch (Exception e) {
							}

						} else { // 没有获取到响应的输入流
							// Failure routing: the startup screen goes home, which shows the
							// reconnect panel; a failed channel-list request (pendingMode 4) still
							// opens categories if channel ids are already known, else returns to
							// the screen it came from; playback is left to its own 20 second wait;
							// any other screen goes to pendingMode.
							loadFailed = true;
							if (state == 0) {
								setState(1);
							} else if (pendingMode == 4) {
								if (VideoListParser.getChannelIds() != null
										&& VideoListParser.getChannelIds().size() > 0)
									setState(pendingMode);
								else
									setState(prevMode);
							} else if (state != 7) {
								setState(pendingMode);
							}

						}
					} else if (((fetcher.getStatus() == 2 && requesting) || startupTimedOut())
							&& userType == 0) {
						loadFailed = true;
						requesting = false;
						if (state == 0) {
							setState(1);
						}
					}

					// 检查缩略图加载
					if (!startupTimedOut() && !loadFailed) {
						pollFetcher();
					}
				}
			} catch (Exception e) {
				GraphicsUtil.log("run error:" + e.toString());
				e.printStackTrace();
			}
		}

		// Reached after the loop ends, through state 99 or stopThread.
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	/*
	 * 启动画面，逐帧完成初始化
	 */
	private void drawSplash() {

		// Entry work: restore the saved skin from record 3 when records exist (a parse failure
		// keeps skin 1), create the shared video table and load the two images the splash draws.
		if (stateEntering) {
			stateEntering = false;
			stateFrame = 0;
			// 读取保存在本地的皮肤风格
			if (RecordStoreHelper.getRecordCount() != 0) {
				String temp = new String(RecordStoreHelper.getRecord(3));
				try {
					skinStyle = Integer.parseInt(temp);
				} catch (Exception e) {
				}
			}
			videoTable = new Hashtable();
			logoImage = loadImage(logoImage, "logo");
			loadingImage = loadImage(loadingImage, "loading");
			RecordStoreHelper.applyTheme();
		}

		try {
			graphics.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage
							.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			// loadingImage is a strip of five cells; clipping to one cell at a time reveals
			// loadingFrame % 6 cells, advancing every five frames, so loadingFrame 8 shows two
			// cells and 6 shows none.
			int imgWidth = loadingImage.getWidth() / 5; // 加载条每格的宽度
			if (stateFrame % 5 == 0) {
				loadingFrame++;
			}
			for (int i = 0; i < loadingFrame % 6; i++) {
				graphics.setClip(
						screenWidth / 2 - loadingImage.getWidth() / 2 + imgWidth * i,
						(screenHeight << 1) / 3,
						imgWidth, loadingImage.getHeight());
				graphics.drawImage(loadingImage, screenWidth / 2
						- loadingImage.getWidth() / 2, (screenHeight << 1) / 3,
						Graphics.TOP | Graphics.LEFT);
			}

			// One initialisation task per frame so the splash keeps animating between them;
			// stateFrame is advanced after the switch, so a task that throws is retried on the
			// next frame.
			switch (stateFrame) {
			case 1: // 初始化记录存储
				// Runs only on an empty store, so later starts keep their saved data; loadList
				// turns these one-byte placeholders into empty lists.
				if (RecordStoreHelper.getRecordCount() == 0) {
					// 搜索历史、收藏夹、皮肤三条记录
					RecordStoreHelper.addRecord("0".getBytes(), 0, "0".getBytes().length);
					RecordStoreHelper.addRecord("0".getBytes(), 0, "0".getBytes().length);
					RecordStoreHelper.addRecord("0".getBytes(), 0, "0".getBytes().length);
				}
				break;

			case 2: // 读取搜索历史
				searchHistory = loadList(1);
				break;

			case 3: // 读取收藏夹
				favoriteList = loadList(2);
				break;

			case 4:
				// Loads the exit icon, then resetTheme loads every skinned image and writes the
				// skin number to record 3.
				exitImage = Image.createImage("/end.png");
				resetTheme();
				break;

			case 5:
				GraphicsUtil.setShadow(0, 150, getWidth());
				break;

			case 6:
				// Moves to the loading page, which sends the startup request.
				setState(0);
				break;

			default:
				break;
			}
			stateFrame++;
		} catch (Exception e) {
			GraphicsUtil.log("????????????/ BLACK ERROR gameState=" + stateFrame);

		}

	}

	/*
	 * 加载画面，请求首页列表
	 */
	private void drawLoading() {
		// Sends the startup request once on entry; run routes the reply to storeVideos, and
		// pollFetcher later reads userType from the parser.
		if (stateEntering) {
			stateEntering = false;
			stateFrame = 0;
			loadingFrame = 0;

			if (fetcher == null) {
				fetcher = new ImageFetcher();
			}
			if (videoTable == null) {
				page = 1;
			}
			requestUrl = "http://go.videoportal.example/openapi-nokia/initApp?pid=YOUR_PID&ver=V1.01.01.03003&factory=nokia&phone=n96";
			// Asks for page `page` with page size 5 and len 30; requesting, the ascending flag and
			// the timestamp are set together so run, handleResponse and startupTimedOut all track
			// this request.
			fetcher.fetch(requestUrl + "&rt=1&pz=" + 5 + "&pg=" + page + "&len="
					+ 30);
			requesting = true;
			ascending = true;
			listLoaded = false;
			currentIndex = 0;
			lastRequestTime = System.currentTimeMillis();
			menu.clear();
			// Soft keys depend on userType from an earlier reply: 2 offers update or continue, 3
			// download or quit, anything else quit only.
			if (userType == 2) {
				menu.addItem(updateItem, 1);
				menu.addItem(continueItem, 1);
			} else if (userType == 3) {
				menu.addItem(downloadItem, 1);
				menu.addItem(quitItem, 1);
			} else {
				menu.addItem(quitItem, 1);
			}
		}
		try {
			stateFrame++;
			graphics.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage
							.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			// A positive userType replaces the loading bar with a rounded panel holding
			// VideoListParser.updateDescription, wrapped to width - 60 - 2 * margin; four offset
			// grey rectangles under it form a shadow.
			if (userType > 0) { // 显示更新或下载的说明
				graphics.setClip(0, 0, this.getWidth(), this.getHeight());
				String[] tempStr = GraphicsUtil.wrapText(
						VideoListParser.updateDescription, this.getWidth()
								- 60 - (margin << 1), true);
				int lineCount = tempStr.length;
				// One line of padding is added: three wrapped lines at font height 16 give a 64
				// pixel panel.
				int descHeight = (lineCount + 1) * GraphicsUtil.fontHeight;
				graphics.setColor(0x999999); // 阴影的颜色
				for (int i = 1; i < 5; i++) {
					graphics.fillRoundRect(i + 30, this.getHeight() / 2
							- GraphicsUtil.fontHeight + i,
							this.getWidth() - 60, descHeight, 40, 40);
				}
				graphics.setColor(RecordStoreHelper.panelColor);
				graphics.fillRoundRect(30,
						this.getHeight() / 2 - GraphicsUtil.fontHeight,
						this.getWidth() - 60, descHeight, 40, 40);
				graphics.setColor(RecordStoreHelper.panelTextColor);
				for (int i = 0; i < lineCount; i++) {
					graphics.drawString(tempStr[i],
							30 + margin,
							this.getHeight() / 2 + GraphicsUtil.fontHeight
									* (i - 1) + GraphicsUtil.fontHeight / 2,
							Graphics.TOP | Graphics.LEFT);
				}
				return;
			}
			int imgWidth = loadingImage.getWidth() / 5;
			if (stateFrame % 5 == 0) {
				loadingFrame++;
			}
			for (int i = 0; i < loadingFrame % 6; i++) {
				graphics.setClip(screenWidth / 2 - loadingImage.getWidth()
						/ 2 + imgWidth * i, (screenHeight << 1) / 3,
						imgWidth, loadingImage.getHeight());
				graphics.drawImage(loadingImage, screenWidth / 2
						- loadingImage.getWidth() / 2,
						(screenHeight << 1) / 3, Graphics.TOP
								| Graphics.LEFT);
			}
		} catch (Exception e) {
			GraphicsUtil.log("????????????/ LOADING ERROR gameState="
					+ stateFrame + "error:" + e.toString());

		}

	}

	/*
	 * 首页（海报墙）
	 */
	private void drawHome() {
		// Entry: home menu, idle slide, and totalCount 100 to match the 100-slot ring storeVideos
		// fills; prepareDescription needs the current video, so it is skipped after a failed load.
		if (stateEntering) {
			stateEntering = false;
			selectedIndex = -1;
			menu.clear();
			menu.addItem(searchItem, 1);
			menu.addItem(categoriesItem, 1);
			menu.addItem(favoritesItem, 1);
			menu.addItem(skinItem, 1);
			menu.addItem(helpItem, 1);
			menu.addItem(exitItem, 1);
			menu.addItem(quitItem, 1);
			slideFrame = -1;
			stateFrame = 0;
			totalCount = 100;
			if (!loadFailed) {
				prepareDescription();
			}
			// A non-empty table, for example one restored from savedTable, overrides the failure
			// flag; checkNeighbors then requests the page next to the current poster if it is
			// missing.
			if (videoTable != null && videoTable.size() > 0) {
				loadFailed = false;
			}
			checkNeighbors();
			title = "推荐视频";

		}
		stateFrame++;
		graphics.setClip(0, 0, getWidth(), getHeight());
		// paint bg
		int bgWidth = bgMenuImage.getWidth();
		// One tile more than fits covers a partial last tile.
		int num = getWidth() / bgWidth + 1;
		for (int i = 0; i < num; i++) {
			graphics.drawImage(bgMenuImage, i * bgWidth, headerY + headerHeight,
					Graphics.TOP | Graphics.LEFT);
		}
		// paint title bar
		for (int i = 0; i < getWidth() / 40 + 1; i++) {
			GraphicsUtil.drawImageClipped(graphics, titleBarImage, i * 40, 0,
					0, 31, 40, 53);
		}
		GraphicsUtil.drawImageClipped(graphics, titleBarImage,
				(screenWidth - titleBarImage.getWidth()) / 2, 0, 0, 0, 94, 31);

		graphics.setClip(0, 0, getWidth(), getHeight());
		graphics.setColor(RecordStoreHelper.textColor);
		graphics.setFont(font);
		graphics.drawString(title,
				margin,
				headerY + (headerHeight - GraphicsUtil.fontHeight) / 2,
				Graphics.TOP | Graphics.LEFT);

		// 主菜单，选中项和未选中项使用图片的不同部分
		int menuHeight = mainMenuImage.getHeight() / 6;
		// mainMenuImage stacks six rows, 0 to 2 the selected look of the three entries and 3 to 5
		// the plain look. The block ends 25 pixels above the bottom for the soft key bar; 30 pixel
		// rows on a 320 pixel screen start at y 205.
		int menuStartY = getHeight() - menuHeight * 3
				- 25;
		int halfWidth = buttonImage.getWidth() / 2;
		for (int i = 0; i < 3; i++) {
			// Unselected rows tile the slice of buttonImage one row down; the selected row draws
			// the top slice's left half at x 0 and its right half at the right edge.
			if (selectedIndex != i) {
				for (int j = 0; j < screenWidth / halfWidth + 1; j++) {
					GraphicsUtil.drawImageClipped(graphics, buttonImage, j
							* halfWidth, menuStartY + i * menuHeight, 0, menuHeight,
							halfWidth, menuHeight);
				}
				GraphicsUtil.drawImageClipped(graphics, mainMenuImage,
						(screenWidth - mainMenuImage.getWidth()) / 2,
						menuStartY + i * menuHeight, 0,
						menuHeight * 3 + i * menuHeight, mainMenuImage
								.getWidth(), menuHeight);
			} else {
				GraphicsUtil.drawImageClipped(graphics, buttonImage, 0,
						menuStartY + i * menuHeight, 0, 0, halfWidth, menuHeight);
				GraphicsUtil.drawImageClipped(graphics, buttonImage,
						screenWidth - halfWidth, menuStartY + i * menuHeight, halfWidth,
						0, halfWidth, menuHeight);
				GraphicsUtil.drawImageClipped(graphics, mainMenuImage,
						(screenWidth - mainMenuImage.getWidth()) / 2,
						menuStartY + i * menuHeight, 0, i * menuHeight,
						mainMenuImage.getWidth(), menuHeight);
			}

		}
		if (!loadFailed) {
			// 当前视频的标题
			int starty = headerY + headerHeight + (margin << 1)
					+ imageBackImage.getHeight();
			// Drawn twice one pixel apart for a bold look.
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
					descLines[0][0], margin, starty, Graphics.TOP | Graphics.LEFT);
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
					descLines[0][0], margin + 1, starty, Graphics.TOP | Graphics.LEFT);
			starty += lineHeight + margin;
			// durationImage holds two icons side by side; clipping to its left half shows the
			// first icon.
			graphics.setClip(margin, starty, durationImage.getWidth() / 2,
					durationImage.getHeight());
			graphics.drawImage(durationImage, margin, starty,
					Graphics.TOP | Graphics.LEFT);

			// durationLines[0][0] is duration|views, so the text before the bar is the duration.
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.frameColor,
					"时长:"
							+ durationLines[0][0].substring(0, durationLines[0][0]
									.indexOf('|')), 2 * margin
							+ durationImage.getWidth() / 2, starty,
					Graphics.TOP | Graphics.LEFT);

			// The second icon starts after the duration text and margins; drawing the image
			// shifted left by half its width inside this half-width clip shows its right icon.
			int dur2Pos = margin
					* 5
					+ durationImage.getWidth()
					/ 2
					+ font.stringWidth("时长:"
							+ durationLines[0][0].substring(0,
									durationLines[0][0].indexOf('|')));
			graphics.setClip(dur2Pos, starty, durationImage.getWidth() / 2,
					durationImage.getHeight());
			graphics.drawImage(durationImage,
					dur2Pos - durationImage.getWidth() / 2, starty,
					Graphics.TOP | Graphics.LEFT);

			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.frameColor,
					"播放:"
							+ durationLines[0][0]
									.substring(durationLines[0][0]
											.indexOf('|') + 1),
					dur2Pos + durationImage.getWidth() / 2 + margin,
					starty,
					Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, getWidth(), getHeight()); // 恢复全屏显示
			// The wall background is shown only while the wall is focused and at rest; when a menu
			// row is focused the dimmed version is drawn.
			if (selectedIndex == -1 && slideFrame == -1) {
				graphics.drawImage(imageBackImage,
						getWidth() / 2 - imageBackImage.getWidth() / 2,
						headerY + headerHeight + margin - 1,
						Graphics.TOP | Graphics.LEFT);
			} else if (selectedIndex != -1) {
				graphics.drawImage(imageBackLostImage,
						getWidth() / 2 - imageBackLostImage.getWidth() / 2,
						headerY + headerHeight + margin - 1,
						Graphics.TOP | Graphics.LEFT);
			}
			// 画出海报墙
			drawPosterWall(graphics, -1);
		}
		// 网络加载失败的情况
		else {
			// Failed load: the reconnect row is highlighted while selectedIndex is -1, and select
			// there requests the page again.
			graphics.setClip(0, 0, getWidth(), getHeight());
			graphics.drawImage(httpErrorImage, getWidth() / 2
					- httpErrorImage.getWidth() / 2, 60,
					Graphics.TOP | Graphics.LEFT);
			graphics.setColor(RecordStoreHelper.bgColor);
			graphics.setFont(font);
			graphics.drawString("连接失败，", getWidth() / 2, 100,
					Graphics.TOP | Graphics.HCENTER);
			graphics.drawString("无法获取视频列表。", getWidth() / 2, 100 + lineHeight,
					Graphics.TOP | Graphics.HCENTER);
			if (selectedIndex == -1) {
				graphics.setColor(RecordStoreHelper.highlightColor);
				graphics.fillRect(margin, 120 + lineHeight * 2 - margin,
						getWidth() - margin * 2, lineHeight + 2 * margin);
			}
			graphics.setColor(RecordStoreHelper.bgColor);
			graphics.setFont(font);
			graphics.drawString("重新连接", getWidth() / 2, 120 + lineHeight * 2,
					Graphics.TOP | Graphics.HCENTER);
		}

		// Keys are consumed after drawing; 1 to 5 are up, down, left, right and select.
		// selectedIndex -1 is the poster wall and 0 to 2 the menu rows; down is refused during a
		// slide.
		if (pendingKey != 999) {
			switch (pendingKey) {
			case 1: // 上
				if (selectedIndex >= 0)
					selectedIndex -= 1;
				break;
			case 2: // 下
				if (selectedIndex < 2 && slideFrame == -1)
					selectedIndex += 1;
				break;
			case 3: // 左
				// Left and right move the wall only while it is focused, then rewrap the title and
				// counts for the new centre video.
				if (selectedIndex == -1) {
					movePrevious(true);
					prepareDescription();
				}
				break;
			case 4: // 右
				if (selectedIndex == -1) {
					moveNext(true);
					prepareDescription();
				}
				break;
			case 5:
				switch (selectedIndex) {
				case -1: // 海报墙
					// On the reconnect panel, select opens the reading dialog returning home and
					// resends requestUrl at the current page.
					if (loadFailed) {
						enterStateWithReturn(1);
						requestPage();
						break;
					}
					// Playback starts at its prepare sub-step 1 and returns here when closed.
					returnState = state;
					setState(7);
					setStateFrame(1);
					break;
				case 0: // 分类视频
					openChannelList();
					break;
				case 1: // 搜索页面
					setState(3);
					break;
				case 2: // 我的收藏
					setState(9);
					setStateFrame(4);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			pendingKey = 999;
		}
	}

	/*
	 * 搜索页面
	 */
	private void drawSearch() {
		// Entry: stateFrame 7 is the idle search screen; 11 runs the search held in searchKeyword
		// on the next paint.
		if (stateEntering) {
			stateEntering = false;
			selectedIndex = -1;
			menu.clear();
			menu.addItem(recommendItem, 1);
			menu.addItem(categoriesItem, 1);
			menu.addItem(favoritesItem, 1);
			menu.addItem(skinItem, 1);
			menu.addItem(helpItem, 1);
			menu.addItem(exitItem, 1);
			menu.addItem(backItem, 1);
			title = "搜索视频";
			stateFrame = 7;

		}
		// paint title bar
		for (int i = 0; i < screenWidth / 40; i++) {
			GraphicsUtil.drawImageClipped(graphics, titleBarImage, i * 40, 0,
					0, 31, 40, 53);
		}
		GraphicsUtil.drawImageClipped(graphics, titleBarImage,
				(screenWidth - titleBarImage.getWidth()) / 2, 0, 0, 0, 94, 31);
		GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.textColor, title,
				margin,
				headerY + (headerHeight - GraphicsUtil.fontHeight) / 2,
				Graphics.TOP | Graphics.LEFT);
		// paint background
		int temp = screenWidth / bgLongImage.getWidth();
		if (screenWidth % bgLongImage.getWidth() != 0) {
			temp++;
		}
		for (int i = 0; i < temp; i++) {
			GraphicsUtil.drawImageClipped(graphics, bgLongImage, i
					* bgLongImage.getWidth(), headerY + headerHeight, 0, 0,
					bgLongImage.getWidth(), bgLongImage.getHeight());
		}
		// paint search box
		GraphicsUtil.drawImageClipped(graphics, searchImage, 9, 68, 0,
				selectedIndex == -1 ? 0 : 35, 4, 35); // 左侧4像素的边框
		// Search box from searchImage: a 4 pixel left edge at x 9, 40 pixel middle tiles, one
		// extra tile if a gap remains, and a 45 pixel right cap at width - 54; source row 0 is the
		// focused look and row 35 the unfocused one.
		for (int i = 0; i < (screenWidth - 67) / 40; i++) {
			GraphicsUtil.drawImageClipped(
					graphics,
					searchImage,
					13 + i * 40, 68, 4, selectedIndex == -1 ? 0 : 35,
					40, 35);
		}
		if (13 + ((screenWidth - 67) / 40) * 40 < screenWidth - 54) {
			GraphicsUtil.drawImageClipped(graphics, searchImage, 13
					+ ((screenWidth - 67) / 40) * 40, 68, 4,
					selectedIndex == -1 ? 0 : 35, 40, 35);
		}
		GraphicsUtil
				.drawImageClipped(graphics, searchImage, screenWidth - 54, 68,
						44, selectedIndex == -1 ? 0 : 35, 45, 35);

		// 闪烁的光标
		if (selectedIndex == -1 && frameCounter / 5 % 2 == 0) {
			// Cursor shows for five frames and hides for five while the box is focused.
			GraphicsUtil.fillRectClipped(graphics, 0, 16, 77, 1, 17);
		}
		// 搜索历史记录
		for (int i = 0; i < searchHistory.size(); i++) {
			// highlight selected one
			if (selectedIndex == i) {
				GraphicsUtil.fillRectClipped(graphics,
						RecordStoreHelper.buttonColor,
						11, 108 + i * 30, 220, 26);
				GraphicsUtil.drawImageClipped(graphics, searchImage, 18,
						114 + i * 30, 89, 0, 15, 15);
			}
			// Row i shows element size - 1 - i, so the newest keyword is on top; selecting a row
			// must use the same mapping.
			GraphicsUtil.drawText(graphics, RecordStoreHelper.bgColor,
					"●"
							+ searchHistory.elementAt(searchHistory.size() - i
									- 1), 45, 115 + i * 30);
		}

		// Sub-step 11 is reached from a history row below, with searchKeyword already set.
		switch (stateFrame) {
		case 11: // 执行搜索
			// Back from the result list returns to the search screen.
			searchResultMode = 3;

			// An equal keyword is moved to the end instead of stored twice, then the oldest are
			// dropped until five remain: a,b,c,d,e plus b gives a,c,d,e,b; plus f gives b,c,d,e,f.
			if (!searchKeyword.equals("") && searchKeyword != null) {
				// 记录搜索历史，去除重复的关键词
				for (int i = 0; i < searchHistory.size(); i++) {
					if (searchKeyword.equals(searchHistory
							.elementAt(i))) {
						searchHistory.removeElementAt(i);
						break;
					}
				}
				searchHistory.addElement(searchKeyword);
				// 最多保存5个，超出时删除最早的记录
				while (searchHistory.size() > 5) {
					searchHistory.removeElementAt(0);
				}
				saveList(searchHistory, 1);
			}
			String keyword = "";
			try {
				// If encoding throws, the request goes out with an empty keyword.
				keyword = UrlEncoder.encode(searchKeyword);
			} catch (Exception e) {
				GraphicsUtil.log("UrlEncoder  ERROR");
			}
			requestUrl = "http://go.videoportal.example/openapi-nokia/searchVideos?pid=YOUR_PID"
					+ "&keyword=" + keyword + "&factory=nokia&phone=n96";

			// startListing clears the table and fetches page 1; the reading dialog then waits and
			// opens the list screen (5).
			startListing(requestUrl + "&rt=1" + "&pz=" + 5
					+ "&len=" + 30, "搜索结果",
					5);

			enterStateWithReturn(5);
			break;
		default:
			break;
		}

		if (pendingKey != 999) {
			switch (pendingKey) {
			// Up and down move only on the idle screen; -1 is the box, history rows run 0 to size
			// - 1.
			case 1: // 上
				if (stateFrame == 7) {
					if (selectedIndex >= 0)
						selectedIndex -= 1;
				}
				break;
			case 2: // 下
				if (stateFrame == 7) {
					if (selectedIndex < searchHistory.size() - 1) {
						selectedIndex += 1;
					}
				}
				break;
			case 5:
				switch (stateFrame) {
				case 7:
					// Select on the box opens the text input form; on a history row the keyword is
					// taken and the search runs on the next frame.
					if (selectedIndex == -1) {
						SearchForm searchForm = new SearchForm();
						searchForm.show(this);
					} else { // 选择历史记录
						searchKeyword = (String) searchHistory
								.elementAt(searchHistory.size() - 1
										- selectedIndex);
						stateFrame = 11;
					}
					break;
				default:
					break;
				}
				break;
			default:
				// Any other key while the box is focused also opens the input form, for example a
				// digit key.
				if (stateFrame == 7) {
					if (selectedIndex == -1) {
						SearchForm searchForm = new SearchForm();
						searchForm.show(this);
					}
				}
				break;
			}

			pendingKey = 999;
		}
	}

	/*
	 * 分类视频页面
	 */
	private void drawCategories() {
		// Entry: focuses the first icon and loads the icon sheet if it is not loaded yet.
		if (stateEntering) {
			stateEntering = false;
			selectedIndex = 0;
			typesImage = loadImage(typesImage, "types");
			menu.clear();
			menu.addItem(recommendItem, 1);
			menu.addItem(searchItem, 1);
			menu.addItem(favoritesItem, 1);
			menu.addItem(skinItem, 1);
			menu.addItem(helpItem, 1);
			menu.addItem(exitItem, 1);
			menu.addItem(backItem, 1);
			title = "分类视频";

		}

		// paint title bar
		for (int i = 0; i < screenWidth / 40 + 1; i++) {
			GraphicsUtil.drawImageClipped(graphics, titleBarImage, i * 40, 0,
					0, 31, 40, 53);
		}
		GraphicsUtil.drawImageClipped(graphics, titleBarImage,
				(screenWidth - titleBarImage.getWidth()) / 2, 0, 0, 0, 94, 31);
		GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.textColor, title,
				margin,
				headerY + (headerHeight - GraphicsUtil.fontHeight) / 2,
				Graphics.TOP | Graphics.LEFT);

		int temp = screenWidth / bgLongImage.getWidth() + 1;
		if (screenWidth % bgLongImage.getWidth() != 0) {
			temp++;
		}
		for (int i = 0; i < temp; i++) {
			GraphicsUtil.drawImageClipped(graphics, bgLongImage, i
					* bgLongImage.getWidth(), headerY + headerHeight, 0, 0,
					bgLongImage.getWidth(), bgLongImage.getHeight());
		}
		// paint types menu, 3列2行
		int ln = (screenWidth - 210) / 6;
		// Six icons in 3 columns by 2 rows, index j + 3i. ln spreads the spare width: portrait
		// gives ln 5 and columns at x 10, 85, 160. The sheet stacks six 70 pixel selected icons
		// above six unselected ones starting at row 420.
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 2; i++) {
				GraphicsUtil.drawImageClipped(graphics, typesImage, ln * (j + 2)
						+ j * 70, 88 + i * 75, 0, (selectedIndex == j + i * 3 ? 0
						: 420) + (j + i * 3) * 70, 70, 70);
			}
		}
		// Up and down jump a row (3) within 0 to 5; left and right step by one and run across the
		// row break.
		if (pendingKey != 999) {
			switch (pendingKey) {
			case 1: // 上
				if (selectedIndex > 2) {
					selectedIndex -= 3;
				}
				break;
			case 2: // 下
				if (selectedIndex < 3) {
					selectedIndex += 3;
				}
				break;
			case 3:
				if (selectedIndex > 0) {
					selectedIndex -= 1;
				}
				break;
			case 4:
				if (selectedIndex < 5) {
					selectedIndex += 1;
				}
				break;
			case 5:
				// Back from the result list returns here. Entries 0 to 4 request one channel's
				// videos with the id VideoListParser mapped to that channel name; entry 5 goes
				// home with the parked list.
				searchResultMode = 4;
				switch (selectedIndex) {
				case 0:
					requestUrl = "http://go.videoportal.example/openapi-nokia/listChannelVideos?pid=YOUR_PID"
							+ "&cid="
							+ VideoListParser.getChannelIds().get("资讯")
							+ "&factory=nokia&phone=n96";
					startListing(requestUrl + "&rt=1" + "&pz=" + 5
							+ "&len=" + 30, "分类视频"
							+ "  > 资讯", 5);
					enterStateWithReturn(5);
					break;
				case 1:
					requestUrl = "http://go.videoportal.example/openapi-nokia/listChannelVideos?pid=YOUR_PID"
							+ "&cid="
							+ VideoListParser.getChannelIds().get("原创")
							+ "&factory=nokia&phone=n96";
					startListing(requestUrl + "&rt=1" + "&pz=" + 5
							+ "&len=" + 30, "分类视频"
							+ "  > 原创", 5);

					enterStateWithReturn(5);
					break;
				case 2:
					requestUrl = "http://go.videoportal.example/openapi-nokia/listChannelVideos?pid=YOUR_PID"
							+ "&cid="
							+ VideoListParser.getChannelIds().get("音乐")
							+ "&factory=nokia&phone=n96";

					startListing(requestUrl + "&rt=1" + "&pz=" + 5
							+ "&len=" + 30, "分类视频"
							+ "  > 音乐", 5);
					enterStateWithReturn(5);
					break;
				case 3:
					requestUrl = "http://go.videoportal.example/openapi-nokia/listChannelVideos?pid=YOUR_PID"
							+ "&cid="
							+ VideoListParser.getChannelIds().get("体育")
							+ "&factory=nokia&phone=n96";
					startListing(requestUrl + "&rt=1" + "&pz=" + 5
							+ "&len=" + 30, "分类视频"
							+ "  > 体育", 5);
					enterStateWithReturn(5);
					break;
				case 4:
					requestUrl = "http://go.videoportal.example/openapi-nokia/listChannelVideos?pid=YOUR_PID"
							+ "&cid="
							+ VideoListParser.getChannelIds().get("搞笑")
							+ "&factory=nokia&phone=n96";
					startListing(requestUrl + "&rt=1" + "&pz=" + 5
							+ "&len=" + 30, "分类视频"
							+ "  > 搞笑", 5);
					enterStateWithReturn(5);
					break;
				case 5: // 返回首页
					resetVideoList();
					setState(1);
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
			pendingKey = 999;
		}
	}

	/*
	 * 搜索结果、分类列表或收藏夹的视频浏览页面
	 */
	private void drawVideoInfo() {
		// Entry: the favorites entry is left out while favorites are shown; with a known total
		// from the parser, a missing neighbour is requested.
		if (stateEntering) {
			stateEntering = false;
			menu.clear();
			menu.addItem(recommendItem, 1);
			menu.addItem(searchItem, 1);
			menu.addItem(categoriesItem, 1);
			if (!title.equals("收藏夹")) {
				menu.addItem(favoritesItem, 1);
			}
			menu.addItem(skinItem, 1);
			menu.addItem(helpItem, 1);
			menu.addItem(exitItem, 1);
			menu.addItem(backItem, 1);
			slideFrame = -1;

			if (VideoListParser.totalCount > 0) {
				totalCount = VideoListParser.totalCount;
				checkNeighbors();
			}
		}

		try {
			stateFrame++;
			int bgWidth = bgLongImage.getWidth();
			int num = getWidth() / bgWidth + 1;
			for (int i = 0; i < num; i++) {
				graphics.drawImage(bgLongImage, i * bgWidth, headerY
						+ headerHeight, Graphics.TOP | Graphics.LEFT);
			}
			// paint title bar
			int temp = getWidth() / 40 + 1;
			for (int i = 0; i < temp; i++) {
				GraphicsUtil.drawImageClipped(graphics, titleBarImage, i * 40,
						0, 0, 31, 40, 53);
			}
			GraphicsUtil.drawImageClipped(graphics, titleBarImage,
					(screenWidth - titleBarImage.getWidth()) / 2, 0, 0, 0, 94,
					31);
			graphics.setClip(0, 0, getWidth(), getHeight());
			graphics.setColor(RecordStoreHelper.textColor);
			graphics.setFont(font);
			graphics.drawString(title,
					margin,
					headerY + (headerHeight - GraphicsUtil.fontHeight) / 2,
					Graphics.TOP | Graphics.LEFT);

			// Same failure panel as home, but its reconnect row is highlighted unconditionally.
			if (loadFailed) {
				graphics.setClip(0, 0, getWidth(), getHeight());
				graphics.drawImage(httpErrorImage, getWidth() / 2
						- httpErrorImage.getWidth() / 2, 60,
						Graphics.TOP | Graphics.LEFT);
				graphics.setColor(RecordStoreHelper.bgColor);
				graphics.setFont(font);
				graphics.drawString("连接失败，", getWidth() / 2, 100,
						Graphics.TOP | Graphics.HCENTER);
				graphics.drawString("无法获取视频列表。", getWidth() / 2, 100 + lineHeight,
						Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(RecordStoreHelper.highlightColor);
				graphics.fillRect(margin, 120 + lineHeight * 2 - margin,
						getWidth() - margin * 2, lineHeight + 2 * margin);
				graphics.setColor(RecordStoreHelper.bgColor);
				graphics.setFont(font);
				graphics.drawString("重新连接", getWidth() / 2, 120 + lineHeight * 2,
						Graphics.TOP | Graphics.HCENTER);
			} else {
				// The wall background shows only at rest; favorites pass their own count to
				// drawPosterWall, other lists pass -1 to use the parser total.
				if (slideFrame == -1) { // draw shadow
					graphics.setClip(0, 0, getWidth(), getHeight());
					graphics.drawImage(imageBackImage, getWidth() / 2
							- imageBackImage.getWidth() / 2, headerY
							+ headerHeight + margin, Graphics.TOP
							| Graphics.LEFT);
				}
				// draw items
				if (title.equals("收藏夹"))
					drawPosterWall(graphics, videoTable.size());
				else
					drawPosterWall(graphics, -1);
				// draw description
				VideoItem tempVideo = (VideoItem) videoTable.get(String
						.valueOf(currentIndex));
				int pos = headerY + headerHeight + 2 * margin
						+ imageBackImage.getHeight();
				graphics.setColor(RecordStoreHelper.bgColor);
				graphics.setFont(font);
				int maxTitleWidth = getWidth() - margin * 2;
				// An over-wide title is cut at the first length i where the prefix plus ...
				// reaches the width, and drawn with one character fewer so it stays inside.
				if (font.stringWidth(tempVideo.title) >= maxTitleWidth) {
					// 标题过长时截断为一行并加上...
					graphics.setFont(font);
					for (int i = 0; i < tempVideo.title.length(); i++) {
						if (font.stringWidth(tempVideo.title.substring(0, i)
								+ "...") >= maxTitleWidth) {
							graphics.drawString(tempVideo.title
									.substring(0, i - 1)
									+ "...", margin, pos,
									Graphics.TOP | Graphics.LEFT);
							graphics.drawString(tempVideo.title
									.substring(0, i - 1)
									+ "...", margin + 1, pos,
									Graphics.TOP | Graphics.LEFT);
							break;
						}
					}
				} else {
					graphics.drawString(tempVideo.title, margin, pos,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawString(tempVideo.title, margin + 1, pos,
							Graphics.TOP | Graphics.LEFT);
				}

				// drawWrappedText starts one line below pos and returns the line count, hence
				// count + 1 lines: two lines at line height 16 advance pos by 48 + margin.
				pos += margin;
				pos += (drawWrappedText(graphics,
						tempVideo.description, pos,
						RecordStoreHelper.frameColor, margin) + 1)
						* lineHeight + margin;

				graphics.setClip(margin, pos, durationImage.getWidth()
						/ 2, durationImage.getHeight());
				graphics.drawImage(durationImage, margin, pos,
						Graphics.TOP | Graphics.LEFT);
				GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.frameColor,
						"时长:" + tempVideo.duration, margin + margin
								+ durationImage.getWidth() / 2, pos,
						Graphics.TOP | Graphics.LEFT);

				int dur2Pos = margin
						* 5
						+ durationImage.getWidth()
						/ 2
						+ font.stringWidth("时长:" + tempVideo.duration);

				graphics
						.setClip(dur2Pos, pos, durationImage
								.getWidth() / 2, durationImage.getHeight());
				graphics.drawImage(durationImage, dur2Pos
						- durationImage.getWidth() / 2, pos,
						Graphics.TOP | Graphics.LEFT);
				GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.frameColor,
						"播放:" + tempVideo.viewCount, dur2Pos
								+ durationImage.getWidth() / 2 + margin, pos,
						Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception e) {
			GraphicsUtil.log("draw list error:" + e.toString());
		}

		if (pendingKey != 999) {
			switch (pendingKey) {
			// Left and right request missing pages except for favorites (searchResultMode 1),
			// which are all in memory.
			case 3:
				movePrevious(searchResultMode != 1);
				break;
			case 4:
				moveNext(searchResultMode != 1);
				break;
			case 5:
				// Select on the reconnect panel requests the page again behind a reading dialog
				// that returns to this list.
				if (loadFailed) {
					enterStateWithReturn(5);
					requestPage();
					break;
				}
				if (videoTable.size() == 1)
					currentIndex = 0;
				returnState = state;
				setState(7);
				setStateFrame(1);
				break;
			default:
				break;
			}
			pendingKey = 999;
		}

	}

	/*
	 * 视频播放页面
	 */
	private void drawPlayback() {
		// Entry drops pending fetcher work and queued thumbnails. Sub-steps: 1 prepare, 0 connect,
		// 4 load, 7 playing, 9 close, 6 error, 10 options, 16 wait for neighbour data.
		if (stateEntering) {
			stateEntering = false;
			fetcher.reset();
			fetcher.clearQueue();
		}
		try {
			switch (stateFrame) {
			case 0: // 建立连接
				if (firstFrame) {
					firstFrame = false;
					lastFrameClock = currentTime;
				}
				// This sleep outlasts the 80 ms frame budget, so connecting frames last about 100
				// ms.
				Thread.sleep(100L);
				VideoPlayer.drawBackground(graphics, screenWidth, screenHeight, true);
				GraphicsUtil.drawImageClipped(graphics, loadingImage, screenWidth / 2
						- loadingImage.getWidth() / 2, screenHeight / 2, 0, 0,
						frameCounter / 5 % 6 << 4, 16);
				// The shown percentage rises with 30 percent odds per frame while
				// VideoPlayer.stage is between 10 and 79; it is advanced by chance, not by
				// measured progress.
				if (VideoPlayer.stage >= 10 && VideoPlayer.stage < 80
						&& 30 > GraphicsUtil.random(100)) {
					VideoPlayer.stage++;
				}
				GraphicsUtil.drawStringWithFont(graphics, GraphicsUtil.font, 0xFFFFFF,
						"正在建立连接  " + VideoPlayer.stage + "%",
						screenWidth / 2, screenHeight / 2 - 30, Graphics.TOP | Graphics.HCENTER);
				// Player state 5 moves to loading; 50 seconds without it, or the player quitting,
				// closes the player and then shows error 1 or 0.
				if (VideoPlayer.getState() == 5) {
					setStateFrame(4);
					return;
				}
				if (currentTime > lastFrameClock + 50000L) { // 连接超时
					setStateFrame(9);
					errorAction = 6;
					errorCode = 1;
					return;
				}
				if (VideoPlayer.getState() == VideoPlayer.STATE_QUIT) {
					setStateFrame(9);
					errorAction = 6;
					errorCode = 0;
					return;
				}
				break;
			case 1: // 准备连接
				if (firstFrame) {
					firstFrame = false;
					VideoPlayer.errorFlag = false;
					menu.clear();
					menu.addItem(backItem, 1);
					lastFrameClock = currentTime;
				}
				VideoPlayer.drawBackground(graphics, screenWidth, screenHeight, true);
				GraphicsUtil.drawImageClipped(graphics, loadingImage, screenWidth / 2
						- loadingImage.getWidth() / 2, screenHeight / 2, 0, 0,
						frameCounter / 5 % 6 << 4, 16);
				GraphicsUtil.drawStringWithFont(graphics, GraphicsUtil.font, 0xFFFFFF,
						"准备连接  0%", getWidth() / 2, screenHeight / 2 - 30,
						Graphics.TOP | Graphics.HCENTER);
				// Loads the current video's link once the player is idle; if load returns false it
				// tries again next frame until the 10 second limit shows error 0.
				if (VideoPlayer.getState() == VideoPlayer.STATE_IDLE) {
					GraphicsUtil.log("menuImageIndex====" + currentIndex);
					if (player.load(((VideoItem) videoTable.get(String
							.valueOf(currentIndex))).link)) {
						setStateFrame(0);
						return;
					}
					break;
				}
				if (currentTime > lastFrameClock + 10000L) {
					setStateFrame(6);
					errorCode = 0;
					return;
				}
				break;
			case 4: // 加载视频
				if (firstFrame) {
					firstFrame = false;
					// Loading percent starts at 89 and rises by one with 20 percent odds per
					// frame, stopping at 99.
					loadPercent = 89;
					lastFrameClock = currentTime;
				}
				if (loadPercent < 99 && 20 > GraphicsUtil.random(100)) {
					loadPercent++;
				}
				Thread.sleep(100L);
				VideoPlayer.drawBackground(graphics, screenWidth, screenHeight, true);
				GraphicsUtil.drawImageClipped(graphics, loadingImage, screenWidth / 2
						- loadingImage.getWidth() / 2, screenHeight / 2, 0, 0,
						frameCounter / 5 % 6 << 4, 16);
				GraphicsUtil.drawStringWithFont(graphics, GraphicsUtil.font, 0xFFFFFF,
						"正在加载视频  " + loadPercent + "%",
						screenWidth / 2, screenHeight / 2 - 30, Graphics.TOP | Graphics.HCENTER);
				// On STATE_IDLEPLAY the MIDlet switches to the player screen and this canvas idles
				// on sub-step 7; 60 seconds without it closes the player and shows error 2.
				if (VideoPlayer.getState() == VideoPlayer.STATE_IDLEPLAY) {
					midlet.showPlayer();
					setStateFrame(7);
					return;
				}
				if (currentTime > lastFrameClock + 60000L) {
					setStateFrame(9);
					errorAction = 6;
					errorCode = 2;
					return;
				}
				break;
			case 6: // 出错提示
				// The message is chosen once on entry; an unknown errorCode keeps the previous
				// message.
				if (firstFrame) {
					firstFrame = false;
					menu.clear();
					menu.addItem(retryItem, 1);
					menu.addItem(backItem, 1);
					switch (errorCode) {
					case 0:
						errorMessage = "初始化失败,请稍后再试!";
						break;
					case 1:
						errorMessage = "连接超时,请查看网路!";
						break;
					case 2:
						errorMessage = "视频加载失败,请稍后再试!";
						break;
					case 3:
						errorMessage = "连接中断,请查看网路!";
						break;
					default:
						break;
					}
				}
				VideoPlayer.drawBackground(graphics, screenWidth, screenHeight, true);
				GraphicsUtil.drawStringWithFont(graphics, GraphicsUtil.font, 0xFFFFFF,
						errorMessage, screenWidth / 2, screenHeight / 2 - 30,
						Graphics.TOP | Graphics.HCENTER);
				return;
			case 7: // 正在播放
				return;
			case 9: // 关闭播放器
				// Stops the player on entry and zeroes frameCounter to time the wait.
				if (firstFrame) {
					firstFrame = false;
					menu.clear();
					player.stop(true);
					lastFrameClock = currentTime;
					frameCounter = 0;
				}
				// With the one second sleep, waiting ends when the player is idle or after about
				// five frames, roughly five seconds.
				Thread.sleep(1000L);
				VideoPlayer.drawBackground(graphics, screenWidth, screenHeight, true);
				GraphicsUtil.drawImageClipped(graphics, loadingImage, screenWidth / 2
						- loadingImage.getWidth() / 2, screenHeight / 2, 0, 0,
						frameCounter / 5 % 6 << 4, 16);
				GraphicsUtil.drawStringWithFont(graphics, GraphicsUtil.font, 0xFFFFFF,
						"正在关闭播放器", getWidth() / 2, screenHeight / 2 - 30,
						Graphics.TOP | Graphics.HCENTER);
				if (VideoPlayer.getState() != VideoPlayer.STATE_IDLE && frameCounter < 5) {
					break;
				}
				// errorAction picks the destination after closing; values other than -1, 0, 1, 2,
				// 3 and 6 leave this sub-step repeating.
				switch (errorAction) {
				case -1:
				case 1:
					setState(returnState);
					return;
				case 0:
					setStateFrame(10);
					return;
				case 2:
					setStateFrame(6);
					errorCode = 3;
					return;
				case 3:
					setStateFrame(6);
					return;
				case 6:
					setStateFrame(6);
					break;
				default:
					break;
				}
				return;
			case 10: { // 播放选项
				// Options entry: wrap the title into two lines at width - 120, queue its thumbnail
				// if missing, and choose the option set.
				if (firstFrame) {
					firstFrame = false;
					pendingKey = 999;
					menu.clear();
					menu.addItem(recommendItem, 1);
					menu.addItem(searchItem, 1);
					menu.addItem(categoriesItem, 1);
					menu.addItem(favoritesItem, 1);
					menu.addItem(skinItem, 1);
					menu.addItem(helpItem, 1);
					menu.addItem(exitItem, 1);
					menu.addItem(backItem, 1);
					selectedOption = 0;
					descLines = splitText(((VideoItem) videoTable.get(String
							.valueOf(currentIndex))).title, 120, 2);
					if (((VideoItem) videoTable.get(String.valueOf(currentIndex))).thumbnail == null) {
						fetcher.disable();
						fetcher.queueImage(((VideoItem) videoTable.get(String
								.valueOf(currentIndex))).imageUrl, currentIndex);
						fetcher.enable();
					}
					// One video gives replay plus favorite (replay only in favorites); two give
					// replay, next or previous depending on position, plus favorite outside
					// favorites; three or more give all four.
					switch (videoTable.size()) {
					case 1:
						if (title.equals("收藏夹")) {
							playOptions = new int[1];
							break;
						}
						playOptions = new int[] { 0, 3 };
						break;
					case 2:
						if (currentIndex == 0) {
							if (title.equals("收藏夹")) {
								playOptions = new int[] { 0, 1 };
								break;
							}
							playOptions = new int[] { 0, 1, 3 };
							break;
						}
						if (title.equals("收藏夹")) {
							playOptions = new int[] { 0, 2 };
							break;
						}
						playOptions = new int[] { 0, 2, 3 };
						break;
					default:
						try {
							String link = ((VideoItem) videoTable.get(String
									.valueOf(currentIndex))).link;
							GraphicsUtil.log("str=" + link);
						} catch (Exception e) {
							GraphicsUtil.log("No nixt ------------------------");
						}
						playOptions = new int[] { 0, 1, 2, 3 };
						break;
					}
				}
				for (int i = 0; i < screenWidth / 40; i++) {
					GraphicsUtil.drawImageClipped(graphics, titleBarImage, i * 40, 0,
							0, 31, 40, 53);
				}
				GraphicsUtil.drawImageClipped(graphics, titleBarImage,
						(screenWidth - titleBarImage.getWidth()) / 2, 0, 0, 0, 94, 31);
				GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.textColor,
						"播放视频", margin, 31 + (20 - GraphicsUtil.fontHeight) / 2,
						Graphics.TOP | Graphics.LEFT);
				int temp = screenWidth / bgLongImage.getWidth();
				if (screenWidth % bgLongImage.getWidth() != 0) {
					temp++;
				}
				for (int i = 0; i < temp; i++) {
					GraphicsUtil.drawImageClipped(graphics, bgLongImage, i
							* bgLongImage.getWidth(), headerY + headerHeight, 0, 0,
							bgLongImage.getWidth(), bgLongImage.getHeight());
				}
				GraphicsUtil.drawImageClipped(graphics, playImageBackLost, 9, 60, 0, 0, 92, 72);
				GraphicsUtil.fillRectClipped(graphics, 0x333333, 14, 65, 81, 61);
				VideoItem video = (VideoItem) videoTable.get(String.valueOf(currentIndex));
				if (video.thumbnail == null) {
					GraphicsUtil.drawImageClipped(graphics, loadingSmallImage,
							15 + (80 - loadingSmallImage.getWidth()) / 2,
							66 + (60 - loadingSmallImage.getHeight()) / 2, 0, 0,
							frameCounter / 5 % 6 * 10, 60);
				} else {
					// Crops the 80 by 60 centre of the thumbnail into the frame: a 120 by 90 image
					// is read from (20, 15).
					GraphicsUtil.drawImageClipped(graphics, video.thumbnail, 15, 66,
							video.thumbnail.getWidth() / 2 - 40,
							video.thumbnail.getHeight() / 2 - 30, 80, 60);
				}
				// descLines row 0 suits portrait and row 1 landscape; at most two lines are drawn.
				for (int i = 0; i < 2; i++) {
					if (screenWidth < screenHeight) {
						if (i < descLines[0].length) {
							GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
									descLines[0][i], 110, 63 + i * 20, Graphics.TOP | Graphics.LEFT);
						}
					} else if (i < descLines[1].length) {
						GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
								descLines[1][i], 110, 63 + i * 20, Graphics.TOP | Graphics.LEFT);
					}
				}
				// Left 16 pixel cell of durationImage beside duration, right cell beside views.
				GraphicsUtil.drawImageClipped(graphics, durationImage, 111, 101, 0, 0, 16, 16);
				GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
						"时长:" + video.duration, 132, 101, Graphics.TOP | Graphics.LEFT);
				GraphicsUtil.drawImageClipped(graphics, durationImage, 111, 123, 16, 0, 16, 16);
				GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
						"播放:" + video.viewCount, 132, 123, Graphics.TOP | Graphics.LEFT);
				GraphicsUtil.fillRectClipped(graphics, 0x33BAFF, 0, selectedOption * 30 + 142,
						screenWidth, 30);
				for (int i = 0; i < playOptions.length; i++) {
					GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
							playOptionLabels[playOptions[i]], 41, 151 + i * 30,
							Graphics.TOP | Graphics.LEFT);
					// Replay has no icon; the others use 16 pixel cell (option - 1) of
					// playIconImage, three cells further right when selected, so a selected
					// previous (2) reads from x 64.
					if (i != 0) {
						GraphicsUtil.drawImageClipped(graphics, playIconImage, 15, 151 + i * 30,
								(playOptions[i] - 1 << 4) + (i == selectedOption ? 48 : 0),
								0, 16, 16);
					}
				}
				if (pendingKey != 999) {
					switch (pendingKey) {
					case 1:
						if (selectedOption > 0) {
							selectedOption--;
						}
						break;
					case 2:
						if (selectedOption < playOptions.length - 1) {
							selectedOption++;
						}
						break;
					// Key 6 acts like select here.
					case 5:
					case 6:
						switch (playOptions[selectedOption]) {
						case 0: // 重放
							setStateFrame(1);
							break;
						case 1: // 播下一个
							// Next wraps from the last index to 0; a loaded neighbour plays at
							// once, otherwise moveNext is asked to fetch its page and sub-step 16
							// waits for downloadReady.
							nextIndex = currentIndex + 1;
							if (nextIndex == totalCount) {
								nextIndex = 0;
							}
							if (videoTable.containsKey(String.valueOf(nextIndex))) {
								currentIndex = nextIndex;
								setStateFrame(1);
								break;
							}
							downloadReady = false;
							moveNext(true);
							setStateFrame(16);
							break;
						case 2: // 播上一个
							// Previous wraps from 0 to totalCount - 1, 99 on the home ring.
							nextIndex = currentIndex - 1;
							if (nextIndex == -1) {
								nextIndex = totalCount - 1;
							}
							if (videoTable.containsKey(String.valueOf(nextIndex))) {
								currentIndex = nextIndex;
								setStateFrame(1);
								break;
							}
							downloadReady = false;
							movePrevious(true);
							setStateFrame(16);
							break;
						// Favorite opens the favorites dialog at its saving step; its back item
						// returns to these options.
						case 3: // 我要收藏
							setState(9);
							setStateFrame(0);
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
					pendingKey = 999;
					return;
				}
				break;
			}
			case 16: // 等待上一个/下一个视频的数据
				if (firstFrame) {
					firstFrame = false;
					VideoPlayer.errorFlag = false;
					menu.clear();
					menu.addItem(backItem, 1);
					lastFrameClock = currentTime;
				}
				VideoPlayer.drawBackground(graphics, screenWidth, screenHeight, true);
				GraphicsUtil.drawImageClipped(graphics, loadingImage, screenWidth / 2
						- loadingImage.getWidth() / 2, screenHeight / 2, 0, 0,
						frameCounter / 5 % 6 << 4, 16);
				GraphicsUtil.drawStringWithFont(graphics, GraphicsUtil.font, 0xFFFFFF,
						"下载地址  0%", getWidth() / 2, screenHeight / 2 - 30,
						Graphics.TOP | Graphics.HCENTER);
				// Plays nextIndex once handleResponse has stored the page; 20 seconds without it
				// show error 1.
				if (downloadReady) {
					currentIndex = nextIndex;
					setStateFrame(1);
					return;
				}
				if (currentTime > lastFrameClock + 20000L) {
					setStateFrame(6);
					errorCode = 1; // 连接超时
					return;
				}
				break;
			default:
				return;
			}
		} catch (Exception e) {
			GraphicsUtil.log("paint play error");
		}
	}

	/*
	 * 帮助界面
	 */
	private void drawHelp() {
		// Entry: sub-step 0 lists the questions, 1 pages through the chosen answer.
		if (stateEntering) {
			stateEntering = false;
			menu.clear();
			menu.addItem(recommendItem, 1);
			menu.addItem(searchItem, 1);
			menu.addItem(categoriesItem, 1);
			menu.addItem(favoritesItem, 1);
			menu.addItem(skinItem, 1);
			menu.addItem(exitItem, 1);
			menu.addItem(backItem, 1);
			title = "帮助";

			stateFrame = 0;
			selectedIndex = 0;
		}
		// Clears below the 53 pixel title band to white before the title bar is drawn.
		GraphicsUtil.fillRectClipped(graphics, 0xFFFFFF, 0, 53, screenWidth,
				screenHeight - 53);
		// paint title bar
		int temp = screenWidth / 40 + 1;
		for (int i = 0; i < temp; i++) {
			GraphicsUtil.drawImageClipped(graphics, titleBarImage, i * 40, 0,
					0, 31, 40, 53);
		}
		GraphicsUtil.drawImageClipped(graphics, titleBarImage,
				(screenWidth - titleBarImage.getWidth()) / 2, 0, 0, 0, 94, 31);
		GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.textColor, title,
				margin,
				headerY + (headerHeight - GraphicsUtil.fontHeight) / 2,
				Graphics.TOP | Graphics.LEFT);

		switch (stateFrame) {
		case 0: // 帮助标题列表
			// Rows sit 30 pixels apart from y 57, with text at y 64 in colour 0.
			for (int i = 0; i < helpTitles.length; i++) {

				if (selectedIndex == i) {
					// draw highlight bar
					GraphicsUtil.fillRectClipped(graphics,
							RecordStoreHelper.buttonColor,
							5, 57 + i * 30, 230, 26);
				}
				GraphicsUtil.drawText(graphics, 0,
						helpTitles[i], 10, 64 + i * 30);
			}
			if (pendingKey != 999) {
				switch (pendingKey) {
				case 1:
					if (selectedIndex > 0) {
						selectedIndex--;
					}
					break;
				case 2:
					if (selectedIndex < helpTitles.length - 1) {
						selectedIndex++;
					}
					break;
				case 5:
				case 6:
					setStateFrame(1);
					break;
				default:
					break;
				}
				pendingKey = 999;
				return;
			}
			break;
		case 1: // 帮助内容
			if (firstFrame) {
				firstFrame = false;
				// Both widths are wrapped once when the answer opens, leaving 16 pixels on each
				// side: 288 pixels for landscape, 208 for portrait; PageDrawer is reset to the
				// first page.
				helpLines = new String[2][];
				if (screenWidth > screenHeight) {
					helpLines[0] = GraphicsUtil.wrapText(
							helpTexts[selectedIndex], screenWidth - 32, false);
					helpLines[1] = GraphicsUtil.wrapText(
							helpTexts[selectedIndex], screenHeight - 32, false);
				} else {
					helpLines[0] = GraphicsUtil.wrapText(
							helpTexts[selectedIndex], screenHeight - 32, false);
					helpLines[1] = GraphicsUtil.wrapText(
							helpTexts[selectedIndex], screenWidth - 32, false);
				}
				PageDrawer.reset();
			}
			// The page area runs from the title band to 25 pixels above the bottom, leaving room
			// for the soft key bar.
			if (screenWidth > screenHeight) {
				PageDrawer.drawPage(graphics, helpLines[0], 16,
						53, screenWidth - 32,
						screenHeight - 53 - 25, -1);

			} else {
				PageDrawer.drawPage(graphics, helpLines[1], 16,
						53, screenWidth - 32,
						screenHeight - 53 - 25, -1);

			}
			// On an answer only paging keys act; back to the question list comes through onResult.
			if (pendingKey != 999) {
				switch (pendingKey) {
				case 1:
				// The 2 and 8 number keys page up and down as well.
				case KEY_NUM2:
					PageDrawer.previousPage();
					break;
				case 2:
				case KEY_NUM8:
					PageDrawer.nextPage();
					break;
				default:
					break;
				}
				pendingKey = 999;
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 收藏页面
	 */
	private void drawFavorites() {
		// Entry shades what is already on screen; the dialog panel is drawn over it every frame.
		if (stateEntering) {
			stateEntering = false;
			menu.clear();
			GraphicsUtil.setShadow(0, 150, getWidth());
			GraphicsUtil.drawShadow(graphics, getWidth(), getHeight());
		}
		// 对话框背景
		if (skinStyle == 1) {
			// Skin 1 uses drawImagePanel with bgLongImage, other skins drawTiledPanel; both are
			// 202 by 182 and centred.
			GraphicsUtil.drawImagePanel(graphics, bgLongImage, (getWidth()
					- 202) / 2, (getHeight() - 182) / 2, 202, 182, 8, 7120895,
					RecordStoreHelper.shadowColor);
		} else {
			GraphicsUtil.drawTiledPanel(graphics, (getWidth() - 202) / 2,
					(getHeight() - 182) / 2, 202, 182, 7120895,
					RecordStoreHelper.shadowColor);

		}

		switch (stateFrame) {
		// Step 0 only paints the saving message, so it is on screen before step 1 writes the
		// record store.
		case 0:
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor, "收藏中", screenWidth / 2,
					getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
			setStateFrame(1);
			return;
		case 1: { // 把当前视频加入收藏夹
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor, "收藏中", screenWidth / 2,
					getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
			// Removes entries with the current video's videoId, appends a copy, keeps the newest
			// 20 and saves record 2; any exception leads to the failure step.
			int tempIndex = 0;
			try {
				// 去除已经收藏过的同一视频
				for (; tempIndex < favoriteList.size(); tempIndex++) {
					if (((VideoItem) videoTable.get(String
							.valueOf(currentIndex))).videoId
							.equals(((VideoItem) favoriteList
									.elementAt(tempIndex)).videoId)) {
						favoriteList.removeElementAt(tempIndex);
					}
				}
				VideoItem tmpItem = (VideoItem) videoTable
						.get(String.valueOf(currentIndex));

				VideoItem newItem = new VideoItem(tmpItem);
				favoriteList.addElement(newItem);
				// 最多保存20个，超出时删除最早的记录
				while (favoriteList.size() > 20) {
					favoriteList.removeElementAt(0);
				}
				saveList(favoriteList, 2);

				loadList(2);
				setStateFrame(2);
				return;
			} catch (Exception e) {
				GraphicsUtil.log(" ERROR" + stateFrame + ":" + e.toString());

				setStateFrame(3);
				return;
			}
		}
		case 2:
			if (firstFrame) {
				firstFrame = false;
				menu.addItem(backItem, 1);
			}
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor, "收藏成功", screenWidth / 2,
					getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
			return;
		case 3:
			if (firstFrame) {
				firstFrame = false;
				menu.addItem(backItem, 1);
			}
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor, "收藏失败", screenWidth / 2,
					getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
			return;
		case 4:
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor, "正在打开收藏夹", screenWidth / 2,
					getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
			// Step 4, entered from the menus, picks the empty screen or loads the list.
			if (favoriteList.size() == 0) {
				setStateFrame(6);
				return;
			}
			setStateFrame(5);
			return;
		case 5: // 打开收藏夹
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor, "正在打开收藏夹", screenWidth / 2,
					getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
			// When opened from home, setState(9) has already moved the home list to savedTable, so
			// clearing videoTable keeps it. Favorites become indexes 0 to n - 1 in stored order.
			if (firstFrame) {
				firstFrame = false;
				menu.addItem(backItem, 1);
				// 复制收藏的视频到视频列表
				if (videoTable != null) {
					videoTable.clear();
				}

				for (int i = 0; i < favoriteList.size(); i++) {
					VideoItem item = (VideoItem) favoriteList.elementAt(i);
					VideoItem videoItem = new VideoItem(item);
					videoTable.put(String.valueOf(i), videoItem);
				}
				// 排队读取还没有的缩略图
				for (int i = videoTable.size() - 1; i >= 0; i--) {
					// Missing thumbnails are queued from the last index down.
					if (((VideoItem) videoTable.get(String.valueOf(i))).thumbnail == null)
						fetcher.queueImage(((VideoItem) videoTable.get(String
								.valueOf(i))).imageUrl, i);
				}
				fetcher.enable();
				// searchResultMode 1 makes back return home and stops page requests while
				// browsing; the favorites title string is also how drawVideoInfo and the options
				// sub-step recognise this list.
				searchResultMode = 1;
				title = "收藏夹";
				setState(5);
				currentIndex = 0;
				return;
			}
			break;
		case 6: { // 收藏夹为空
			if (firstFrame) {
				firstFrame = false;
				menu.addItem(backItem, 1);
			}
			int tileCount = (screenWidth / 40);
			for (int i = 0; i < tileCount; i++) {
				GraphicsUtil.drawImageClipped(graphics, titleBarImage, i * 40, 0,
						0, 31, 40, 53);
			}

			GraphicsUtil.drawImageClipped(graphics, titleBarImage,
					(screenWidth - titleBarImage.getWidth()) / 2, 0, 0, 0, 94, 31);
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.textColor, title,
					margin,
					headerY + (headerHeight - GraphicsUtil.fontHeight) / 2,
					Graphics.TOP | Graphics.LEFT);

			int temp = screenWidth / bgLongImage.getWidth();
			if (screenWidth % bgLongImage.getWidth() != 0) {
				temp++;
			}

			for (int i = 0; i < temp; i++) {
				GraphicsUtil.drawImageClipped(graphics, bgLongImage, i
						* bgLongImage.getWidth(), headerY + headerHeight, 0, 0,
						bgLongImage.getWidth(), bgLongImage.getHeight());
			}

			GraphicsUtil.drawImageClipped(graphics, titleBarImage,
					(screenWidth - titleBarImage.getWidth()) / 2, 0, 0, 0, 94, 31);
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
					"您还未收藏任何视频", screenWidth / 2, getHeight() / 2 - 30,
					Graphics.BASELINE | Graphics.HCENTER);

			GraphicsUtil.fillRectClipped(graphics, RecordStoreHelper.buttonColor,
					screenWidth / 2 - 40, getHeight() / 2 + 5, 80, 26);
			GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
					"返  回", screenWidth / 2, getHeight() / 2 + 10,
					Graphics.TOP | Graphics.HCENTER);
			// Select on the back button returns to the screen and sub-step saved when favorites
			// opened, restoring the home list if that was home.
			if (pendingKey != 999) {
				switch (pendingKey) {
				case 5:
					if (savedMode == 1)
						resetVideoList();
					setState(savedMode);
					setStateFrame(savedState);
					break;
				default:
					break;
				}
				pendingKey = 999;
			}
			break;
		}
		default:
			break;
		}
	}

	/*
	 * 读取视频列表中的提示框
	 */
	private void drawReadingVideos() {
		// Modal dialog over the current screen while a list request runs; pollFetcher leaves it
		// for pendingMode, the cancel item returns to prevMode.
		if (stateEntering) {
			stateEntering = false;
			stateFrame = 0;
			loadingFrame = 0;

			menu.clear();
			menu.addItem(cancelItem, 1);
			GraphicsUtil.setShadow(0, 150, getWidth());
			GraphicsUtil.drawShadow(graphics, getWidth(), getHeight());
		}

		stateFrame++;
		try {
			if (skinStyle == 1) {
				GraphicsUtil.drawImagePanel(graphics, bgLongImage,
						(getWidth() - 202) / 2, (getHeight() - 182) / 2, 202,
						182, 8, 7120895, RecordStoreHelper.shadowColor);
			} else {
				GraphicsUtil.drawTiledPanel(graphics, (getWidth() - 202) / 2,
						(getHeight() - 182) / 2, 202, 182, 7120895,
						RecordStoreHelper.shadowColor);
			}
			// draw text
			graphics.setColor(RecordStoreHelper.bgColor);
			graphics.drawString("正在读取视频", getWidth() / 2, getHeight() / 3
					+ lineHeight * 2,
					Graphics.TOP | Graphics.HCENTER);
			// draw loading animation
			int num = loadingImage.getWidth() / 5;
			if (stateFrame % 5 == 0) {
				loadingFrame++;
			}
			for (int i = 0; i < loadingFrame % 6; i++) {
				graphics.setClip(
						getWidth() / 2 - loadingImage.getWidth() / 2 + num * i,
						getHeight() / 2 + lineHeight, num, loadingImage
								.getHeight());
				graphics.drawImage(loadingImage, getWidth() / 2
						- loadingImage.getWidth() / 2, getHeight() / 2
						+ lineHeight, Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception e) {
			GraphicsUtil
					.log("DATA LOADING ERROR:" + e.toString() + ": gameState="
							+ stateFrame);

		}
	}

	/*
	 * 按当前状态绘制画面
	 */
	protected final void paint(Graphics g) {
		// 横竖屏时校正屏幕的宽和高
		if (this.getWidth() > this.getHeight()) {
			screenWidth = 320;
			screenHeight = 240;
		} else {
			screenWidth = 240;
			screenHeight = 320;
		}

		try {
			// Draw methods use this field rather than a parameter, so it is refreshed before
			// dispatch.
			graphics = g;
			switch (state) {
			case -1: // 启动画面
				drawSplash();
				break;
			case 0: // 加载首页列表
				drawLoading();
				break;
			case 1: // 首页
				drawHome();
				break;
			case 3: // 搜索页面
				drawSearch();
				break;
			case 4: // 分类视频页面
				drawCategories();
				break;
			case 5: // 视频列表页面
				drawVideoInfo();
				break;
			case 6: // 没有搜索结果
				// No-results dialog: its only item is back, which leads to the search screen.
				if (stateEntering) {
					stateEntering = false;
					stateFrame = 0;
					loadingFrame = 0;
					menu.clear();
					menu.addItem(backItem, 1);
					GraphicsUtil.setShadow(0, 150, getWidth());
					GraphicsUtil.drawShadow(graphics, getWidth(), getHeight());
				}

				try {
					if (skinStyle == 1) {
						GraphicsUtil.drawImagePanel(graphics, bgLongImage,
								(getWidth() - 202) / 2,
								(getHeight() - 182) / 2, 202, 182, 8, 7120895,
								RecordStoreHelper.shadowColor);
					} else {
						GraphicsUtil.drawTiledPanel(graphics,
								(getWidth() - 202) / 2,
								(getHeight() - 182) / 2, 202, 182, 7120895,
								RecordStoreHelper.shadowColor);
					}
					graphics.setColor(RecordStoreHelper.bgColor);
					graphics.setFont(font);
					graphics.drawString("没有找到", getWidth() / 2, getHeight() / 3
							+ lineHeight, Graphics.TOP | Graphics.HCENTER);
					graphics.drawString("符合条件的视频，", getWidth() / 2, getHeight()
							/ 3 + lineHeight * 2 + 3, Graphics.TOP
							| Graphics.HCENTER);
					graphics.drawString("请尝试放宽搜索条件。", getWidth() / 2, getHeight()
							/ 3 + lineHeight * 3 + 6, Graphics.TOP
							| Graphics.HCENTER);
				} catch (Exception e) {
					GraphicsUtil.log("DATA LOADING ERROR:" + e.toString()
							+ ": gameState=" + stateFrame);

				}
				break;
			case 7: // 视频播放页面
				drawPlayback();
				break;
			case 8: // 帮助页面
				drawHelp();
				break;
			case 9: // 收藏页面
				drawFavorites();
				break;
			case 10: // 读取视频列表
				drawReadingVideos();
				break;
			case 12: // 选择皮肤
				// Skin picker: skinIndex starts at the current skin and moves between 0 and
				// skinCount - 1; rows sit 30 pixels apart below the heading.
				if(stateEntering){
					stateEntering = false;
					menu.clear();
					menu.addItem(okItem, 1);
					menu.addItem(cancelItem, 1);
					GraphicsUtil.drawShadow(graphics,getWidth(),getHeight());
					skinIndex = skinStyle;
				}
				
				if(skinStyle == 1){
					GraphicsUtil.drawImagePanel(graphics,bgLongImage,(getWidth()-202)/2,(getHeight()-182)/2,202,182,8,7120895,RecordStoreHelper.shadowColor);
				}else{
					GraphicsUtil.drawTiledPanel(graphics, (getWidth()-202)/2, (getHeight()-182)/2, 202, 182, 7120895, RecordStoreHelper.shadowColor);
				}
				// 选择皮肤的标题
				GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
						"选择皮肤",
						getWidth()/2,
						(getHeight()-182)/2+17,Graphics.TOP | Graphics.HCENTER);
				// 选中项的背景
				GraphicsUtil.fillRectClipped(
						graphics,
						RecordStoreHelper.buttonColor,
						(getWidth() - 160) / 2, (getHeight() - 182) / 2 + 54
								+ skinIndex * 30, 160, 27);
				GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
						"白色简约",
						getWidth()/2,
						(getHeight()-182)/2+60,Graphics.TOP | Graphics.HCENTER);
				GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.bgColor,
						"蓝色炫黑",
						getWidth()/2,
						(getHeight()-182)/2+90,Graphics.TOP | Graphics.HCENTER);
				if(pendingKey!=999){
					switch(pendingKey){
					case 1: // 向上
					case KEY_NUM2: 	
						if(skinIndex > 0){
							skinIndex--;
						}
						break;
					case 2: // 向下
					case KEY_NUM8: 
						if(skinIndex < (skinCount - 1) ){
							skinIndex++;
						}
						break;
					// Select applies like the OK item: reload images and record the skin, then
					// re-enter previousState directly so its entry setup rebuilds the menu without
					// setState parking the home list.
					case 5: 
						skinStyle = skinIndex;
						resetTheme();
						state = previousState;
						stateEntering = true;
						this.firstFrame = true;
						break;
					default:
						break;
					}
					pendingKey = 999;
				}
				break;
			case 98: // 退出确认
				// Drawn as a bar just above the soft keys, with the icon and the question centred
				// together.
				if (stateEntering) {
					stateEntering = false;
					menu.clear();
					menu.addItem(okItem, 1);
					menu.addItem(cancelItem, 1);
					GraphicsUtil.drawShadow(graphics, getWidth(), getHeight());
				}
				// 分割线
				GraphicsUtil.fillRectClipped(graphics,
						RecordStoreHelper.buttonColor,
						0, this.getHeight() - 55, this.getWidth(), 1);
				GraphicsUtil.fillRectClipped(graphics, 0x333333, 0, this.getHeight() - 54,
						this.getWidth(), 29);
				String wenhao = "是否确定退出飞视？";
				// Centres icon plus text as one unit: icon x = (width - icon width - text width) /
				// 2.
				int iconX = (getWidth() - exitImage.getWidth() - GraphicsUtil.font.stringWidth(wenhao)) / 2;
				GraphicsUtil.drawImageClipped(graphics, exitImage, iconX,
						this.getHeight() - 48, 0, 0, exitImage.getWidth(), exitImage
						.getWidth());
				GraphicsUtil.drawStringWithDefaultFont(graphics, RecordStoreHelper.textColor,
						wenhao, iconX + exitImage.getWidth(),
						this.getHeight() - 48, Graphics.TOP | Graphics.LEFT);
				break;
			default:
				break;
			}

			// The soft button bar is painted last so it sits on top of every screen.
			menu.paint(this, graphics);
		} catch (Exception e) {
			GraphicsUtil.log("paint error:" + state + ":" + stateFrame);
			e.printStackTrace();
		}
	}

	/**
	 * Internal function to load list from rms.
	 * 
	 * @param type
	 *            Type of list to be loaded.
	 * @return Vector which contains the items.
	 */
	private static Vector loadList(int type) {

		// Type selects the record: 1 search history, 2 favorites; anything else gives an empty
		// list.
		Vector list = new Vector();
		String tempStr = "";
		ByteArrayInputStream bais = new ByteArrayInputStream(
				RecordStoreHelper.getRecord(type));

		DataInputStream dis = new DataInputStream(bais);

		try {
			// A record that does not hold writeUTF data, such as the one-byte first-run
			// placeholder, makes readUTF throw and leaves the string empty.
			tempStr = dis.readUTF();
		} catch (Exception ex) {
		}

		if (!tempStr.equals("0") && !tempStr.equals("")) {
			switch (type) {
			// Each keyword ends with &; text after the last & is dropped, so a&b& gives a and b.
			case 1: // 搜索历史，以&分隔
				if (!tempStr.equals("0") && !tempStr.equals("")) {
					int separatorPosition;
					for (int start = 0; (separatorPosition = tempStr.indexOf("&",
							start)) != -1; start = separatorPosition + 1) {
						list.addElement(tempStr.substring(start, separatorPosition));
					}
				}
				return list;
			case 2: // 收藏夹
				// 数据格式：title<#>imageUrl<#>link<#>...<#><&>title<#>...
				try {
					// Entries end with <&> and each of the 14 fields ends with <#>, in the fixed
					// order saveList writes them; both sides must keep that order.
					int entryStart = 0;
					int separatorPosition;
					while ((separatorPosition = tempStr.indexOf("<&>", entryStart)) != -1) {
						String attr = tempStr.substring(entryStart, separatorPosition);
						entryStart = separatorPosition + 3;
						VideoItem temp = new VideoItem();

						// 设置video对象属性
						int j = 0;
						int i = attr.indexOf("<#>", j);
						temp.title = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.imageUrl = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.link = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.duration = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.viewCount = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.videoId = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.description = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.upCount = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.downCount = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.pageIndex = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.pageCount = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.total = attr.substring(j, i);
						j = i + 3;
						i = attr.indexOf("<#>", j);
						temp.user = attr.substring(j, i);
						j = i + 3;
						temp.totalComments = attr.substring(j, attr.indexOf("<#>", j));

						// Empty fields become null again, undoing saveList's empty field for a
						// null value.
						if (temp.title.equals("")) {
							temp.title = null;
						}
						if (temp.imageUrl.equals("")) {
							temp.imageUrl = null;
						}
						if (temp.link.equals("")) {
							temp.link = null;
						}
						if (temp.duration.equals("")) {
							temp.duration = null;
						}
						if (temp.viewCount.equals("")) {
							temp.viewCount = null;
						}
						if (temp.videoId.equals("")) {
							temp.videoId = null;
						}
						if (temp.description.equals("")) {
							temp.description = null;
						}
						if (temp.upCount.equals("")) {
							temp.upCount = null;
						}
						if (temp.downCount.equals("")) {
							temp.downCount = null;
						}
						if (temp.pageIndex.equals("")) {
							temp.pageIndex = null;
						}
						if (temp.pageCount.equals("")) {
							temp.pageCount = null;
						}
						if (temp.total.equals("")) {
							temp.total = null;
						}
						if (temp.user.equals("")) {
							temp.user = null;
						}
						if (temp.totalComments.equals("")) {
							temp.totalComments = null;
						}

						list.addElement(temp);
					}
				} catch (Exception e) {
					// A malformed entry ends parsing; entries read before it are kept.
					GraphicsUtil.log("error:" + e.toString());
				}
				return list;
			default:
				break;
			}
		}

		return list;
	}

	/**
	 * Internal fuction to save list.
	 * 
	 * @param data
	 *            Vector, which contains data that will be saved.
	 * @param type
	 *            Type of the list that will be saved.
	 */
	private static void saveList(Vector data, int type) {
		// Stop immediately if we have nothing to save
		if (data.size() == 0)
			return;

		// An empty vector returns before this, so the stored record keeps its previous contents.
		String tempStr = "";

		switch (type) {
		case 1: // Record 1 is for search history
			// Each keyword gets a trailing &, matching loadList.
			for (int i = 0; i < data.size(); i++) {
				tempStr += data.elementAt(i) + "&";
			}
			break;
		case 2: // Record 2 is for favorites
			// 数据格式：
			// title<#>imageUrl<#>link<#>...<#><&>title<#>...
			for (int i = 0; i < data.size(); i++) {
				VideoItem temp = (VideoItem) data.elementAt(i);

				// Text fields are trimmed, counters written as they are; null becomes an empty
				// field.
				if (temp.title != null)
					tempStr += temp.title.trim() + "<#>";
				else
					tempStr += "<#>";
				if (temp.imageUrl != null)
					tempStr += temp.imageUrl.trim() + "<#>";
				else
					tempStr += "<#>";
				if (temp.link != null)
					tempStr += temp.link.trim() + "<#>";
				else
					tempStr += "<#>";
				if (temp.duration != null)
					tempStr += temp.duration.trim() + "<#>";
				else
					tempStr += "<#>";
				if (temp.viewCount != null)
					tempStr += temp.viewCount + "<#>";
				else
					tempStr += "<#>";
				if (temp.videoId != null)
					tempStr += temp.videoId.trim() + "<#>";
				else
					tempStr += "<#>";
				if (temp.description != null)
					tempStr += temp.description.trim() + "<#>";
				else
					tempStr += "<#>";
				if (temp.upCount != null)
					tempStr += temp.upCount + "<#>";
				else
					tempStr += "<#>";
				if (temp.downCount != null)
					tempStr += temp.downCount + "<#>";
				else
					tempStr += "<#>";
				if (temp.pageIndex != null)
					tempStr += temp.pageIndex + "<#>";
				else
					tempStr += "<#>";
				if (temp.pageCount != null)
					tempStr += temp.pageCount + "<#>";
				else
					tempStr += "<#>";
				if (temp.total != null)
					tempStr += temp.total + "<#>";
				else
					tempStr += "<#>";
				if (temp.user != null)
					tempStr += temp.user.trim() + "<#>";
				else
					tempStr += "<#>";
				if (temp.totalComments != null)
					tempStr += temp.totalComments + "<#>";
				else
					tempStr += "<#>";
				tempStr += "<&>";
			}
			break;
		default:
			break;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			// writeUTF prefixes a two-byte length, so the modified UTF-8 form must fit 65535
			// bytes; longer text throws, is logged and nothing is written.
			dos.writeUTF(tempStr);
			dos.flush();
		} catch (Exception ex) {
			GraphicsUtil.log("serialize is error:" + ex.toString());
			return;
		}

		// The serialized bytes replace record 1 or 2 wholesale.
		RecordStoreHelper.setRecord(type, baos.toByteArray(), 0,
				baos.toByteArray().length);
	}

	/*
	 * 按横屏和竖屏宽度分行，最多maxLines行，超出的以...结尾
	 */
	private static String[][] splitText(String str, int size, int maxLines) {
		// Wraps at screenWidth - size and screenHeight - size, then swaps in landscape, so row 0
		// is the 240 pixel wrap and row 1 the 320 pixel wrap.
		String[][] strings = new String[2][maxLines];
		String[] tempStr = GraphicsUtil.wrapText(str, screenWidth - size, true);
		// With too many lines, the last kept line loses its final character and gains ...: abcdef
		// becomes abcde.... Later lines stay in the array; callers draw only the first maxLines.
		if (tempStr.length > maxLines) {
			tempStr[maxLines - 1] = tempStr[maxLines - 1].substring(0,
					tempStr[maxLines - 1].length() - 1)
					+ "...";
		}
		strings[0] = tempStr;
		tempStr = GraphicsUtil.wrapText(str, screenHeight - size, true);
		if (tempStr.length > maxLines) {
			tempStr[maxLines - 1] = tempStr[maxLines - 1].substring(0,
					tempStr[maxLines - 1].length() - 1)
					+ "...";
		}
		strings[1] = tempStr;
		if (screenWidth > screenHeight) {
			String[] temp = strings[0];
			strings[0] = strings[1];
			strings[1] = temp;
		}

		return strings;
	}

	// called when a selection is made by a menu
	public final void onResult(ListItem choice) {
		try {
			// In case user selects something before screen is painted
			repaint();
			serviceRepaints();
			// Quit acts only on the loading and home screens, remembering which for the cancel
			// path.
			if (choice == quitItem) {
				switch (state) {
				case 0:
				case 1:
					lastMode = state;
					setState(98);
					break;
				default:
					break;
				}
				return;
			}
			if (choice == downloadItem) {
				// Stops the loop, then asks the platform to open the download address from the
				// startup reply.
				setState(99);
				try {
					midlet.platformRequest(VideoListParser.jarUrl);
					return;
				} catch (Exception ex) {
					GraphicsUtil.log("call wap error.");
					ex.printStackTrace();
					return;
				}
			}
			if (choice == continueItem) {
				loadFailed = false;
				setState(1);
				return;
			}
			if (choice == updateItem) {
				loadFailed = false;
				setState(1);
				return;
			}
			if (choice == skinItem) {
				// Enters the skin picker directly instead of through setState, so the current list
				// stays in videoTable and the previous screen's entry setup runs again on return.
				previousState = state;
				state = 12;
				stateEntering = true;
				return;
			}
			if (choice == recommendItem) { // 跳到首页,并恢复首页列表
				resetVideoList();
				setState(1);
				return;
			}
			if (choice == playItem) {
				switch (state) {
				// Play is handled only on the list screen with a loaded list.
				case 5:
					if (!loadFailed) {
						returnState = state;
						setState(7);
						setStateFrame(1);
						break;
					}
					return;
				default:
					break;
				}
				return;
			}
			if (choice == searchItem) {
				setState(3);
				return;
			}
			if (choice == categoriesItem) {
				openChannelList();
				return;
			}
			if (choice == exitItem) {
				setState(99);
				return;
			}
			// Back by screen: search and categories go home with the parked list; the list returns
			// to searchResultMode; no results goes to search; playback closes the player while
			// connecting or loading and leaves errors or options for returnState; help steps from
			// answer to list or out; favorites dialogs return to the options or the saved screen.
			if (choice == backItem) {
				switch (state) {
				case 3:
				case 4:
					resetVideoList();
					setState(1);
					return;
				case 5:
					if (searchResultMode == 1)
						resetVideoList();
					setState(searchResultMode);
					return;
				case 6:
					setState(3);
					return;
				// Backing out mid-connect goes through sub-step 9 with errorAction -1, so the
				// player is stopped before returnState is entered.
				case 7:
					switch (stateFrame) {
					case 0:
					case 1:
					case 4:
						setStateFrame(9);
						errorAction = -1;
						return;
					case 6:
						setState(returnState);
						return;
					case 10:
						setState(returnState);
						break;
					default:
						break;
					}
					return;
				case 8:
					switch (stateFrame) {
					case 0:
						if (menuBackMode == 1)
							resetVideoList();
						setState(menuBackMode);
						return;
					case 1:
						// Sets stateFrame directly; sub-step 0 has no firstFrame setup.
						stateFrame = 0;
						break;
					default:
						break;
					}
					return;
				case 9:
					switch (stateFrame) {
					case 2:
					case 3:
						setState(7);
						setStateFrame(10);
						return;
					case 6:
						if (savedMode == 1)
							resetVideoList();
						setState(savedMode);
						setStateFrame(savedState);
						return;
					default:
						return;
					}
				default:
					break;
				}
				return;
			}
			if (choice == retryItem) {
				// Retry works only from the playback error sub-step and restarts at prepare.
				if (state == 7 && stateFrame == 6) {
					setState(7);
					setStateFrame(1);
					return;
				}
				return;
			}
			if (choice == cancelItem) {
				switch (state) {
				case 10:
					if (prevMode == 1)
						resetVideoList();
					setState(prevMode);
					return;
				case 12:
					state = previousState;
					stateEntering = true;
					this.firstFrame = true;
					break;
				case 98:
					if (lastMode == 1) {
						setState(1);
						return;
					}
					// Cancelling exit from the loading screen sets state 0 without setState, so
					// stateEntering stays false and the startup request is not sent again; the
					// quit item is restored by hand.
					if (lastMode == 0) {
						menu.clear();
						menu.addItem(quitItem, 1);
						state = 0;
						return;
					}
					return;
				default:
					break;
				}
				return;
			}
			if (choice == okItem) {
				switch (state) {
				case 12:
					skinStyle = skinIndex;
					resetTheme();
					state = previousState;
					stateEntering = true;
					this.firstFrame = true;
					return;
				case 98:
					setState(99);
					break;
				default:
					break;
				}
				return;
			}
			if (choice == helpItem) {
				menuBackMode = state;
				setState(8);
				return;
			}
			// Favorites is the last choice left; it opens the favorites dialog at the step that
			// checks for an empty list.
			if (choice != favoritesItem) {
				return;
			}
			setState(9);
			setStateFrame(4);
			return;
		} catch (Exception e) {
			GraphicsUtil.log("Error onResult()");
			e.printStackTrace();
		}
	}

	// key pressed functions
	protected final void keyPressed(int keyCode) {
		// Negative key codes are made positive, so -1 and 1 both mean up to the screens. The soft
		// button bar sees every key first; keys it consumes, and any key while it is expanded, are
		// not stored in pendingKey.
		if (keyCode < 0)
			keyCode = 0 - keyCode;
		if (menu.handleKey(keyCode)) {
			pendingKey = 999;
			return;
		}
		if (!menu.expanded)
			pendingKey = keyCode;
	}

	protected final void keyReleased(int keyCode) {
	}

	/**
	 * Change the state to the given state.
	 * 
	 * @param state
	 *            State that will be changed to.
	 */
	private void setState(int state) {
		// 进入收藏页面时记录当前状态，以便返回
		if (state == 9) {
			savedMode = this.state;
			savedState = this.stateFrame;
		}

		// 离开首页时缓存首页的列表
		if (state != 7 && this.state == 1
				&& state != 98) {
			// Leaving home for anything other than playback or the exit dialog parks the home list
			// in savedTable; those two return to home with the table still in place.
			saveVideoState();
		}

		// Drops the pending key and arms the new screen's entry setup; stateFrame is left for that
		// entry code to reset.
		pendingKey = 999;
		this.stateEntering = true;
		this.state = state;
	}

	/**
	 * Set the current state frame to given value.
	 * 
	 * @param frame
	 *            New state frame.
	 */
	private void setStateFrame(int frame) {
		// Arms the sub-step's firstFrame setup and drops the pending key.
		pendingKey = 999;
		this.firstFrame = true;
		this.stateFrame = frame;
	}

	/**
	 * Enter the list reading state; when the list is loaded the given state
	 * is entered.
	 * 
	 * @param returnMode
	 *            State that will be entered after loading.
	 */
	private void enterStateWithReturn(int returnMode) {
		// Sets state directly, bypassing setState: no home-list parking and no pending-key reset,
		// so callers leaving home park the list themselves.
		prevMode = state;
		pendingMode = returnMode;
		state = 10;
		stateEntering = true;
	}

	final synchronized void stopThread() {
		// Only clears the flag; the loop finishes its current pass, exits and then destroys the
		// MIDlet.
		thread = null;
		running = false;
	}

	public final void hideNotify() {
	}

	public final void showError(int error) {
		// Entry point for the player: stores the follow-up action and moves playback to its
		// closing sub-step.
		errorAction = error;
		setStateFrame(9);
	}

	/*
	 * 绘制海报墙上某个位置(0左,1中,2右)的图片
	 */
	private void drawVideoSlot(Graphics g, int startY, int index, int width,
			int height, int iIndex) {
		try {
			// The centre slot is 100 wide at width / 2 - 50, side slots 62 wide with 8 pixel gaps;
			// at width 240 they start at 0, 70 and 178, so the wall spans all 240 pixels.
			int startX = 0;
			if (index == 0) {
				startX = getWidth() / 2 - 50 - 8 - 62;
			} else if (index == 1) {
				startX = getWidth() / 2 - 50;
			} else if (index == 2) {
				startX = getWidth() / 2 + 50 + 8;
			}

			VideoItem item = getVideo(iIndex);
			// With a thumbnail the scaled image is centred in the slot and clipped to it,
			// otherwise a placeholder is drawn; the frame goes on top either way.
			if (item != null && item.thumbnail != null) {
				g.setClip(startX, startY, width, height);
				Image img = RecordStoreHelper.scaleImage(item
						.thumbnail, width, item
						.thumbnail.getWidth());
				g.drawImage(img, startX + width / 2, startY + height / 2,
						Graphics.VCENTER | Graphics.HCENTER);
				g.setClip(0, 0, getWidth(), getHeight());
			} else {
				drawPlaceholder(g, startX, startY, width, height, iIndex);
			}

			drawFrame(g, startX, startY, width, height);
		} catch (Exception e) {
			GraphicsUtil.log("draw index image error:" + e.toString());

		}
	}

	/*
	 * 绘制海报墙，包括页码、箭头和切换动画
	 */
	private void drawPosterWall(Graphics g, int iTotalCount) {
		try {
			g.setClip(0, 0, getWidth(), getHeight());
			g.setColor(0xFFFFFF);
			g.setFont(font);

			// totalCount becomes 100 for home, the parser total on the list screen when no count
			// is passed, or the passed count.
			totalCount = 100;
			if (iTotalCount < 0) {
				if (state == 5) {
					totalCount = VideoListParser.totalCount;
				}
			} else {
				totalCount = iTotalCount;
			}
			// Page indicator at the top right, for example 3/100.
			if (videoTable.size() == 1) {
				g.drawString("1/1", getWidth()
						- font.stringWidth("1/1") - margin, headerY
						+ (headerHeight - GraphicsUtil.fontHeight) / 2,
						Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString((currentIndex + 1)
						+ "/" + totalCount, getWidth()
						- font
								.stringWidth((currentIndex + 1) + "/"
										+ totalCount) - margin, headerY
						+ (headerHeight - GraphicsUtil.fontHeight) / 2,
						Graphics.TOP | Graphics.LEFT);
			}

			int yPos = headerY + headerHeight;

			// arrowImage holds both arrows side by side; the right arrow shows its right half by
			// drawing the image shifted left inside a half-width clip. With two videos only the
			// arrow toward the other one appears.
			if (videoTable.size() > 2 || videoTable.size() == 2
					&& currentIndex == 0) {
				g.setClip(getWidth() - margin * 2, yPos + margin,
						arrowImage.getWidth() / 2, arrowImage.getHeight());
				g.drawImage(arrowImage, getWidth() - margin * 2
						- arrowImage.getWidth() / 2, yPos + margin,
						Graphics.TOP | Graphics.LEFT);
			}
			if (videoTable.size() > 2 || videoTable.size() == 2
					&& currentIndex == 1) {
				g.setClip(margin, yPos + margin, arrowImage.getWidth() / 2,
						arrowImage.getHeight());
				g.drawImage(arrowImage, margin, yPos + margin,
						Graphics.TOP | Graphics.LEFT);
			}

			yPos += 8 + margin;

			// At rest: side slots are 62 by 46 and 14 pixels lower to centre them on the 100 by 75
			// centre slot; neighbours wrap, so index 0 on the home ring shows 99 on the left.
			if (slideFrame == -1) { // 静止状态
				if (videoTable.size() == 1) {
					drawVideoSlot(g, yPos, 1, 100, 75, currentIndex);
					return;
				}
				if (videoTable.size() == 2) {
					if (currentIndex == 0) {
						drawVideoSlot(g, yPos, 1, 100, 75, currentIndex);
						if (currentIndex + 1 < totalCount) {
							drawVideoSlot(g, yPos + 14, 2, 62, 46,
									currentIndex + 1);
							return;
						}
						drawVideoSlot(g, yPos + 14, 2, 62, 46, 0);
						return;
					}
					if (currentIndex - 1 < 0) {
						drawVideoSlot(g, yPos + 14, 0, 62, 46, totalCount - 1);
					} else {
						drawVideoSlot(g, yPos + 14, 0, 62, 46, currentIndex - 1);
					}
					drawVideoSlot(g, yPos, 1, 100, 75, currentIndex);
					return;
				}
				if (currentIndex - 1 < 0) {
					drawVideoSlot(g, yPos + 14, 0, 62, 46, totalCount - 1);
				} else {
					drawVideoSlot(g, yPos + 14, 0, 62, 46, currentIndex - 1);
				}
				drawVideoSlot(g, yPos, 1, 100, 75, currentIndex);
				if (currentIndex + 1 < totalCount) {
					drawVideoSlot(g, yPos + 14, 2, 62, 46, currentIndex + 1);
					return;
				}
				drawVideoSlot(g, yPos + 14, 2, 62, 46, 0);
				return;
			}
			// 切换动画
			int x_l = getWidth() / 2 - 50 - 8 - 62;
			// During a slide the centre box resizes between 62 by 46 and 100 by 75 (differences 38
			// and 29) and shifts by up to 14 pixels. With slideFrame 0, progress is 25, dw1 = 54 *
			// 25 / 100 = 13, dwh1 = 62 + 9 = 71 and dh1 = 2.
			int x_c = getWidth() / 2 - 50;
			int x_r = x_c + 100 + 8;
			int width_real = (x_r - x_c) / 2;
			int y_c = yPos + 14;
			// Animation progress in percent. With slideFrameCount 4, slideFrame steps 0, 1,
			// 2, giving 25, 50 and 75 before resetting to -1.
			int progress = (slideFrame + 1) * 100 / slideFrameCount; // 动画进度(百分比)
			int dw1 = width_real * progress / 100;
			int dw2 = dw1 << 1;
			int dwh1 = 62 + progress * 38 / 100;
			int dwh2 = 100 - dwh1;
			int dh1 = slideFrame + 1 << 1;
			// Going next, the new centre grows from the right while the old one shrinks to the
			// left; with more than two videos the outer neighbours slide as well.
			if (goingNext) {
				int x_cc = x_r - dw2; // 中间变形区的坐标
				if (videoTable.size() > 2) {
					drawSlotImage(g, currentIndex + 1, x_cc + dwh1
							+ (slideFrame + 1 << 1), y_c,
							x_cc + dwh1 + dh1, y_c,
							62 - dwh2 / 2, 46);
					drawSlotImage(g, currentIndex - 2, x_l - dw1 / 2,
							y_c, x_l - dw1 / 2, y_c, 62, 46);
					drawSmallSlot(g, currentIndex - 1, x_c - dw1 - dh1,
							yPos + progress * 14 / 100,
							162 - dwh1, 75 - progress * 29 / 100);
					drawSmallSlot(g, currentIndex, x_cc, y_c - progress
							* 14 / 100, dwh1, 46 + progress * 29 / 100);
				} else if (videoTable.size() == 2) {
					drawSmallSlot(g, currentIndex - 1, x_c - dw1 - dh1,
							yPos + progress * 14 / 100,
							162 - dwh1, 75 - progress * 29 / 100);
					drawSmallSlot(g, currentIndex, x_cc, y_c - progress
							* 14 / 100, dwh1, 46 + progress * 29 / 100);
				}
				// The highlight around the new centre thickens by two pixels per step (2, 4, 6),
				// capped at 8.
				if (dh1 > 8)
					dh1 = 8;
				drawHighlight(g, x_cc, y_c - progress * 14 / 100, dwh1,
						46 + progress * 29 / 100, dh1);
			} else {
				int x_cc = x_l + dw1; // 中间变形区的坐标
				if (videoTable.size() > 2) {
					drawSlotImage(g, currentIndex + 2, x_r + dw1 - 8,
							y_c, x_r + dw1 - 8, y_c, 62, 46);
					drawSlotImage(g, currentIndex - 1, x_l - 62 + dw1,
							y_c, x_l - 62 + dw1, y_c, 62, 46);
					drawSmallSlot(g, currentIndex + 1, x_cc + dwh1 + 8,
							yPos + progress * 14 / 100,
							162 - dwh1, 75 - progress * 29 / 100);
					drawSmallSlot(g, currentIndex, x_cc, y_c - progress
							* 14 / 100, dwh1, 46 + progress * 29 / 100);
				} else if (videoTable.size() == 2) {
					drawSmallSlot(g, currentIndex + 1, x_cc + dwh1 + 8,
							yPos + progress * 14 / 100,
							162 - dwh1, 75 - progress * 29 / 100);
					drawSmallSlot(g, currentIndex, x_cc, y_c - progress
							* 14 / 100, dwh1, 46 + progress * 29 / 100);
				}
				if (dh1 > 8)
					dh1 = 8;
				drawHighlight(g, x_cc, y_c - progress * 14 / 100, dwh1,
						46 + progress * 29 / 100, dh1);
			}
			// The screen bumps stateFrame every frame, so after a move the slide advances one step
			// per frame and returns to -1 at rest.
			if (stateFrame > 0) { // 进入下一个动画帧
				stateFrame = 0;
				slideFrame++;
				if (slideFrame == slideFrameCount - 1) {
					slideFrame = -1;
				}
			}
		} catch (Exception e) {
			GraphicsUtil.log("draw menu image error");
			e.printStackTrace();
		}
	}

	/**
	 * Draws one outer box sliding in or out of the wall: the index is wrapped for the two
	 * positions beyond either end (with totalCount 100, -2 becomes 98 and 101 becomes 1), the
	 * image is clipped to the wall and scaled by RecordStoreHelper.scaleImage, and a placeholder
	 * stands in when no thumbnail is loaded.
	 */
	private void drawSlotImage(Graphics g, int iIndex, int x, int y, int left,
			int top, int iWidth, int iHeight) {
		// adjust index
		if (iIndex == totalCount)
			iIndex = 0;
		else if (iIndex == totalCount + 1)
			iIndex = 1;
		else if (iIndex == -1)
			iIndex = totalCount - 1;
		else if (iIndex == -2)
			iIndex = totalCount - 2;
		VideoItem video = getVideo(iIndex);
		if (video != null && video.thumbnail != null) {
			int wallLeft = getWidth() / 2 - 50 - 8 - 62;
			int wallRight = getWidth() / 2 + 50 + 8 + 62;
			int clipWidth = iWidth;
			int clipLeft = left;
			// Clips to the wall: at width 240 a 62 pixel box at x 210 keeps 30 pixels so it ends
			// at the wall's right edge, 240.
			if (left + iWidth > wallRight) {
				clipWidth = wallRight - left;
			} else if (left < wallLeft) {
				clipLeft = wallLeft;
				clipWidth = iWidth - wallLeft + left;
			}
			g.setClip(clipLeft, top, clipWidth, 46);
			if (iWidth <= 62) {
				Image scaled = RecordStoreHelper.scaleImage(video
						.thumbnail, 46, video
						.thumbnail.getHeight());

				g.drawImage(scaled, x + iWidth / 2, y + 23,
						Graphics.VCENTER | Graphics.HCENTER);
			} else {

				Image scaled = RecordStoreHelper.scaleImage(video
						.thumbnail, iWidth, video
						.thumbnail.getWidth());

				g.drawImage(scaled, x + iWidth / 2, y + 23,
						Graphics.VCENTER | Graphics.HCENTER);
			}
			drawFrame(g, x, y, iWidth, 46);
			return;
		}
		drawPlaceholder(g, left, top, iWidth, 46, iIndex);
	}

	/**
	 * Draws a resizing box during a slide: the index wraps at either end, the image is clipped to
	 * the box and scaled by height below 62 pixels wide and by width above, with a placeholder
	 * when missing and a frame on top.
	 */
	private void drawSmallSlot(Graphics g, int iIndex, int left, int top,
			int iWidth, int iHeight) {
		// adjust index
		if (iIndex == totalCount)
			iIndex = 0;
		else if (iIndex < 0)
			iIndex = totalCount - 1;

		VideoItem video = getVideo(iIndex);
		if (video != null && video.thumbnail != null) {
			g.setClip(left, top, iWidth, iHeight);

			if (iWidth < 62) {

				Image scaled = RecordStoreHelper.scaleImage(video
						.thumbnail, iHeight, video
						.thumbnail.getHeight());

				g.drawImage(scaled, left + iWidth / 2, top + iHeight / 2,
						Graphics.VCENTER | Graphics.HCENTER);

			} else {

				Image scaled = RecordStoreHelper.scaleImage(video
						.thumbnail, iWidth, video
						.thumbnail.getWidth());

				g.drawImage(scaled, left + iWidth / 2, top + iHeight / 2,
						Graphics.VCENTER | Graphics.HCENTER);
			}
		} else {
			drawPlaceholder(g, left, top, iWidth, iHeight, iIndex);
		}
		drawFrame(g, left, top, iWidth, iHeight);
	}

	/*
	 * 缩略图还没有时的占位图：加载中的动画或默认图片
	 */
	private void drawPlaceholder(Graphics g, int x, int y, int width,
			int height, int iIndex) {
		// The box is first filled with the shadow colour.
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(RecordStoreHelper.shadowColor);
		g.fillRect(x, y, width, height);
		boolean toDraw = false;
		// Animates when this index is the thumbnail being fetched, or the anchor slot of a page
		// while the fetcher reports kind 1; otherwise shows the default image clipped to the wall.
		if (iIndex == fetcher.getImageId()
				|| (iIndex == pageStartIndex && fetcher.getActiveKind() == 1)) {
			toDraw = true;
		}
		if (toDraw) {
			int imgWidth = loadingSmallImage.getWidth() / 5;
			int startY = y + (height / 2 - loadingSmallImage.getHeight() / 2);
			if (stateFrame % 2 == 0) {
				loadingFrame++;
			}
			// Cells appear as on the splash, but only those lying between the box's left edge and
			// 62 pixels to its right.
			for (int i = 0; i < loadingFrame % 6; i++) {
				int startX = x + (width / 2 - loadingSmallImage.getWidth() / 2);

				if (startX + imgWidth * i > x
						&& startX + imgWidth * i + imgWidth < x + 62) {
					g.setClip(startX + imgWidth * i, startY, imgWidth,
							loadingSmallImage.getHeight());
					g.drawImage(loadingSmallImage, startX, startY,
							Graphics.TOP | Graphics.LEFT);
				}
			}
		} else {
			int x_l = getWidth() / 2 - 50 - 8 - 62;
			int x_r = getWidth() / 2 + 50 + 8 + 62;
			int dx = x;
			int dw = width;
			if (x < x_l) {
				dx = x_l;
			}
			if (x + width > x_r) {
				dw = x_r - x;
			}
			g.setClip(dx, y, dw, height);
			g.drawImage(defaultThumbImage, x + width / 2, y + height / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		}

		drawFrame(g, x, y, width, height);

	}

	private void drawFrame(Graphics g, int startX, int startY, int width,
			int height) {
		g.setColor(0x333333);
		g.setClip(0, 0, getWidth(), getHeight());
		int leftX = getWidth() / 2 - 50 - 8 - 62;
		int rightX = getWidth() / 2 + 50 + 8 + 62;
		// drawRect outlines width + 1 pixels, so width is reduced by one to match the box.
		width--;
		// Side boxes (46 high) are clipped to the wall's left and right edges; the 75 pixel centre
		// box gets no frame; other heights, from slides, get a full outline.
		if (height == 46) { // 两侧的小图，裁剪到海报墙范围内
			if (startX <= leftX) {
				g.drawRect(leftX, startY, width, height);
				return;
			}
			if (startX + width < rightX && startX > leftX) {
				g.drawRect(startX, startY, width, height);
				return;
			}
			if (startX + width >= rightX) {
				g.drawRect(startX, startY, rightX - startX, height);
				return;
			}
		} else if (height != 75) { // 中间的大图不画边框
			g.drawRect(startX, startY, width, height);
		}
	}

	private void drawHighlight(Graphics g, int startX, int startY, int width,
			int height, int d) {
		g.setColor(RecordStoreHelper.highlightColor);
		g.setClip(0, 0, getWidth(), getHeight());

		// d + 1 nested outlines, each one pixel further out, make a border d + 1 pixels thick.
		for (int i = 0; i <= d; i++) {
			g.drawRect(startX - i, startY - i, width + 2 * i, height + 2 * i);
		}
	}

	/**
	 * Wraps p to the width between the startX margins and draws each line one font height apart,
	 * the first a full line below y; returns the line count, 0 for null, which callers use to
	 * advance their layout.
	 */
	private int drawWrappedText(Graphics g, String p, int y, int color,
			int startX) {
		// check for null
		if (p == null)
			return 0;
		// wrap text line by line and draw lines
		int lineCount = 0;
		int textWidth = getWidth() - startX * 2;
		g.setColor(color);
		String[] lines = GraphicsUtil.wrapText(p, textWidth, true);
		int lineQty = lines.length;
		for (int i = 0; i < lineQty; i++) {
			lineCount++;
			g.drawString(lines[i], startX, y + GraphicsUtil.fontHeight * lineCount,
					Graphics.TOP | Graphics.LEFT);
		}

		return lineCount;
	}

	/**
	 * Expects index to be a key of videoTable, the index the image was queued under; a delivered
	 * thumbnail also clears loadFailed.
	 */
	public static void setThumbnail(int index, Image img) {
		VideoItem video = (VideoItem) videoTable.get(String.valueOf(index));
		video.thumbnail = img; // 保存缩略图到索引位置对应的视频项目中。
		loadFailed = false;
	}

	/**
	 * Check if thumbnail images have been fetched.
	 */
	private void pollFetcher() {
		// Called from run unless a failure or the startup timeout is flagged; what it checks
		// depends on the screen.
		switch (state) {
		case 0:
			if (videoTable != null) {
				// Startup: once the fetcher's image status reads 1 the list counts as loaded, and
				// the parser's userType decides: 0 goes home, 2 offers update, 3 offers download,
				// 1 stays on the panel.
				if (fetcher.getImageStatus() == 1) {
					listLoaded = true;
				}
				if (listLoaded) {
					userType = VideoListParser.userType;
					if (userType == 0) {
						setState(1);
						return;
					}
					if (userType != 1) {
						if (userType == 2) {
							// The contains check rebuilds the menu once instead of every frame.
							if (!menu.contains(updateItem)) {
								menu.clear();
								menu.addItem(updateItem, 1);
								menu.addItem(continueItem, 1);
								repaint();
								return;
							}
							break;
						}
						if (userType == 3 && !menu.contains(downloadItem)) {
							menu.clear();
							menu.addItem(downloadItem, 1);
							menu.addItem(quitItem, 1);
							repaint();
							return;
						}
					}
				}
			}

			break;
		case 1: // 首页
			// Whenever the thumbnail queue drains, every video still without a thumbnail is queued
			// again, so images that failed are retried.
			if (fetcher.isQueueEmpty()) {
				fetcher.disable();

				Enumeration videos = videoTable.elements();
				Enumeration keys = videoTable.keys();
				while (videos.hasMoreElements() && keys.hasMoreElements()) {

					VideoItem video = (VideoItem) videos.nextElement();
					int pos = Integer.parseInt(keys.nextElement() + "");
					if (video.thumbnail == null) {
						fetcher.queueImage(video.imageUrl, pos);
					}

				}

				fetcher.enable();
				return;
			}
			break;
		case 5: // 视频列表
			if (fetcher.isQueueEmpty()) {
				fetcher.disable();

				Enumeration videos = videoTable.elements();
				Enumeration keys = videoTable.keys();
				while (videos.hasMoreElements() && keys.hasMoreElements()) {

					VideoItem video = (VideoItem) videos.nextElement();
					int pos = Integer.parseInt(keys.nextElement() + "");
					if (video.thumbnail == null) {
						fetcher.queueImage(video.imageUrl, pos);
					}

				}

				fetcher.enable();
			}
			listLoaded = true;
			return;

		case 10:
			// The reading dialog ends on image status 1 or a failure and goes to pendingMode
			// either way.
			if (fetcher.getImageStatus() != 1
					&& !loadFailed) {
				break;
			}
			setState(pendingMode);
			break;
		default:
			break;
		}

	}

	/**
	 * Hands over a reply stream; run parses it once the fetcher reports finished.
	 */
	public static void setInputStream(InputStream in) {
		inputStream = in;
		loadFailed = false;
	}

	/**
	 * Parse response to readable data.
	 */
	private void handleResponse() {
		// Parses the reply and files it by screen.
		Vector videoList = VideoListParser.parse(inputStream);
		int vListSize = videoList.size();
		switch (state) {
		case 0:
			// Startup reply: laid out on the home ring.
			storeVideos(vListSize, videoList);
			return;
		case 1:
		case 5:
		case 10:
			// An empty table with home pending means the home list is being reloaded. An empty
			// reply shows the no-results dialog only for a search; otherwise the pending screen
			// opens.
			if (videoTable.size() == 0 && pendingMode == 1) {
				// 首页列表
				storeVideos(vListSize, videoList);
			} else if (vListSize == 0) {
				// 没有数据
				if (prevMode == 3 && pendingMode == 5) // a search, not the channel list
					setState(6);
				else
					setState(pendingMode);
			} else {
				fetcher.disable();

				if (videoTable.size() == 0) {
					pageStartIndex = 0;
				}
				// More than five items means a fresh list's first reply, laid out like the home
				// ring: the last five items at 0 to 4, earlier ones counting down from totalCount
				// - 1. With totalCount 50 and 8 items, items 3 to 7 go to 0 to 4 and items 0 to 2
				// to 47 to 49.
				if (vListSize > 5) {
					totalCount = VideoListParser.totalCount;

					// 倒序存放，前5个之外的放到列表末尾
					int index = 5;
					for (int i = vListSize - 1; i >= 0; i--) {
						index--;
						if (index == -1)
							index = totalCount - 1;
						videoTable.put(String.valueOf(index),
								videoList.elementAt(i));
					}

					fetcher.disable();
					// Thumbnails are queued outer ones first and index 0 last: the tail slots, 4
					// down to 1, the last slot, then 0; fetchThumb skips empty slots.
					for (int i = totalCount - 5; i < totalCount - 1; i++) {
						fetchThumb(i);
					}

					for (int i = 4; i > 1; i--) {
						fetchThumb(i);
					}
					fetchThumb(1);
					if (totalCount > 2) {
						fetchThumb(totalCount - 1);
					}
					fetchThumb(0);

				} else {
					// A single page: ascending fills upward from the anchor (anchor 10, five
					// items: 10 to 14); descending ends at it (anchor 9: 5 to 9). Each item's
					// thumbnail is queued as it is stored.
					for (int i = 0; i < vListSize; i++) {

						if (ascending) {
							int pos = pageStartIndex + vListSize - i - 1;
							videoTable.put(String.valueOf(pos),
									videoList.elementAt(vListSize - i - 1));
							fetcher.queueImage(((VideoItem) videoList
									.elementAt(vListSize - i - 1)).imageUrl,
									pos);

						} else {
							int pos = pageStartIndex - vListSize + i + 1;
							videoTable.put(String.valueOf(pos), videoList
									.elementAt(i));
							fetcher.queueImage(
									((VideoItem) videoList.elementAt(i))
											.imageUrl, pos);

						}
					}
				}
				fetcher.enable();
				// With one or two videos the centre is reset to 0, the layout the two-video wall
				// expects.
				if (videoTable.size() == 1 || videoTable.size() == 2) {
					currentIndex = 0;
				}
			}
			GraphicsUtil.log("vector size:" + videoTable.size());
			return;
		case 7: // 播放页面请求上一个/下一个视频
			// During playback the page is stored without thumbnails, and downloadReady releases
			// sub-step 16.
			for (int i = 0; i < vListSize; i++) {
				if (ascending) {
					int pos = pageStartIndex + vListSize - i - 1;
					videoTable.put(String.valueOf(pos), videoList.elementAt(vListSize
							- i - 1));
				} else {
					int pos = pageStartIndex - vListSize + i + 1;
					videoTable.put(String.valueOf(pos), videoList.elementAt(i));
				}
			}
			downloadReady = true;
			break;
		default:
			break;
		}
	}

	/*
	 * 存放首页列表，前5个之外的放到索引99起倒数
	 */
	private void storeVideos(int vListSize, Vector videoList) {
		// Home ring of 100: the last five items go to 0 to 4 and earlier ones count down from 99,
		// so 7 items put items 0 and 1 at 98 and 99. Page 20 of five covers 95 to 99, matching
		// this block, and index 0 is queued last.
		int index = 5;
		for (int i = vListSize - 1; i >= 0; i--) {
			index--;
			if (index == -1)
				index = 99;
			videoTable
					.put(String.valueOf(index), videoList.elementAt(i));
		}

		fetcher.disable();
		for (int i = 95; i < 99; i++) {
			fetchThumb(i);
		}
		for (int i = 4; i > 1; i--) {
			fetchThumb(i);
		}
		fetchThumb(1);
		fetchThumb(99);
		fetchThumb(0);
		fetcher.enable();
	}

	// 排队读取某个索引的缩略图
	private void fetchThumb(int index) {

		// Queues only when the slot holds a video.
		if (videoTable.containsKey(String.valueOf(index))) {
			fetcher.queueImage(((VideoItem) videoTable.get(String
					.valueOf(index))).imageUrl, index);
		}

	}

	/**
	 * Request the current page of videos again.
	 */
	private void requestPage() {
		// Resends requestUrl for the current page anchored on the current index, keeping the last
		// direction flag.
		fetcher.fetch(requestUrl + "&rt=1&pz=" + 5 + "&pg=" + page
				+ "&len=" + 30);
		requesting = true;
		pageStartIndex = currentIndex;
	}

	private void openChannelList() {
		// Channel ids come from the channel-list reply; until they are known the reading dialog
		// fetches them and then opens categories (4).
		if (VideoListParser.getChannelIds() == null) {
			// The reading dialog bypasses setState, so the home list is cached here.
			if (state == 1)
				saveVideoState();
			enterStateWithReturn(4);
			fetcher
					.fetch("http://go.videoportal.example/openapi-nokia/getChannelList?pid=YOUR_PID"
							+ "&factory=nokia&phone=n96");
			requesting = true;
			pageStartIndex = currentIndex;
			return;
		}
		setState(4);

	}

	private void startListing(String middleUrl, String title, int state) {
		// Page 1 is added locally; the caller's requestUrl field, without a page, is what later
		// page requests extend. The home list is parked before the table is cleared below, or it
		// would be lost.
		String requestUrl = middleUrl + "&pg=1";
		fetcher.reset();
		fetcher.clearQueue();

		if (this.state == 1)
			saveVideoState();

		fetcher.fetch(requestUrl);

		page = 1;
		requesting = true;
		pageStartIndex = 0;
		ascending = true;
		listLoaded = false;
		currentIndex = 0;
		this.title = title;
		if (videoTable != null)
			videoTable.clear();
	}

	/*
	 * 移到下一个视频，需要时请求下一页
	 */
	private void moveNext(boolean fetchMissing) {
		goingNext = true;
		// More than two videos: step forward only if the next slot is loaded, wrapping from the
		// last index to 0, and start a slide. Two videos: just switch from 0 to 1.
		if (videoTable.size() > 2) {
			if (currentIndex == totalCount - 1) {
				stateFrame = 0;
				slideFrame = 0;
				currentIndex = 0;
			} else if (videoTable
					.containsKey(String.valueOf(currentIndex + 1))) {
				stateFrame = 0;
				slideFrame = 0;
				currentIndex += 1;

			}
			// Then requests the page holding the new neighbour if it is missing, nothing is in
			// flight, this is not the last index and no failure is flagged: at index 4 the anchor
			// is 5 and the page 2.
			if (fetchMissing
					&& !videoTable.containsKey(String
							.valueOf(currentIndex + 1))
					&& !requesting
					&& currentIndex < totalCount - 1
					&& !loadFailed) {

				pageStartIndex = currentIndex + 1;
				page = pageStartIndex / 5 + 1;

				switch (state) {
				case 1:
				case 5:
				case 7:
					// Later home pages go to getTopVideos: the initApp segment is replaced and
					// requestUrl keeps the change.
					if (requestUrl.indexOf("initApp") != -1) {
						requestUrl = requestUrl.substring(0, requestUrl
								.indexOf("initApp"))
								+ "getTopVideos"
								+ requestUrl.substring(requestUrl
										.indexOf("initApp")
										+ "initApp".length());
					}
					fetcher.fetch(requestUrl + "&rt=1&pz="
							+ 5 + "&pg=" + page + "&len="
							+ 30);
					break;
				default:
					break;
				}
				requesting = true;
				pageStartIndex = currentIndex + 1;
				ascending = true;
				listLoaded = false;
			}
		} else if (videoTable.size() == 2 && currentIndex == 0) {
			stateFrame = 0;
			slideFrame = 0;
			currentIndex = 1;
		}
	}

	/*
	 * 移到上一个视频，需要时请求上一页
	 */
	private void movePrevious(boolean fetchMissing) {
		goingNext = false;
		// Mirror of moveNext: wraps from 0 to totalCount - 1 only when that slot is loaded.
		if (videoTable.size() > 2) {
			if (currentIndex == 0
					&& videoTable.containsKey(String.valueOf(totalCount - 1))) {
				stateFrame = 0;
				slideFrame = 0;
				currentIndex = totalCount - 1;

			} else if (videoTable
					.containsKey(String.valueOf(currentIndex - 1))) {
				stateFrame = 0;
				slideFrame = 0;
				currentIndex -= 1;
			}
			// Requests the predecessor's page in descending mode anchored on it; at index 0 on the
			// home ring the anchor is 99 and the page 20.
			int next = currentIndex - 1;
			if (next < 0) {
				next = totalCount - 1;
			}
			if (fetchMissing && !videoTable.containsKey(String.valueOf(next))
					&& !requesting && !loadFailed) {
				if (currentIndex == 0) {
					pageStartIndex = totalCount - 1;
				} else {
					pageStartIndex = currentIndex - 1;
				}
				page = pageStartIndex / 5 + 1;

				switch (state) {
				case 1:
				case 5:
				case 7:
					if (requestUrl.indexOf("initApp") != -1) {
						requestUrl = requestUrl.substring(0, requestUrl
								.indexOf("initApp"))
								+ "getTopVideos"
								+ requestUrl.substring(requestUrl
										.indexOf("initApp")
										+ "initApp".length());
					}
					fetcher.fetch(requestUrl + "&rt=1&pz="
							+ 5 + "&pg=" + page + "&len="
							+ 30);
					break;
				default:
					break;
				}
				requesting = true;
				ascending = false;
				listLoaded = false;
			}
		} else if (videoTable.size() == 2 && currentIndex == 1) {
			stateFrame = 0;
			slideFrame = 0;

			currentIndex = 0;
		}

	}

	/*
	 * 当前视频的标题和时长|播放量分行
	 */
	private void prepareDescription() {
		// Title and duration|views, each wrapped to one line at width minus both margins.
		descLines = splitText(((VideoItem) videoTable.get(String
				.valueOf(currentIndex))).title, margin << 1, 1);
		durationLines = splitText(((VideoItem) videoTable.get(String
				.valueOf(currentIndex))).duration
				+ "|"
				+ ((VideoItem) videoTable.get(String.valueOf(currentIndex))).viewCount,
				margin << 1, 1);
	}

	/*
	 * 缓存首页的列表和当前位置
	 */
	private void saveVideoState() {
		// Remembers the index and moves every entry to savedTable, leaving videoTable empty;
		// fetcher work and queue are dropped since they refer to indexes of the parked list.
		savedIndex = currentIndex;
		if (videoTable != null) {
			if (savedTable == null) {
				savedTable = new Hashtable();
			} else {
				savedTable.clear();
			}
			moveTable(videoTable, savedTable);
			fetcher.reset();
			fetcher.clearQueue();
		}
	}

	/*
	 * 相邻的视频还没有时，请求它所在的页
	 */
	private void checkNeighbors() {
		// Requests the neighbour's page in the direction of the last move when that slot is
		// missing, wrapping at either end.
		if (goingNext) {

			if (currentIndex + 1 == totalCount) {
				if (!videoTable.containsKey(String.valueOf(0))) {
					moveNext(true);
				}

			} else if (!videoTable.containsKey(String
					.valueOf(currentIndex + 1))) {
				moveNext(true);
			}

		} else {
			if (currentIndex - 1 == -1) {
				if (!videoTable.containsKey(String
						.valueOf(totalCount - 1))) {
					movePrevious(true);
				}
			} else if (!videoTable.containsKey(String
					.valueOf(currentIndex - 1))) {
				movePrevious(true);
			}
		}
	}

	/**
	 * Restore the cached main list.
	 */
	private void resetVideoList() {

		// The fetcher is left alone while the exit dialog is showing.
		if (this.fetcher != null && state != 98) {
			fetcher.reset();
			fetcher.clearQueue();
		}
		this.videoTable.clear();
		requestUrl = "http://go.videoportal.example/openapi-nokia/getTopVideos?pid=YOUR_PID&factory=nokia&phone=n96";

		// Restores the parked list and position; with nothing parked the table stays empty and
		// loadFailed is set, so home shows the reconnect panel, whose select requests a page with
		// the top-videos URL set above.
		if (savedTable != null && savedTable.size() > 0) {
			loadFailed = false;
			currentIndex = savedIndex;
			slideFrame = -1;
			moveTable(savedTable, videoTable);
			return;
		}
		loadFailed = true;
	}

	/**
	 * The target is emptied first and the source cleared afterwards, so the two tables do not
	 * share entries after a move.
	 */
	private static void moveTable(Hashtable from, Hashtable to) {
		try {
			to.clear();
			Enumeration values = from.elements();
			Enumeration keys = from.keys();
			while (values.hasMoreElements() && keys.hasMoreElements()) {
				to.put(keys.nextElement(), values.nextElement());
			}
			from.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an empty slot, which the wall draws as a placeholder.
	 */
	private static VideoItem getVideo(int index) {
		VideoItem video = null;
		if (videoTable.containsKey(String.valueOf(index))) {
			video = (VideoItem) videoTable.get(String.valueOf(index));
		}
		return video;
	}

	/**
	 * Cancel the start-up request after 60 seconds.
	 * 
	 * @return whether the request timed out.
	 */
	private boolean startupTimedOut() {
		// Only the startup screen times out: after 60 seconds each call cancels the fetch again
		// and returns true.
		if (state == 0) {
			if (System.currentTimeMillis() - lastRequestTime < 60000L)
				return false;
			fetcher.cancel();
			return true;
		}
		return false;
	}

	/*
	 * 按当前皮肤载入图像
	 */
	private static Image loadImage(Image image, String imageName) {
		// Loads only when image is null, so a field must be nulled to force a reload; failures are
		// logged and the null is returned.
		try {
			if (image == null) {
				if (skinStyle == 0) {
					image = Image.createImage("/" + imageName + ".png");
				} else {
					image = Image
							.createImage("/" + imageName + "2.png");
				}
			}
			
		} catch (Exception e) {
			GraphicsUtil.log("create image "+imageName + " error:" + e.toString());

		}
		return image;
	}

	/*
	 * 换皮肤后重新载入所有图片并保存皮肤设置
	 */
	private void resetTheme() {
		// Every skinned image is nulled first so loadImage reloads it for the new skin.
		logoImage = null;
		mainMenuImage = null;
		searchImage = null;
		typesImage = null;
		titleBarImage = null;
		buttonImage = null;
		httpErrorImage = null;
		bgMenuImage = null;
		bgLongImage = null;
		imageLoadErrorImage = null;
		imageBackImage = null;
		imageBackLostImage = null;
		playImageBack = null;
		playImageBackLost = null;
		playIconImage = null;
		defaultThumbImage = null;
		durationImage = null;
		arrowImage = null;
		loadingSmallImage = null;
		loadingImage = null;
		searchImage = loadImage(searchImage, "search");
		logoImage = loadImage(logoImage, "logo");
		mainMenuImage = loadImage(mainMenuImage, "main_menu");
		typesImage = loadImage(typesImage, "types");
		titleBarImage = loadImage(titleBarImage, "title");
		buttonImage = loadImage(buttonImage, "button");
		httpErrorImage = loadImage(httpErrorImage, "httpError");
		bgMenuImage = loadImage(bgMenuImage, "bg_menu");
		bgLongImage = loadImage(bgLongImage, "bg_long");
		imageLoadErrorImage = loadImage(imageLoadErrorImage, "imageLoadError");
		imageBackImage = loadImage(imageBackImage, "imageback");
		imageBackLostImage = loadImage(imageBackLostImage, "imagebacklost");
		playImageBack = loadImage(playImageBack, "play_imageback");
		playImageBackLost = loadImage(playImageBackLost, "play_imagebacklost");
		playIconImage = loadImage(playIconImage, "play_icon");
		defaultThumbImage = loadImage(defaultThumbImage, "imageLoadError");
		durationImage = loadImage(durationImage, "durNcount");
		arrowImage = loadImage(arrowImage, "arrow");
		loadingSmallImage = loadImage(loadingSmallImage, "loading_small");
		loadingImage = loadImage(loadingImage, "loading");
		// Then lets RecordStoreHelper apply the theme colours and saves skinStyle as decimal text
		// in record 3, the form drawSplash parses at start.
		RecordStoreHelper.applyTheme();
		RecordStoreHelper.setRecord(3, (skinStyle +"").getBytes(), 0, (skinStyle + "").getBytes().length);
	}

}
