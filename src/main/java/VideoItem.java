/*
 * Holds the text fields of one parsed video entry, plus its thumbnail image. Other code sets all
 * the fields directly, and the copy constructor duplicates an entry.
 */
import javax.microedition.lcdui.Image;

public final class VideoItem
{
  public String title;
  public String imageUrl;
  public String link;
  public String duration;
  public String viewCount;
  public String videoId;
  public String description;
  public String upCount;
  public String downCount;
  public Image thumbnail;
  public String pageIndex;
  public String pageCount;
  public String total;
  public String user;
  public String totalComments;

    

  public VideoItem()
  {
    
  }
    
  /**
   * Copies every text field of obj and leaves null fields null. thumbnail is not copied, so the
   * copy starts without an image. obj must not be null.
   */
  public VideoItem(VideoItem obj)
  {	    
    if (obj.title != null) {
      this.title = new String(obj.title);
    }
    if (obj.imageUrl != null) {
      this.imageUrl = new String(obj.imageUrl);
    }
    if (obj.link != null) {
      this.link = new String(obj.link);
    }
    if (obj.duration != null) {
      this.duration = new String(obj.duration);
    }
    if (obj.viewCount != null) {
      // Strings are immutable, so sharing the reference or building a new String gives the same
      // value.
      this.viewCount = obj.viewCount;
    }
    if (obj.videoId != null) {
      this.videoId = new String(obj.videoId);
    }
    if (obj.description != null) {
      this.description = new String(obj.description);
    }
    if (obj.upCount != null) {
      this.upCount = obj.upCount;
    }
    if (obj.downCount != null) {
      this.downCount = obj.downCount;
    }
    if (obj.pageIndex != null) {
      this.pageIndex = obj.pageIndex;
    }
    if (obj.pageCount != null) {
      this.pageCount = obj.pageCount;
    }
    if (obj.total != null) {
      this.total = obj.total;
    }
    if (obj.user != null) {
      this.user = new String(obj.user);
    }
    if (obj.totalComments != null) {
      this.totalComments = obj.totalComments;
    }
  }
}
