/**
 * Delivers one ListItem result to the implementer through onResult.
 */
public interface Callback {
  public void onResult(ListItem item);
}
