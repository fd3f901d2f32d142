/*
 * Parses an XML list answer with SAX into a Vector of VideoItem entries. It also records list-wide
 * values (total, user type, update text and address) and a channel-name-to-id table in static
 * fields. startElement picks the element whose text is read, characters accumulates that text and
 * writes it into the matching field, and endElement clears it. An entry joins the list when its
 * totalcomment text arrives. Static values persist between parses, so a later answer that lacks a
 * value keeps the earlier one.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class VideoListParser extends DefaultHandler 
{
  
    private String currentTag = null;     // 当前正在解析的项
    private StringBuffer text = new StringBuffer(); // 当前项已读到的文字(可分多次送来)
    private Vector items = new Vector();	// 视频项目列表
    private VideoItem currentItem;		// 当前正在解析的项目
    /**
     * Shared by all parses and created at the first citem; maps each cname text to the cid read
     * before it in the same citem.
     */
    private static Hashtable channelIds;
    private String pendingChannelId;
    public static int totalCount = 0;
    public static int userType = -1;
    public static String jarUrl;
    public static String updateDescription;
	
    /**
     * 移动到下一个标签
     * @param uri 命名空间
     * @param localName
     * @param qName 标签名
     * @param attributes 属性集合
     */
    public final void startElement
	(String uri,String localName,String qName,Attributes attributes)
    {
	// Each element's text is collected separately, so every start tag begins with an empty buffer.
	text.setLength(0);
	if("".equals(uri))
	{
	    if(qName.equals("item"))
	    {
		currentItem=new VideoItem();
	    }
	    else if (qName.equals("citem"))
	    {
		if (this.channelIds == null) {
		    this.channelIds = new Hashtable();
		}
		// A citem without a cid maps its name to the empty string.
		this.pendingChannelId = "";
	    }
			
	    if(!qName.equals("channel") && !qName.equals("item"))
		currentTag=qName;	
	}
    }

    /**
     * 标签结束：其后的空白不属于它的文字
     */
    public final void endElement(String uri,String localName,String qName)
    {
	text.setLength(0);
    }
	
    /**
     * 获取数据内容
     * @param ch 数据
     * @param start 起始点
     * @param length 长度
     */
    public final void characters
	(char[] ch,int start,int length)
    {
	// The parser may hand an element's text over in several pieces (an entity splits it): each
	// piece is added to the text read so far, which the fields below then take whole.
	String data=text.append(ch,start,length).toString();
	// Whitespace-only text, and text before the first tracked tag, is ignored.
	if(!data.trim().equals("") && currentTag!=null)
	{
	    if ("total".equals(this.currentTag)) 
			{
		// A non-numeric total or utype throws NumberFormatException, which ends the parse and
		// makes parse return null.
		this.totalCount = Integer.parseInt(data.trim());
		return;
	    }
	    if ("utype".equals(this.currentTag)) 
			{
		this.userType = Integer.parseInt(data.trim());
		return;	
	    }
	    if ("uversion".equals(this.currentTag)) 
			{
		GraphicsUtil.log("version:"+data);
		return;
	    }
	    if ("udesc".equals(this.currentTag)) 
			{
		updateDescription = data;
		return;
	    }
	    if ("ujarurl".equals(this.currentTag)) 
			{
		jarUrl = data;
		return;
	    }
	    if ("cid".equals(this.currentTag)) 
			{
		this.pendingChannelId = data;
		return;
	    }
	    if ("cname".equals(this.currentTag)) 
			{
		// Needs an earlier citem, because that is where channelIds is created.
		this.channelIds.put(data,this.pendingChannelId);
		return;
	    }
	    if (this.currentTag.equals("channel") || this.currentTag.equals("item")) 
			{
		return;
	    }
	    // Entry fields that arrive before any item tag still get an entry to land in.
	    if (this.currentItem == null) {
		this.currentItem = new VideoItem();
	    }
	    if(this.currentTag.equals("title")){
		this.currentItem.title = data;
	    }else if(this.currentTag.equals("img")){
		this.currentItem.imageUrl = data;
	    }
	    else if(this.currentTag.equals("link")){
		this.currentItem.link = data;
	    }
	    else if(this.currentTag.equals("duration")){
		this.currentItem.duration = data;
	    }
	    else if(this.currentTag.equals("pv")){
		this.currentItem.viewCount = data;
	    }
	    else if(this.currentTag.equals("vid")){
		this.currentItem.videoId = data;
	    }
	    else if(this.currentTag.equals("desc")){
		this.currentItem.description = data;
		// Example: a 45-character text keeps its first 30 characters plus "...", 33 characters in
		// all.
		if (this.currentItem.description.length() > 30) {
		    this.currentItem.description = (this.currentItem.description.substring(0,30) + "...");
		}
	    }
	    else if(this.currentTag.equals("up")){
		this.currentItem.upCount = data;
	    }
	    else if(this.currentTag.equals("down")){
		this.currentItem.downCount = data;
	    }
	    else if(this.currentTag.equals("pg")){
		this.currentItem.pageIndex = data;
	    }
	    else if(this.currentTag.equals("pn")){
		this.currentItem.pageCount = data;
	    }
	    else if (this.currentTag.equals("total")){
		this.currentItem.total = data;
	    }else if (this.currentTag.equals("user")){
		this.currentItem.user = data;
	    }else if (this.currentTag.equals("totalcomment")){
		this.currentItem.totalComments = data;	
	    }	
			
	    // totalcomment marks the end of an entry. contains keeps an entry from being added twice
	    // when that text arrives in pieces, and entries without totalcomment never reach the list.
	    if("totalcomment".equals(this.currentTag) && !this.items.contains(this.currentItem))
	    {
		this.items.addElement(this.currentItem);		
	    }
	}
    }
	
  /**
   * 字符串解析方法
   * @param request http请求
   * @return 解析项目列表
   */
  
  public static Vector parse(InputStream request)
  {
    // Returns the entries in document order, or null when parsing fails for any reason, including
    // a malformed document.
    try
    {
      // A feature the parser does not support is skipped, and parsing goes on with the defaults.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // 禁止外部实体
      try{factory.setFeature("http://xml.org/sax/features/external-general-entities",false);}catch(Exception ignore){}
      try{factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);}catch(Exception ignore){}
      SAXParser parser=factory.newSAXParser();
      VideoListParser handler = new VideoListParser();
      parser.parse(request,handler);
      try{if(request!=null)request.close();}catch(Exception ignore){}
      return handler.items;
    } catch (Exception e)  {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns the shared table, which is null until a citem has been parsed.
   */
  public static Hashtable getChannelIds()
  {
    return VideoListParser.channelIds;
  }
	
}
