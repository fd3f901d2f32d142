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
	if(!data.trim().equals("") && currentTag!=null)
	{
	    if ("total".equals(this.currentTag)) 
			{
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
		this.channelIds.put(data,this.pendingChannelId);
		return;
	    }
	    if (this.currentTag.equals("channel") || this.currentTag.equals("item")) 
			{
		return;
	    }
	    String m_value = data;
	    String m_name = this.currentTag;
	    if (this.currentItem == null) {
		this.currentItem = new VideoItem();
	    }
	    if(m_name.equals("title")){
		this.currentItem.title = m_value;
	    }else if(m_name.equals("img")){
		this.currentItem.imageUrl = m_value;
	    }
	    else if(m_name.equals("link")){
		this.currentItem.link = m_value;
	    }
	    else if(m_name.equals("duration")){
		this.currentItem.duration = m_value;
	    }
	    else if(m_name.equals("pv")){
		this.currentItem.viewCount = m_value;
	    }
	    else if(m_name.equals("vid")){
		this.currentItem.videoId = m_value;
	    }
	    else if(m_name.equals("desc")){
		this.currentItem.description = m_value;
		if (this.currentItem.description.length() > 30) {
		    this.currentItem.description = (this.currentItem.description.substring(0,30) + "...");
		}
	    }
	    else if(m_name.equals("up")){
		this.currentItem.upCount = m_value;
	    }
	    else if(m_name.equals("down")){
		this.currentItem.downCount = m_value;
	    }
	    else if(m_name.equals("pg")){
		this.currentItem.pageIndex = m_value;
	    }
	    else if(m_name.equals("pn")){
		this.currentItem.pageCount = m_value;
	    }
	    else if (m_name.equals("total")){
		this.currentItem.total = m_value;
	    }else if (m_name.equals("user")){
		this.currentItem.user = m_value;
	    }else if (m_name.equals("totalcomment")){
		this.currentItem.totalComments = m_value;	
	    }	
			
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
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // 禁止外部实体
      try{factory.setFeature("http://xml.org/sax/features/external-general-entities",false);}catch(Exception ignore){}
      try{factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);}catch(Exception ignore){}
      SAXParser newParser=factory.newSAXParser();
      VideoListParser parser = new VideoListParser();
      newParser.parse(request,parser);
      try{if(request!=null)request.close();}catch(Exception ignore){}
      return parser.items;
    } catch (Exception e)  {
      e.printStackTrace();
    }
    return null;
  }

  public static Hashtable getChannelIds()
  {
    return VideoListParser.channelIds;
  }
	
}
